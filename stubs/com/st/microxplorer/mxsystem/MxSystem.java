/*
 * Stand-in for the host application's system model: the current MCU, the version and the project save event.
 */
package com.st.microxplorer.mxsystem;

import com.st.microxplorer.maingui.About;
import com.st.microxplorer.mcu.Mcu;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public final class MxSystem {
    private static final MxSystem mxSystem = new MxSystem();
    private static Mcu mcu;
    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

    private MxSystem() {
    }

    public static MxSystem getMxSystem() {
        return mxSystem;
    }

    public static Mcu getMxMcu() {
        return mcu;
    }

    public static void setMxMcu(Mcu aMcu) {
        mcu = aMcu;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        listeners.addPropertyChangeListener(listener);
    }

    public String getMxCubeVersion() {
        return About.getVersion();
    }

    /** Saves the project: tells the listeners the path of the project file. */
    public void saveProject(String projectPath) {
        listeners.firePropertyChange("EventMxSystemSaveProject", null, projectPath);
    }
}
