/*
 * Checks on a real display that the consent dialog and the preferences checkbox set the activation
 * state. Windows and buttons are found by their exact text, and clicks run on the Swing event
 * thread. The one-argument startPlugin stores no state and no do-not-ask flag, so a fresh version
 * makes the plugin ask.
 */
package com.st.microxplorer.plugins.analytics;

import static com.st.microxplorer.plugins.analytics.TestHost.PREFERENCES;
import static com.st.microxplorer.plugins.analytics.TestHost.awaitReports;
import static com.st.microxplorer.plugins.analytics.TestHost.newVersion;
import static com.st.microxplorer.plugins.analytics.TestHost.startPlugin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.st.library.analyticscore.AnalyticsAPI;
import com.st.library.analyticscore.AnalyticsState;
import com.st.microxplorer.userpreference.UserPreferences;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * The consent dialog and the preferences panel, on a display.
 */
public class ConsentTest {

    @Before
    public void needsDisplay() {
        // With no display, JUnit skips these tests instead of failing them.
        Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    }

    @Test
    public void dialogAcceptEnablesAndDeclineCanStopAsking() throws Exception {
        // Accept is expected to enable tracking, so the event goes out in the next report.
        AnalyticsPlugin plugin = startPlugin(newVersion() + "-SNAPSHOT");
        click(awaitWindow(JDialog.class), "Accept");
        plugin.getSpecificTask(0, "accepted");
        plugin.getSpecificTask(3, null);
        assertTrue(awaitReports(1).get(0).contains(">accepted<"));

        final String version = newVersion();
        startPlugin(version + "-SNAPSHOT");
        final Window dialog = awaitWindow(JDialog.class);
        // Do not ask me again is ticked before Decline, so both reach the stored choice under
        // DO_NOT_ASK_ME_AGAIN + tool + version, without the -SNAPSHOT suffix.
        click(dialog, "Do not ask me again");
        click(dialog, "Decline");
        assertEquals(AnalyticsState.DISABLED, AnalyticsAPI.getActivationState());
        assertTrue(PREFERENCES.getBoolean("DO_NOT_ASK_ME_AGAIN" + "STM32CUBEMX" + version, false));

        plugin = startPlugin(version + "-SNAPSHOT");
        // No polling here: startPlugin has already waited one second, and no dialog is expected
        // for a version whose choice is stored.
        assertNull(showing(JDialog.class));
        plugin.getSpecificTask(0, "declined");
        plugin.getSpecificTask(3, null);
        assertTrue(awaitReports(0).isEmpty());
    }

    @Test
    public void preferencesPanelShowsAndChangesTheState() throws Exception {
        final AnalyticsPlugin plugin = startPlugin(newVersion() + "-SNAPSHOT", AnalyticsState.ENABLED);
        // The test expects the preferences window to show as a JFrame, with the checkbox ticked
        // because the state is ENABLED.
        plugin.addToUserPreferences(new UserPreferences());
        final Window window = awaitWindow(JFrame.class);
        final AbstractButton box = find(window, "Allow anonymous usage analytics");
        assertTrue(box.isSelected());

        click(window, "Allow anonymous usage analytics");
        // The window is disposed on the event thread before the state is read, and the test
        // expects DISABLED by then.
        SwingUtilities.invokeAndWait(window::dispose);
        assertEquals(AnalyticsState.DISABLED, AnalyticsAPI.getActivationState());
        plugin.getSpecificTask(0, "unticked");
        plugin.getSpecificTask(3, null);
        assertTrue(awaitReports(0).isEmpty());
    }

    /**
     * Window.getWindows also lists disposed windows, hence the isShowing filter. Gives the first
     * match or null.
     */
    private static Window showing(Class<? extends Window> type) {
        return Arrays.stream(Window.getWindows()).filter(w -> type.isInstance(w) && w.isShowing()).findFirst()
                .orElse(null);
    }

    private static Window awaitWindow(Class<? extends Window> type) throws InterruptedException {
        // Polls for up to 100 × 100 ms = 10 s before asserting.
        for (int i = 0; i < 100 && showing(type) == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(showing(type));
        return showing(type);
    }

    /**
     * Searches depth-first: a container's children are searched before its later siblings, so the
     * first button in that order with exactly that text wins. Gives null when there is none.
     */
    private static AbstractButton find(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
                return (AbstractButton) component;
            }
            if (component instanceof Container && find((Container) component, text) != null) {
                return find((Container) component, text);
            }
        }
        return null;
    }

    private static void click(Window window, String text) throws Exception {
        final AbstractButton button = find(window, text);
        assertNotNull(text, button);
        // invokeAndWait returns only after the button's listeners have run, so state checks right
        // after a click see their effect.
        SwingUtilities.invokeAndWait(button::doClick);
    }
}
