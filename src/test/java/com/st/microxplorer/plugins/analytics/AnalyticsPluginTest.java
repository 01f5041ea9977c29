/*
 * Drives AnalyticsPlugin as the host would, through getSpecificTask task numbers, exit() and the
 * project save event, and checks what comes out: reports received by SERVER, the log file under
 * STMCUBE, the validation mode that AnalyticsAPI holds, or license text kept in PREFERENCES.
 * TestHost starts every plugin under a version from newVersion(), so stored choices, snapshot
 * folders and served configurations from earlier tests or runs do not leak in. State is shared
 * across tests: startPlugin clears SERVER.reports, and PluginView.applicationType and the
 * validation mode are statics, so a test that changes the application type must restore it.
 */
package com.st.microxplorer.plugins.analytics;

import static com.st.microxplorer.plugins.analytics.TestHost.PREFERENCES;
import static com.st.microxplorer.plugins.analytics.TestHost.PROJECT;
import static com.st.microxplorer.plugins.analytics.TestHost.SERVER;
import static com.st.microxplorer.plugins.analytics.TestHost.STMCUBE;
import static com.st.microxplorer.plugins.analytics.TestHost.awaitLog;
import static com.st.microxplorer.plugins.analytics.TestHost.awaitReports;
import static com.st.microxplorer.plugins.analytics.TestHost.configuration;
import static com.st.microxplorer.plugins.analytics.TestHost.newVersion;
import static com.st.microxplorer.plugins.analytics.TestHost.saveProject;
import static com.st.microxplorer.plugins.analytics.TestHost.serveConfiguration;
import static com.st.microxplorer.plugins.analytics.TestHost.startPlugin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.st.library.analyticscore.Analytics;
import com.st.library.analyticscore.AnalyticsAPI;
import com.st.library.analyticscore.AnalyticsContext;
import com.st.library.analyticscore.AnalyticsState;
import com.st.library.dynamicproxy.AbortIfNullHandler;
import com.st.library.layout.DataFormat;
import com.st.microxplorer.plugin.PluginView;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.Test;

public class AnalyticsPluginTest {

    @Test
    public void callsBeforeInitializeAreSkipped() {
        // The context is used without any initialization, so each call below is expected to return
        // quietly: publishLicense gives false and getActivationState gives null instead of
        // throwing.
        final Analytics analytics = AbortIfNullHandler.newProxy(Analytics.class,
                new AnalyticsContext(DataFormat.TEST_SERVER_ADOBE));
        analytics.registerEvent("too early");
        analytics.trackAnalyticsData();
        assertFalse(analytics.publishLicense("PackLicense", Collections.singletonList("A"), "1"));
        assertNull(analytics.getActivationState());
    }

    @Test
    public void otherApplicationTypesTrackNothing() throws Exception {
        // Any type other than STM32CUBEMX is expected to track nothing. The finally block puts the
        // type back because TestHost and every other test assume STM32CUBEMX.
        PluginView.applicationType = PluginView.ApplicationType.CUBEIDEPLUGIN;
        try {
            final AnalyticsPlugin plugin = startPlugin(newVersion() + "-SNAPSHOT", AnalyticsState.ENABLED);
            plugin.getSpecificTask(0, "not allowed");
            plugin.getSpecificTask(3, null);
            // awaitReports(0) always sleeps its 1.5 s before checking, so reports sent late by
            // other threads would still be seen here.
            assertTrue(awaitReports(0).isEmpty());
        } finally {
            PluginView.applicationType = PluginView.ApplicationType.STM32CUBEMX;
        }
    }

