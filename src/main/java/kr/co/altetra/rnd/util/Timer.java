package kr.co.altetra.rnd.util;

import kr.co.altetra.rnd.exception.TimeOutException;

public class Timer {
	private long initTime;
	private long endTime;
	private long usedTime;
	private long usedMillis;
	private long timeout;

	public Timer(long timeout) {
		this.timeout = timeout;
	}

	public void start() {
		initTime = System.currentTimeMillis();
	}

	// Accumulates elapsed time in whole seconds
	public void stopAndAddUsedTime() {
		endTime = System.currentTimeMillis();
		// Milliseconds are summed first, then truncated to whole seconds.
		usedMillis += endTime - initTime;
		usedTime = usedMillis / 1000;
	}

	/**
	 * A margin of exactly zero is returned. The method throws only once usedTime exceeds timeout.
	 */
	public long getMarginTime() throws TimeOutException {
		if (timeout - usedTime < 0) {
			throw new TimeOutException();
		} else {
			return timeout - usedTime;
		}
	}
}
