/*
 * Preferences panel with one checkbox bound to the analytics activation state. Each time the panel
 * is shown, the box is set from AnalyticsAPI.getActivationState, and a user click on it calls
 * enable or disable.
 */
package com.st.microxplorer.plugins.analytics;

import com.st.library.analyticscore.AnalyticsAPI;
import com.st.library.analyticscore.AnalyticsState;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Panel of the user preferences that enables or disables the analytics service
 */
public class AnalyticsUserPreferences extends JPanel {

    public AnalyticsUserPreferences() {
        final JCheckBox enabled = new JCheckBox("Allow anonymous usage analytics");
        // ticked from the current state each time the panel is shown
        enabled.addAncestorListener(new AncestorListener() {
            @Override
            public void ancestorAdded(AncestorEvent event) {
                // ENABLED.equals copes with the null returned before initialization and leaves the
                // box unticked in that case.
                enabled.setSelected(AnalyticsState.ENABLED.equals(AnalyticsAPI.getActivationState()));
            }

            @Override
            public void ancestorRemoved(AncestorEvent event) {
            }

            @Override
            public void ancestorMoved(AncestorEvent event) {
            }
        });
        // Calling setSelected from the ancestor listener fires no action event, so refreshing the
        // box never calls enable or disable; only a click by the user does.
        enabled.addActionListener(e -> {
            if (enabled.isSelected()) {
                AnalyticsAPI.enable();
            } else {
                AnalyticsAPI.disable();
            }
        });
        add(enabled);
    }
}
