/*
 * Chooses the publisher for a DataFormat. The two log-only formats get a LogPublisher, the two
 * combined formats get a publisher that writes the log and sends to Adobe, and the rest get a
 * plain AdobePublisher. Each call builds new publisher instances.
 */
package com.st.library.analyticscore.initialization;

import com.st.library.layout.DataFormat;
import com.st.library.publisher.AdobePublisher;
import com.st.library.publisher.IPublisher;
import com.st.library.publisher.LogPublisher;

/**
 * Class that generates the publisher of a {@link DataFormat}
 */
public class PublisherFactory {
    private final DataFormat format;

    public PublisherFactory(DataFormat format) {
        this.format = format;
    }

    /**
     * @return the publisher writing the log file, sending to Adobe, or both
     */
    public IPublisher getPublisher() {
        // LOG_FILE_ADOBE and PRODUCTION_LOG only write the log, while TEST_SERVER_ADOBE and
        // PRODUCTION_ADOBE reach the default branch and only send to Adobe.
        switch (format) {
            case LOG_FILE_ADOBE:
            case PRODUCTION_LOG:
                return new LogPublisher();
            case TEST_SERVER_AND_LOG_ADOBE:
            case PRODUCTION_AND_LOG_ADOBE:
                final IPublisher logPublisher = new LogPublisher();
                final IPublisher adobePublisher = new AdobePublisher();
                // The log is written first and its result ignored; the returned result and the
                // tracking URL are Adobe's, so a report counts as accepted exactly when Adobe
                // accepts it.
                return new IPublisher() {
                    @Override
                    public boolean publish(String content) {
                        logPublisher.publish(content);
                        return adobePublisher.publish(content);
                    }

                    @Override
                    public String getTrackingURL() {
                        return adobePublisher.getTrackingURL();
                    }
                };
            default:
                return new AdobePublisher();
        }
    }
}
