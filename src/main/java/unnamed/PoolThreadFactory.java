/*
 * Names each thread the pool creates "ThreadPool #n", counting from 1 in creation order; the
 * atomic counter keeps the numbers unique when threads are created concurrently.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ThreadPool的线程工厂: 为线程池中的线程编号命名.
 */
public class PoolThreadFactory implements ThreadFactory {
	private final AtomicInteger count = new AtomicInteger(1);

	public Thread newThread(Runnable r) {
		return new Thread(r, "ThreadPool #" + count.getAndIncrement());
	}
}
