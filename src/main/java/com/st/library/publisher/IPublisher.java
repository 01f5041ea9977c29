package com.st.library.publisher;

/**
 * Sends a report to its destination.
 */
public interface IPublisher {

    /**
     * @param content the report
     * @return true if the report was accepted
     */
    boolean publish(String content);

    /**
     * @return the URL of the tracking server
     */
    String getTrackingURL();
}
