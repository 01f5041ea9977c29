/*
 * Example host: does the host application's part for the analytics plug-in, then reads commands from the
 * standard input, one a line, and makes the host's call for each (see README.md).
 * Arguments: [application type] [full version], by default STM32CUBEMX 6.0.0-SNAPSHOT.
 */
package com.st.microxplorer.maingui;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.plugins.analytics.AnalyticsPlugin;
import com.st.microxplorer.updater.UpdaterPlugin;
import com.st.microxplorer.userpreference.UserPreferences;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public final class ExampleHost {

    private ExampleHost() {
    }

    public static void main(String[] args) throws IOException {
        PluginView.applicationType = PluginView.ApplicationType.valueOf(args.length > 0 ? args[0] : "STM32CUBEMX");
        About.setFullVersion(args.length > 1 ? args[1] : "6.0.0-SNAPSHOT");
        MxSystem.setMxMcu(new Mcu("STM32F407VGTx", "STM32F4"));
        PluginManage.addPlugin(new UpdaterPlugin());
        final AnalyticsPlugin plugin = new AnalyticsPlugin();
        PluginManage.addPlugin(plugin);
        plugin.addToUserPreferences(new UserPreferences());

        final BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = input.readLine()) != null) {
            final String[] words = line.trim().split("\\s+");
            try {
                run(plugin, words);
            } catch (ArrayIndexOutOfBoundsException e) {
                System.out.println("missing argument: " + line);
            } catch (IllegalArgumentException e) {
                System.out.println("wrong argument: " + line);
            }
        }
        // the plug-in's threads end their work; the windows are closed so that the program then ends
        SwingUtilities.invokeLater(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }

    private static void run(AnalyticsPlugin plugin, String[] words) {
        switch (words[0]) {
            case "mcu":
                MxSystem.setMxMcu(new Mcu(words[1], words[2]));
                break;
            case "input":
                final InputEvent event = new KeyEvent(new JPanel(), KeyEvent.KEY_PRESSED, Long.parseLong(words[1]),
                        0, KeyEvent.VK_A, 'a');
                plugin.getSpecificTask(99, event);
                break;
            case "ui":
                plugin.getSpecificTask(0, words[1]);
                break;
            case "file":
                plugin.getSpecificTask(1, new File(words[1]));
                break;
            case "savedata":
                plugin.getSpecificTask(2, null);
                break;
            case "track":
                plugin.getSpecificTask(3, null);
                break;
            case "stats":
                final HashMap<String, List<String>> stats = new HashMap<>();
                stats.put(words[1], Arrays.asList(words[2].split(",")));
                plugin.getSpecificTask(4, stats);
                break;
            case "license":
                final List<String> kinds = Arrays.asList("software", "pack", "firmware");
                if (!kinds.contains(words[1])) {
                    throw new IllegalArgumentException(words[1]);
                }
                plugin.getSpecificTask(5 + kinds.indexOf(words[1]), words[2]);
                break;
            case "value":
                plugin.getSpecificTask(8, Arrays.asList(words[1], words[2]));
                break;
            case "save":
                MxSystem.getMxSystem().saveProject(words[1]);
                break;
            case "exit":
                plugin.exit();
                break;
            case "":
                break;
            default:
                System.out.println("unknown command: " + String.join(" ", words));
        }
    }
}
