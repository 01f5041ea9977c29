package com.st.library.analyticscore;

/**
 * Whether the user allowed the analytics service.
 */
public enum AnalyticsState {
	/**
	 * Stored by name in the preferences, so renaming a constant breaks valueOf on saved choices.
	 */
	ENABLED, DISABLED
}