    @Test
    public void serverConfigurationSendsReportsToTheLogFile() throws Exception {
        final String version = newVersion();
        // The configuration is served before startPlugin, because startPlugin waits one second for
        // the plugin to apply it in its own thread.
        serveConfiguration(version, configuration("LogFile", "IMMEDIATE"));
        final AnalyticsPlugin plugin = startPlugin(version + "-SNAPSHOT", AnalyticsState.ENABLED);
        plugin.getSpecificTask(0, "logged-" + version);
        saveProject(plugin);

        // RCC,USART2 comes from Mcu.IP0 and Mcu.IP1 in the PROJECT file that TestHost writes. Its
        // presence shows that the save event reached the log.
        assertTrue(awaitLog("logged-" + version).contains("<prop22>RCC,USART2</prop22>"));
        assertTrue(SERVER.reports.isEmpty());
        // The test expects validation mode "LogFile" to map to LOG_FILE_ADOBE and to send nothing
        // to the server.
        assertEquals(DataFormat.LOG_FILE_ADOBE, AnalyticsAPI.getValidationMode());
    }

    @Test
    public void localConfigurationOverridesTheServer() throws Exception {
        final String version = newVersion();
        serveConfiguration(version, configuration("TestServerAndLogFile", "IMMEDIATE"));
        final File local = new File(STMCUBE, "AnalyticsServer.xml");
        // A file with the same name in STMCUBE is expected to win over the served one:
        // ProductionLogFile instead of TestServerAndLogFile.
        Files.writeString(local.toPath(), configuration("ProductionLogFile", "DAILY"));
        try {
            startPlugin(version + "-SNAPSHOT", AnalyticsState.ENABLED);
            // Polls for up to 50 × 100 ms = 5 s, since the mode is applied asynchronously.
            for (int i = 0; i < 50 && AnalyticsAPI.getValidationMode() != DataFormat.PRODUCTION_LOG; i++) {
                Thread.sleep(100);
            }
            assertEquals(DataFormat.PRODUCTION_LOG, AnalyticsAPI.getValidationMode());
        } finally {
            // The file is deleted even on failure. Left behind, it would override the
            // configuration of every later test that uses the same home folder.
            local.delete();
        }
    }

    @Test
    public void withoutConfigurationTheStartModeStays() throws Exception {
        final String version = newVersion();
        // Replacing "true" turns serverEnabled false, the only "true" in the string. The mode then
        // follows the version suffix: -SNAPSHOT gives TEST_SERVER_ADOBE, -RC2 gives
        // PRODUCTION_ADOBE, -RC2-SNAPSHOT gives TEST_SERVER_ADOBE again. The later two versions
        // have no configuration served at all.
        serveConfiguration(version, configuration("LogFile", "IMMEDIATE").replace("true", "false"));
        startPlugin(version + "-SNAPSHOT", AnalyticsState.ENABLED);
        assertEquals(DataFormat.TEST_SERVER_ADOBE, AnalyticsAPI.getValidationMode());
        startPlugin(newVersion() + "-RC2", AnalyticsState.ENABLED);
        assertEquals(DataFormat.PRODUCTION_ADOBE, AnalyticsAPI.getValidationMode());
        startPlugin(newVersion() + "-RC2-SNAPSHOT", AnalyticsState.ENABLED);
        assertEquals(DataFormat.TEST_SERVER_ADOBE, AnalyticsAPI.getValidationMode());
    }

    @Test
    public void registeredDataComesOutInTheNextReport() throws Exception {
        // Kept so that the end of the test can check the plugin left the JVM-wide SSL factory and
        // https.protocols untouched.
        final SSLSocketFactory sslSocketFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        final AnalyticsPlugin plugin = startPlugin(newVersion() + "-SNAPSHOT", AnalyticsState.ENABLED);
        plugin.getSpecificTask(0, "ui-event");
        final HashMap<String, List<String>> stats = new HashMap<>();
        stats.put("peripherals", Arrays.asList("USART1", "SPI2"));
        // Task 4 takes a map of name to values, joined by commas in the report: USART1,SPI2. Task
        // 8 takes a name-value pair, task 1 a project file, and task 3 sends.
        plugin.getSpecificTask(4, stats);
        plugin.getSpecificTask(8, Arrays.asList("toolchain", "Makefile"));
        plugin.getSpecificTask(1, PROJECT);
        plugin.getSpecificTask(3, null);

        final String report = awaitReports(1).get(0);
        // Exactly one report is expected for one track call, with every value registered since
        // start folded into it.
        assertEquals(1, SERVER.reports.size());
        for (String value : Arrays.asList(">ui-event<", ">USART1,SPI2<", ">Makefile<", ">STM32F407VGTx<",
                ">RCC,USART2<", ">" + System.getProperty("java.version") + "<", "<reportSuiteID>cubeanalytics-test<")) {
            // cubeanalytics-test is the report suite expected under the -SNAPSHOT test mode.
            assertTrue(value + " in " + report, report.contains(value));
        }
        assertSame(sslSocketFactory, HttpsURLConnection.getDefaultSSLSocketFactory());
        assertNull(System.getProperty("https.protocols"));
    }

