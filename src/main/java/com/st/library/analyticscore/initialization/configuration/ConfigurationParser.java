package com.st.library.analyticscore.initialization.configuration;

import com.st.library.analyticscore.Analytics;
import com.st.library.analyticscore.AnalyticsContext;

import java.io.File;

/**
 * Applies the configuration of the server, then the local one, to the analytics service
 */
public class ConfigurationParser {
    private final ConfigurationRetriever retriever;

    public ConfigurationParser(ConfigurationRetriever retriever) {
        this.retriever = retriever;
    }

    /**
     * Applies the server configuration when the server enables it
     */
    public void applyServerConfiguration(Analytics analytics) {
        // The server holder is applied only when it enables itself.
        ConfigurationHolder holder = retriever.getHolderFromServer();
        if (holder.isServerEnabled()) {
            apply(holder, analytics);
        }
    }

    /**
     * Applies the local file .stmcube/AnalyticsServer.xml in the user's home
     */
    public void applyLocalConfiguration(Analytics analytics) {
        // Applied unconditionally. When this runs after the server configuration, its non-null
        // items override the server's.
        apply(retriever.getHolderFromFile(new File(AnalyticsContext.SYSTEM_USER_HOME,
                ".stmcube" + File.separator + "AnalyticsServer.xml")), analytics);
    }

    /**
     * Null items leave the current setting unchanged, so a file may set just one of the two.
     */
    private void apply(ConfigurationHolder holder, Analytics analytics) {
        if (holder.getValidationMode() != null) {
            analytics.setValidationMode(holder.getValidationMode());
        }
        if (holder.getTimeThreshold() != null) {
            analytics.setReportFrequency(holder.getTimeThreshold());
        }
    }
}
