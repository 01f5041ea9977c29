package com.st.library.analyticscore.initialization;

import com.st.library.layout.AdobeDataLayout;
import com.st.library.layout.DataFormat;
import com.st.library.layout.IDataLayout;

/**
 * Class that generates the report layout of a {@link DataFormat}
 */
public class DataLayoutFactory {
    private static final String PRODUCTION_REPORT_SUITE = "cubeanalytics-production";
    private static final String TEST_REPORT_SUITE = "cubeanalytics-test";
    private final DataFormat format;

    public DataLayoutFactory(DataFormat format) {
        this.format = format;
    }

    /**
     * @return the Adobe layout with the report suite of the format
     */
    public IDataLayout getDataLayout() {
        // Every production format, the log-only one included, uses the production suite. All other
        // formats use the test suite, including the log-only test format.
        switch (format) {
            case PRODUCTION_ADOBE:
            case PRODUCTION_LOG:
            case PRODUCTION_AND_LOG_ADOBE:
                return new AdobeDataLayout(PRODUCTION_REPORT_SUITE);
            default:
                return new AdobeDataLayout(TEST_REPORT_SUITE);
        }
    }
}
