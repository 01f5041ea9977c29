/*
 * Stand-in for the host's updater plug-in: task 28 (apply the proxy settings) answers 10, applied; the JVM's
 * proxy settings are the ones given at its start.
 */
package com.st.microxplorer.updater;

import com.lowagie.text.Document;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginRibbonBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.userpreference.UserPreferences;

import java.awt.Component;
import java.io.PrintWriter;

import javax.swing.JTabbedPane;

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

    @Override
    public Component getUI() {
        return null;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void resize() {
    }

    @Override
    public int generatePdfReport(Document document, int chapterNb) {
        return chapterNb;
    }

    @Override
    public boolean generateTextReport(PrintWriter out) {
        return true;
    }

    @Override
    public void skipToError(String description) {
    }

    @Override
    public void addToToolBar(IPluginToolBar toolbar) {
    }

    @Override
    public void addToMenuBar(IPluginMenuBar menu) {
    }

    @Override
    public void addToOutputTab(JTabbedPane outputTab) {
    }

    @Override
    public void addToUserPreferences(UserPreferences userPreferences) {
    }

    @Override
    public void exit() {
    }

    @Override
    public void addToRibbonBar(IPluginRibbonBar ribbon) {
    }

    @Override
    public void UpdateRibbonBar(String newCurrentRibbonLocation, String newMcuButtonLbl,
                                String newProjectButtonLbl, String newConfigurationButtonLbl) {
    }

    @Override
    public String getPathName() {
        return "";
    }

    @Override
    public String getViewName() {
        return "Updater";
    }
}
