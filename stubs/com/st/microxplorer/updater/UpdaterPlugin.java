/*
 * Stand-in for the host's updater plug-in: task 28 (apply the proxy settings) answers 10, applied; the JVM's
 * proxy settings are the ones given at its start.
 */
package com.st.microxplorer.updater;

import com.st.microxplorer.plugin.PluginView;

public class UpdaterPlugin extends PluginView {
    private static final int PROXY_APPLIED = 10;

    @Override
    public Object getSpecificTask(int taskId, Object taskParameter) {
        return taskId == 28 ? PROXY_APPLIED : null;
    }

    @Override
    public String getName() {
        return "Updater";
    }
}
