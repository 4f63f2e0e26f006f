/*
 * Hands out PooledThread workers and takes them back under the pool's lock. Idle workers sit in
 * slots of poolThreads; freeList holds the sorted numbers of filled slots and noFreeList those of
 * emptied ones. getPooledThread takes a listed slot, else starts a new thread while fewer than max
 * exist, else waits in 2-second steps. Each worker calls returnToPool after its task, which ends
 * it, parks it in an emptied slot or appends a slot.
 */
import h.ObjectList;
import h.ShortList;
import h.FileLogger;

public class ThreadPool {
	private short min = 0;
	private short max = 0;
	private short currentCount = 0;
	private short usingCount = 0;

	private ObjectList poolThreads = null;
	private ShortList freeList = null;
	private ShortList noFreeList = null;

	public void log(FileLogger logger) {
		logger.log("tpm, currentCount=" + currentCount);
		logger.log("tpm, usingCount=" + usingCount);
	}

	public void wipeAll() {

	}
	public ThreadPool(short min, short max) {
		this.min = min;
		this.max = max;
		poolThreads = new ObjectList();
		freeList = new ShortList();
		noFreeList = new ShortList();
		for (int i = 0; i < min; i++) {
			PooledThread pt = new PooledThread(this, currentCount);
			new Thread(pt).start();
			currentCount++;
			poolThreads.add(pt);
		}
		// Only slot 0 is listed; taking a slot lists the next one when it holds a thread, so the
		// constructor's threads are reached in turn.
		if (min > 0) {
			freeList.addValueSorted( (short) 0);
		}
	}

	public synchronized PooledThread getPooledThread() {
		while (freeList.size() == 0) {
			if (currentCount < max) {
				PooledThread pt = new PooledThread(this, currentCount);
				new Thread(pt).start();
				currentCount++;
				usingCount++;
				return pt;
			}
			else {
				try {
					this.wait(2000);
				}
				catch (InterruptedException ex) {}
			}
		}
		try {
			while (freeList.size() > 0) {
				short slot = freeList.remove(0);
				if (slot + 1 < poolThreads.size()) {
					if (poolThreads.get(slot + 1) != null) {
						freeList.addValueSorted( (short) (slot + 1));
					}
				}
				Object candidate = poolThreads.get(slot);
				if (candidate != null) {
					usingCount++;
					poolThreads.set(slot, null);
					noFreeList.addValueSorted(slot);
					return (PooledThread) candidate;
				}
			}
			return null;
		}
		catch (Exception ex) {
			return null;
		}
	}

	public void returnToPool(PooledThread pt) {
		if (pt == null) {
			return;
		}
		if (pt.quitRunning) {
			synchronized (this) {
				currentCount--;
				usingCount--;
			}
		}
		else{
			boolean wipe = false;
			synchronized (this){
				// With more than 10 idle threads, this one is told to quit and uncounted rather
				// than parked.
				if ((currentCount-usingCount) > 10){
					wipe = true;
				}
			}
			if(wipe){
				pt.markToQuitRunning();
				synchronized(this){
					currentCount--;
					usingCount--;
				}
			}
			else{
				try {
					synchronized (this) {
						while (noFreeList.size() > 0) {
							short slot = noFreeList.remove(0);
							if (slot + 1 < poolThreads.size()) {
								if (poolThreads.get(slot + 1) == null) {
									noFreeList.addValueSorted( (short) (slot + 1));
								}
							}
							if (poolThreads.get(slot) == null) {
								usingCount--;
								poolThreads.set(slot, pt);
								freeList.addValueSorted(slot);
								notify();
								return;
							}
						}
					}
				}
				catch (Exception ex) {}

				// No emptied slot was found, so the thread gets a new slot at the end, listed as
				// free.
				synchronized (this) {
					usingCount--;
					poolThreads.add(pt);
					freeList.addValueSorted( (short) (poolThreads.size() - 1));
				}
			}
		}
	}
}
