/*
 * Stand-in for the host application's plug-in base class: only what the analytics plug-in uses; a plug-in
 * that leaves a method out adds nothing there.
 */
package com.st.microxplorer.plugin;

import com.lowagie.text.Document;
import com.st.microxplorer.userpreference.UserPreferences;

import java.awt.Component;
import java.io.PrintWriter;

import javax.swing.JTabbedPane;

public abstract class PluginView {

    /** The kinds of application the host can run as. */
    public enum ApplicationType {
        CUBEIDEPLUGIN, ECLIPSEPLUGIN, STANDALONEUPDATER, STM8CUBEMX, STANDALONEMCUFINDER, STM32CUBEMX
    }

    /** Set by the host before it creates the plug-ins. */
    public static ApplicationType applicationType;

    public abstract Object getSpecificTask(int taskId, Object taskParameter);

    public Component getUI() {
        return null;
    }

    public boolean isVisible() {
        return false;
    }

    public void resize() {
    }

    public int generatePdfReport(Document document, int chapterNb) {
        return chapterNb;
    }

    public boolean generateTextReport(PrintWriter out) {
        return true;
    }

    public void skipToError(String description) {
    }

    public void addToToolBar(IPluginToolBar toolbar) {
    }

    public void addToMenuBar(IPluginMenuBar menu) {
    }

    public void addToOutputTab(JTabbedPane outputTab) {
    }

    public abstract String getName();

    public void addToUserPreferences(UserPreferences userPreferences) {
    }

    public void exit() {
    }

    public void addToRibbonBar(IPluginRibbonBar ribbon) {
    }

    public void UpdateRibbonBar(String newCurrentRibbonLocation, String newMcuButtonLbl,
                                String newProjectButtonLbl, String newConfigurationButtonLbl) {
    }

    public String getPathName() {
        return "";
    }

    public String getViewName() {
        return getName();
    }
}
