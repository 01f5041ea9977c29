/*
 * Stand-in for the host application's version information.
 */
package com.st.microxplorer.maingui;

public final class About {
    private static String fullVersion = "";

    private About() {
    }

    /** Set by the host at its start. */
    public static void setFullVersion(String version) {
        fullVersion = version;
    }

    /** @return the full version, such as 6.0.0-RC2 */
    public static String getFullVersion() {
        return fullVersion;
    }

    /** @return the full version up to its first '-' */
    public static String getVersion() {
        return fullVersion.split("-", 2)[0];
    }
}
