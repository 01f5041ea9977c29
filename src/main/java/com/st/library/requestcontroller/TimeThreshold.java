package com.st.library.requestcontroller;

/**
 * How long to wait after a send before the next one.
 */
public enum TimeThreshold {
	/**
	 * DAILY is 86,400,000 ms. The leading L keeps each product in long arithmetic.
	 */
	IMMEDIATE(0L), DAILY(24L * 60 * 60 * 1000), WEEKLY(7L * 24 * 60 * 60 * 1000);

	private final long milliseconds;

	TimeThreshold(long milliseconds) {
		this.milliseconds = milliseconds;
	}

	public long getMilliseconds() {
		return milliseconds;
	}
}
