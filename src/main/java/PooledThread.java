/**
 * Worker that a pool hands out: a caller loads a task with loadRunnable, then go() wakes the
 * thread. The thread runs the task, swallows any exception, clears the task and hands itself back
 * through returnToPool before waiting again. Each wake consumes the runnable flag, and
 * markToQuitRunning wakes the thread so its loop ends.
 */
public class PooledThread implements Runnable {
	private ThreadPool pool;
	public boolean quitRunning = false;
	private Runnable runnableToRun;
	public short id;
	private boolean runnable = false;

	public PooledThread(ThreadPool pool, short id) {
		this.pool = pool;
		this.id = id;
	}

	public void run() {
		try {
			while (!quitRunning) {
				waitForGo();
				if (this.runnableToRun != null) {
					try {
						this.runnableToRun.run();
					}
					catch (Exception ex) {}
					synchronized (this) {
						runnableToRun = null;
					}
					pool.returnToPool(this);
				}
			}
		}
		catch (Exception ex) {}
		runnableToRun = null;
		quitRunning = true;
	}

	public synchronized void loadRunnable(Runnable task) {
		if (runnableToRun == null) {
			runnableToRun = task;
		}
	}

	public synchronized void go() {
		runnable = true;
		notifyAll();
	}

	private synchronized void waitForGo() {
		while (!runnable) {
			try {
				wait();
			}
			catch (Exception ex) {}
		}
		runnable = false;
	}

	public void markToQuitRunning() {
		quitRunning = true;
		go();
	}

}
