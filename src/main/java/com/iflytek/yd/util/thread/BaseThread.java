package com.iflytek.yd.util.thread;

/**
 * A worker thread whose threadProc loops while running is true. stop(timeout) ends the loop and
 * wakes a thread that waits for work.
 */
public abstract class BaseThread extends Thread {

	protected volatile boolean running;

	public BaseThread() {
		super();
	}

	/**
	 * The thread's work; it should return soon after running turns false.
	 */
	protected abstract void threadProc();

	@Override
	public synchronized void start() {
		running = true;
		super.start();
	}

	@Override
	public final void run() {
		try {
			threadProc();
		} finally {
			running = false;
		}
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Asks the thread to end and, when timeout is above 0, waits up to timeout milliseconds for it.
	 */
	public void stop(int timeout) {
		running = false;
		interrupt();
		if (timeout > 0 && Thread.currentThread() != this) {
			try {
				join(timeout);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
