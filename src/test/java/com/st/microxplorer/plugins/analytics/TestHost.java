package com.st.microxplorer.plugins.analytics;

import static org.junit.Assert.assertTrue;

import com.st.library.analyticscore.AnalyticsState;
import com.st.library.analyticscore.ToolID;
import com.st.library.requestcontroller.LocalSettings;
import com.st.microxplorer.maingui.About;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.updater.UpdaterPlugin;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import standin.ServerStandIn;

/**
 * Does the host's part for the tests, with the server stand-in reached through the proxy settings.
 */
final class TestHost {
    static final File CONFIGURATION_FOLDER = new File("target/test-server");
    /**
     * The plug-in's snapshots, its testLog.txt and the local AnalyticsServer.xml are looked for in
     * this folder.
     */
    static final File STMCUBE = new File(System.getProperty("user.home"), ".stmcube");
    static final File PROJECT = new File("target/test-project.ioc");
    /**
     * The tests read the stored licenses and the do-not-ask flags from this node.
     */
    static final Preferences PREFERENCES = Preferences.userRoot().node("/com/st/library/analyticscore");
    static final ServerStandIn SERVER;
    private static int versions;

    static {
        try {
            CONFIGURATION_FOLDER.mkdirs();
            // The tests expect this MCU name, and the two IPs joined as RCC,USART2, in the
            // reports.
            Files.writeString(PROJECT.toPath(), "MxCube.Version=6.0.0\nMcu.Name=STM32F407VGTx\nMcu.Family=STM32F4\n"
                    + "Mcu.IP0=RCC\nMcu.IP1=USART2\n");
            // Port 0 lets the server take any free port.
            SERVER = new ServerStandIn(0, CONFIGURATION_FOLDER);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        useProxyPort(SERVER.getPort());
        PluginView.applicationType = PluginView.ApplicationType.STM32CUBEMX;
        MxSystem.setMxMcu(new Mcu("STM32F407VGTx", "STM32F4"));
        PluginManage.addPlugin(new UpdaterPlugin());
    }

    private TestHost() {
    }

    /**
     * These properties route the plug-in's HTTP connections, so a closed port here makes every
     * send fail.
     */
    static void useProxyPort(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** @return a version of the tool that no earlier run has used */
    static synchronized String newVersion() {
        // For example, 1700000123456 ms gives "5.123456.0" and then "5.123456.1". The counter
        // keeps calls within one millisecond apart, and synchronized keeps concurrent calls from
        // sharing a counter value.
        return "5." + System.currentTimeMillis() % 10000000 + "." + versions++;
    }

    /** Makes the configuration server hold this file for the tool version. */
    static void serveConfiguration(String version, String configuration) throws IOException {
        Files.writeString(new File(CONFIGURATION_FOLDER, "2.STM32CUBEMX." + version + ".AnalyticsServer.xml").toPath(),
                configuration);
    }

    static String configuration(String mode, String threshold) {
        // serverEnabled is the only "true" in this text, which one test relies on when it replaces
        // it.
        return "<ConfigurationHolder><serverEnabled>true</serverEnabled><validationMode>" + mode
                + "</validationMode><timeThreshold>" + threshold + "</timeThreshold></ConfigurationHolder>";
    }

    /** Starts the plug-in for a user who chose the state earlier and is not asked again. */
    static AnalyticsPlugin startPlugin(String fullVersion, AnalyticsState state) throws InterruptedException {
        // The state and the flag are keyed by the version without its suffix: "5.1.0-RC2-SNAPSHOT"
        // gives "5.1.0".
        final String version = fullVersion.split("-")[0];
        new LocalSettings().setEnable(ToolID.STM32CUBEMX, version, state);
        PREFERENCES.putBoolean("DO_NOT_ASK_ME_AGAIN" + ToolID.STM32CUBEMX + version, true);
        return startPlugin(fullVersion);
    }

    static AnalyticsPlugin startPlugin(String fullVersion) throws InterruptedException {
        // Reports are cleared at each start, so a test's counts begin here.
        SERVER.reports.clear();
        About.setFullVersion(fullVersion);
        final AnalyticsPlugin plugin = new AnalyticsPlugin();
        Thread.sleep(1000); // the plug-in applies the server configuration in a thread of its own
        return plugin;
    }

    /** The host's project save event. */
    static void saveProject(AnalyticsPlugin plugin) {
        plugin.propertyChange(new PropertyChangeEvent(MxSystem.getMxSystem(), "EventMxSystemSaveProject", null,
                PROJECT.getPath()));
    }

    /** @return the reports accepted, once there are that many, after a while for more to come */
    static List<String> awaitReports(int count) throws InterruptedException {
        // This waits up to 10 s for the count, then 1.5 s more so that surplus reports show up in
        // exact-size checks. Each call takes at least 1.5 s.
        for (int i = 0; i < 100 && SERVER.reports.size() < count; i++) {
            Thread.sleep(100);
        }
        Thread.sleep(1500);
        assertTrue("reports: " + SERVER.reports, SERVER.reports.size() >= count);
        return new ArrayList<>(SERVER.reports);
    }

    /** @return the log of the log file modes, once it holds the text */
    static String awaitLog(String text) throws InterruptedException, IOException {
        final File log = new File(STMCUBE, "testLog.txt");
        for (int i = 0; i < 100 && !(log.exists() && Files.readString(log.toPath()).contains(text)); i++) {
            Thread.sleep(100);
        }
        // Returns an empty string when there is no log, so a contains check on it fails.
        return log.exists() ? Files.readString(log.toPath()) : "";
    }
}
