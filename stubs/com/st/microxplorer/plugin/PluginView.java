/*
 * Stand-in for the host application's plug-in base class: only what the analytics plug-in uses.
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

    public abstract Component getUI();

    public abstract boolean isVisible();

    public abstract void resize();

    public abstract int generatePdfReport(Document document, int chapterNb);

    public abstract boolean generateTextReport(PrintWriter out);

    public abstract void skipToError(String description);

    public abstract void addToToolBar(IPluginToolBar toolbar);

    public abstract void addToMenuBar(IPluginMenuBar menu);

    public abstract void addToOutputTab(JTabbedPane outputTab);

    public abstract String getName();

    public abstract void addToUserPreferences(UserPreferences userPreferences);

    public abstract void exit();

    public abstract void addToRibbonBar(IPluginRibbonBar ribbon);

    public abstract void UpdateRibbonBar(String newCurrentRibbonLocation, String newMcuButtonLbl,
                                         String newProjectButtonLbl, String newConfigurationButtonLbl);

    public abstract String getPathName();

    public abstract String getViewName();
}
