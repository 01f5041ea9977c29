package com.st.library.layout;

/**
 * The report formats and where they go.
 */
public enum DataFormat {
	/**
	 * PublisherFactory maps each format to its destination, and DataLayoutFactory maps it to its
	 * report suite.
	 */
	LOG_FILE_ADOBE, TEST_SERVER_ADOBE, TEST_SERVER_AND_LOG_ADOBE, PRODUCTION_ADOBE, PRODUCTION_LOG, PRODUCTION_AND_LOG_ADOBE
}
