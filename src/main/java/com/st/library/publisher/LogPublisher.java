/*
 * Appends each published content string to testLog.txt in the .stmcube folder of the user's home
 * and follows it with a timestamp line. It then reads the whole file back and traces every line.
 * publish returns true even when writing fails, only logging the IOException, and getTrackingURL
 * reports the shared test URL rather than a file path.
 */
package com.st.library.publisher;

import com.st.library.utils.serverdata.Utilities;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Date;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Class in charge of publishing the information on a local file
 */


public class LogPublisher implements IPublisher {
    private static final Logger logger = LogManager.getLogger("LogPublisher");

    @Override
    public boolean publish(String content) {
        try {
            String userHome = System.getProperty("user.home");
            Path path = Paths.get(userHome, ".stmcube", "testLog.txt");
            // Without APPEND the first write creates the file, and a missing .stmcube folder makes
            // it fail with an IOException caught below.
            if (Files.exists(path)) {
                Files.write(path, content.getBytes(), StandardOpenOption.APPEND);
            } else {
                Files.write(path, content.getBytes());
            }

            String timeStampHeader = "<!----------- " + new Date() + " ---------->" + "\n";
            Files.write(path, timeStampHeader.getBytes(), StandardOpenOption.APPEND);

            List<String> lines = Files.readAllLines(path, Charset.defaultCharset());

            for(String line : lines) {
                logger.trace(line);
            }
        }
        catch(IOException e) {
            logger.error(e.toString());
        }
        return true;
    }

    @Override
    public String getTrackingURL() {
        return Utilities.getTestUrl();
    }
}
