/*
 * Carries the settings read from the server or from the local file to ConfigurationParser. That
 * class applies the validation mode and the time threshold only when they are non-null, and
 * applies the server's settings only when serverEnabled is true.
 */
package com.st.library.analyticscore.initialization.configuration;

import com.st.library.requestcontroller.TimeThreshold;

/**
 * What a configuration file holds; an item left out is null.
 */
public class ConfigurationHolder {
    /**
     * Because this is a primitive, a holder without this setting reads false, and its server
     * configuration is then skipped.
     */
    private boolean serverEnabled;
    private ValidationMode validationMode;
    private TimeThreshold timeThreshold;

    public void setServerEnabled(boolean serverEnabled) {
        this.serverEnabled = serverEnabled;
    }

    @Override
    public String toString() {
        return "serverEnabled=" + serverEnabled + ", validationMode=" + validationMode + ", timeThreshold=" + timeThreshold;
    }

    boolean isServerEnabled() {
        return serverEnabled;
    }

    ValidationMode getValidationMode() {
        return validationMode;
    }

    TimeThreshold getTimeThreshold() {
        return timeThreshold;
    }
}