    @Test
    public void dailyThresholdKeepsReportsUntilImmediate() throws Exception {
        final String version = newVersion();
        // No configuration is served, so the plugin runs on its default threshold. The first track
        // sends a report; the second is expected to be held, leaving the count at 1 after the
        // wait.
        final AnalyticsPlugin plugin = startPlugin(version + "-SNAPSHOT", AnalyticsState.ENABLED);
        plugin.getSpecificTask(0, "first");
        plugin.getSpecificTask(3, null);
        assertEquals(1, awaitReports(1).size());
        plugin.getSpecificTask(0, "kept");
        plugin.getSpecificTask(3, null);
        assertEquals(1, awaitReports(1).size());

        // The configuration is served only after start. The test expects the save to apply
        // IMMEDIATE and release the held "kept" report along with the save report, three in all.
        serveConfiguration(version, configuration("TestServer", "IMMEDIATE"));
        saveProject(plugin);
        final List<String> reports = awaitReports(3);
        assertEquals(3, reports.size());
        assertTrue(String.join("", reports.subList(1, 3)).contains(">kept<")); // each report is sent by a thread of its own
    }

    @Test
    public void disabledAnalyticsSendsNothingAndDiscardsTheSnapshots() throws Exception {
        final String version = newVersion();
        final AnalyticsPlugin plugin = startPlugin(version + "-SNAPSHOT", AnalyticsState.DISABLED);
        // The snapshot folder name carries the version, so counts from earlier tests stay out.
        // list() would give null if task 2 had not created the folder.
        final File snapshots = new File(STMCUBE, "analytics/STM32CUBEMX_" + version);
        plugin.getSpecificTask(0, "not sent");
        // Task 2 is expected to write one snapshot even when disabled, and task 3 to delete it
        // without sending.
        plugin.getSpecificTask(2, null);
        assertEquals(1, snapshots.list().length);

        plugin.getSpecificTask(3, null);
        assertEquals(0, snapshots.list().length);
        assertTrue(awaitReports(0).isEmpty());
    }

    @Test
    public void missingOrUnreadableProjectFileRegistersNothing() throws Exception {
        final AnalyticsPlugin plugin = startPlugin(newVersion() + "-SNAPSHOT", AnalyticsState.ENABLED);
        // A path that does not exist and a directory are both expected to register no MCU data,
        // while the event still reaches the report.
        plugin.getSpecificTask(1, new File("target/missing.ioc"));
        plugin.getSpecificTask(1, new File("target"));
        plugin.getSpecificTask(0, "event-only");
        plugin.getSpecificTask(3, null);

        final String report = awaitReports(1).get(0);
        assertTrue(report.contains(">event-only<"));
        assertFalse(report.contains("STM32F407VGTx"));
    }

    @Test
    public void projectSaveAndTrackReachTheServer() throws Exception {
        final String version = newVersion();
        serveConfiguration(version, configuration("TestServer", "IMMEDIATE"));
        final AnalyticsPlugin plugin = startPlugin(version + "-SNAPSHOT", AnalyticsState.ENABLED);
        saveProject(plugin);
        // Two saves in a row are expected to yield a single report.
        saveProject(plugin);
        final String report = awaitReports(1).get(0);
        assertEquals(1, SERVER.reports.size());
        assertTrue(report.contains(">RCC,USART2<") && report.contains(">" + System.getProperty("os.name") + "<"));

        plugin.getSpecificTask(0, "after-save");
        plugin.getSpecificTask(3, null);
        // get(1) assumes the track report arrives after the save report, which was already
        // received before it was sent.
        assertTrue(awaitReports(2).get(1).contains(">after-save<"));
    }

