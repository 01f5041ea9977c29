package com.st.library.analyticscore.initialization.configuration;

/**
 * Where the reports go; the ordinal is reported.
 */
public enum ValidationMode {
    /**
     * The ordinal is reported, so only append constants; reordering changes the reported values.
     */
    LogFile, TestServer, TestServerAndLogFile, Production, ProductionLogFile, ProductionAndLogFile
}
