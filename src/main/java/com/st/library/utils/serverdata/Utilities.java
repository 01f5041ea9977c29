package com.st.library.utils.serverdata;

/**
 * Addresses of the analytics servers.
 */
public final class Utilities {
    private static final String TEST_URL = "http://tracking.example/b/ss//6";

    private Utilities() {
    }

    /**
     * @return the Adobe tracking URL
     */
    public static String getTestUrl() {
        return TEST_URL;
    }
}