    @Test
    public void bothLogModesWriteTheLogAndSend() throws Exception {
        final String version = newVersion();
        // TestServerAndLogFile is expected to both send to SERVER and write the log.
        serveConfiguration(version, configuration("TestServerAndLogFile", "IMMEDIATE"));
        final AnalyticsPlugin plugin = startPlugin(version + "-SNAPSHOT", AnalyticsState.ENABLED);
        plugin.getSpecificTask(0, "both-" + version);
        saveProject(plugin);

        assertTrue(awaitReports(1).get(0).contains("both-" + version));
        assertTrue(awaitLog("both-" + version).contains("both-" + version));
    }

    @Test
    public void acceptedLicensesArePublishedAndStoredOnSuccessOnly() throws Exception {
        final String version = newVersion();
        final AnalyticsPlugin plugin = startPlugin(version + "-SNAPSHOT", AnalyticsState.ENABLED);
        final List<String> keys = Arrays.asList("STM32CubeMXLicense", "PackLicense", "STM32CubeFWLicense");
        // Tasks 5 to 7 map to keys by task - 5: for example, task 6 gives keys.get(1),
        // PackLicense.
        for (int task = 5; task <= 7; task++) {
            plugin.getSpecificTask(task, "license" + task + "-" + version);
            assertTrue(PREFERENCES.get(keys.get(task - 5), "").contains("license" + task + "-" + version));
        }
        // Checked without waiting, so each license is expected to be published before
        // getSpecificTask returns.
        assertEquals(3, SERVER.reports.size());

        final int closedPort;
        // Binding port 0 and closing the socket gives a port that was free a moment ago and most
        // likely has no listener, so publishing through that proxy fails. The finally block points
        // the proxy back at SERVER.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        TestHost.useProxyPort(closedPort);
        try {
            plugin.getSpecificTask(6, "down-" + version);
        } finally {
            TestHost.useProxyPort(SERVER.getPort());
        }
        // A failed publish is expected to leave the preference unchanged.
        assertFalse(PREFERENCES.get("PackLicense", "").contains("down-" + version));
        plugin.getSpecificTask(6, "up-" + version);
        // The next successful publish is expected to send the pending "down-" license too and
        // store it. It appears as the fourth report, index 3.
        assertTrue(PREFERENCES.get("PackLicense", "").contains("down-" + version));
        assertTrue(SERVER.reports.get(3).contains("down-" + version));

        // startPlugin clears SERVER.reports, so the empty check below covers only the disabled
        // plugin, which neither sends nor stores.
        final AnalyticsPlugin notEnabled = startPlugin(newVersion() + "-SNAPSHOT", AnalyticsState.DISABLED);
        notEnabled.getSpecificTask(7, "unsent-" + version);
        assertTrue(SERVER.reports.isEmpty());
        assertFalse(PREFERENCES.get("STM32CubeFWLicense", "").contains("unsent-" + version));
    }

    @Test
    public void userExitPublishesTheProjectSavedDuringTheExitOnce() throws Exception {
        final AnalyticsPlugin plugin = startPlugin(newVersion() + "-SNAPSHOT", AnalyticsState.ENABLED);
        // After exit(), a save is expected to send nothing straight away; the saved project is
        // published by the next task 2.
        plugin.exit();
        saveProject(plugin);
        assertTrue(awaitReports(0).isEmpty());

        plugin.getSpecificTask(2, null);
        // The second task 2 is expected to add no second report: exactly one arrives, holding the
        // project's IP list.
        plugin.getSpecificTask(2, null);
        final List<String> reports = awaitReports(1);
        assertEquals(1, reports.size());
        assertTrue(reports.get(0).contains(">RCC,USART2<"));
    }
}
