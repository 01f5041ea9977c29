/*
 * Modal dialog that asks the user to allow analytics. Accept calls AnalyticsAPI.enable and Decline
 * calls AnalyticsAPI.disable. Both buttons then close the dialog, first storing true under the
 * caller's key when "Do not ask me again" is ticked. show blocks until the dialog is disposed.
 */
package com.st.microxplorer.plugins.analytics;

import com.st.library.analyticscore.AnalyticsAPI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog asking the user to allow anonymous usage analytics
 */
public class BlockingWindow {

    private final Preferences preferences;
    private final String doNotAskMeAgainKey;

    public BlockingWindow(Preferences preferences, String doNotAskMeAgainKey) {
        this.preferences = preferences;
        this.doNotAskMeAgainKey = doNotAskMeAgainKey;
    }

    /**
     * Shows the dialog and waits until the user answers
     */
    public void show() {
        // A null owner gives an ownerless dialog, and modal true makes setVisible block the caller
        // until the dialog is disposed or hidden.
        final JDialog dialog = new JDialog((JDialog) null, "Usage analytics", true);
        final JCheckBox doNotAskMeAgain = new JCheckBox("Do not ask me again");
        final JButton accept = new JButton("Accept");
        final JButton decline = new JButton("Decline");
        // The state is set through the API before close, so the choice is stored even though the
        // dialog is disposed right after.
        accept.addActionListener(e -> {
            AnalyticsAPI.enable();
            close(dialog, doNotAskMeAgain);
        });
        decline.addActionListener(e -> {
            AnalyticsAPI.disable();
            close(dialog, doNotAskMeAgain);
        });

        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(doNotAskMeAgain);
        buttons.add(accept);
        buttons.add(decline);
        final JLabel message = new JLabel("<html>Do you allow the tool to collect anonymous usage data,<br>"
                + "to help improve it?</html>");
        message.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        dialog.add(message, BorderLayout.CENTER);
        dialog.add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        // The call blocks here until a button disposes the dialog; closing it from the title bar
        // hides it by the JDialog default, which also ends the wait without calling enable or
        // disable or storing the flag.
        dialog.setVisible(true);
    }

    private void close(JDialog dialog, JCheckBox doNotAskMeAgain) {
        // Only true is ever written; when the box is unticked nothing is written, so a value
        // stored earlier under the key stays.
        if (doNotAskMeAgain.isSelected()) {
            preferences.putBoolean(doNotAskMeAgainKey, true);
        }
        dialog.dispose();
    }
}
