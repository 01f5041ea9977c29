package com.st.library.publisher;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Publisher that sends at once and answers whether the server said SUCCESS.
 */
public class SafeAdobePublisher extends AdobePublisher {
    private static final Logger logger = LogManager.getLogger("SafeAdobePublisher");

    public SafeAdobePublisher(String url) {
        super(url);
    }

    @Override
    public boolean publish(String content) {
        try {
            // Any exception from the send, not just I/O, becomes false, so callers always get an
            // answer.
            return sendData(content);
        } catch (Exception e) {
            logger.error("Exception in SafeAdobePublisher " + e);
            return false;
        }
    }
}
