/*
 * Stand-in for an interface of the host application: empty, as the analytics plug-in adds nothing to it.
 */
package com.st.microxplorer.plugin;

public interface IPluginToolBar {
}
