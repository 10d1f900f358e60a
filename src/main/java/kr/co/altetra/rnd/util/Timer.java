package kr.co.altetra.rnd.util;

import kr.co.altetra.rnd.exception.TimeOutException;

public class Timer {
	private long initTime;
	private long endTime;
	private long usedTime;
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
		// Each interval is truncated separately, so 1999 ms adds 1.
		usedTime += (endTime - initTime) / 1000;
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
