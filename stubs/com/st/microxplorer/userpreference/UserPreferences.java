/*
 * Stand-in for the host application's preferences window.
 */
package com.st.microxplorer.userpreference;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class UserPreferences {

    /** Shows the view in the preferences window; without a display there is no window. */
    public void addToUserPreferencesView(Component view) {
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        SwingUtilities.invokeLater(() -> {
            JFrame window = new JFrame("Preferences");
            window.add(view);
            window.pack();
            window.setVisible(true);
        });
    }
}
