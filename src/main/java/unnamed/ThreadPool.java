/*
 * Shared executor that background tasks are submitted to.
 */
package unnamed;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;


public class ThreadPool {
	private static final ThreadFactory threadFactory= new PoolThreadFactory();
	private static final BlockingQueue workQueue = new LinkedBlockingQueue(15);
	
	  /**
	   * The first 10 tasks get core threads, the next 15 wait in the queue, then up to 5 more
	   * threads start; a 31st pending task is silently dropped.
	   */
	  public static final ExecutorService executor = new ThreadPoolExecutor(10, 15, 10, TimeUnit.SECONDS, workQueue,
			  threadFactory,new ThreadPoolExecutor.DiscardPolicy());
	  

}
