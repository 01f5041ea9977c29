/*
 * Stand-in for the host application's plug-in registry.
 */
package com.st.microxplorer.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PluginManage {
    private static final Map<String, PluginView> plugins = new ConcurrentHashMap<>();

    private PluginManage() {
    }

    /** Registers a plug-in under its name. */
    public static void addPlugin(PluginView plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    /** @return the registered plug-in of that name, null when there is none */
    public static PluginView getPlugin(String name) {
        return plugins.get(name);
    }
}
