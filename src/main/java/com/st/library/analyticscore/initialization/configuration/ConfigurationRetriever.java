/*
 * Fetches the analytics configuration as XStream-serialized ConfigurationHolder XML, either from a
 * server chosen at construction (production or develop base URL) or from a local file.
 * getHolderFromServer() builds three candidate file names from the analytics version, tool name
 * and tool version. It tries them from most to least specific against the base URL and keeps the
 * first that parses, or returns a holder with the server disabled if none does. getHolderFromFile
 * parses a local file with the same XStream instance, so both paths share its security setup and
 * alias.
 */
package com.st.library.analyticscore.initialization.configuration;

import com.st.library.analyticscore.ToolID;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.StreamException;
import com.thoughtworks.xstream.io.xml.DomDriver;


import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class ConfigurationRetriever {

    private static final Logger logger = LogManager.getLogger("ConfigurationRetriever");
    /**
     * Base URL in use: the develop or the production server
     */
    private String urlServer;
    private static final String DEVELOP_SERVER_URL = "http://dev-server.example/analytics/";
    /**
     * Base URL of the production server
     */
    private static final String PRODUCTION_SERVER_URL = "http://prod-server.example/packs/cubeanalytics/";

    /**
     * File Base Name
     */
    private static final String FILE_BASE_NAME = "AnalyticsServer.xml";
    private final XStream xstream;
    private int analyticsVersion;
    private ToolID toolID;
    private String toolVersion;

    /**
     * isProduction picks the base URL once, and the version and tool values fixed here form every
     * candidate file name.
     */
    public ConfigurationRetriever(boolean isProduction, int analyticsVersion, ToolID toolID, String version) {
        if (isProduction) {
            this.urlServer = PRODUCTION_SERVER_URL;
        } else {
            this.urlServer = DEVELOP_SERVER_URL;
        }
        this.analyticsVersion = analyticsVersion;
        this.toolID = toolID;
        this.toolVersion = version;

        xstream = new XStream(new DomDriver());

        XStream.setupDefaultSecurity(xstream);
        // After default security, only types in ConfigurationHolder's package are added to the
        // allowed set, so the XML may name those classes.
        xstream.allowTypesByWildcard(new String[]{ConfigurationHolder.class.getPackage().getName() + ".*"});

        xstream.alias("ConfigurationHolder", ConfigurationHolder.class);
    }

    // Searching config file in a known order
    private String getFullHeader() {
        // For version 3, tool STM32CUBEMX and tool version 6.1 this gives 3.STM32CUBEMX.6.1, and
        // with the base name 3.STM32CUBEMX.6.1.AnalyticsServer.xml.
        return analyticsVersion + "." + toolID.name() + "." + toolVersion;
    }

    private String getToolHeader() {
        return analyticsVersion + "." + toolID.name();
    }

    private String getVersionHeader() {
        return String.valueOf(analyticsVersion);
    }


    private ConfigurationHolder getMaxImportanceHolder() {
        String full = getFullHeader() + "." + FILE_BASE_NAME;
        String tool = getToolHeader() + "." + FILE_BASE_NAME;
        String libVersion = getVersionHeader() + "." + FILE_BASE_NAME;

        // descending order
        List<String> names = Arrays.asList(full, tool, libVersion);
        logger.trace("Possible choices: " + names);
        ConfigurationHolder holder = null;
        for (String name : names) {
            try {
                // A StreamException, as when the file is missing or unreadable on the server, is
                // expected and only moves the loop on to the next, less specific name.
                holder = getHolderFromServer(name);
                if (holder == null) {
                    continue;
                }
                logger.trace("The one chosen: " + name);
                break;
            } catch (StreamException e) {
                logger.trace("File name: " + name + ", (normal)" + " Exception in ConfigurationParser " + e);
                holder = null;
            } catch (MalformedURLException e) {
                logger.debug("MalformedURLException in ConfigurationParser " + e);
            }
        }

        if (holder == null) {
            // When no candidate parses, a fresh holder with the server disabled is returned, so
            // callers get a holder rather than null.
            holder = new ConfigurationHolder();
            holder.setServerEnabled(false);
        }
        return holder;
    }

    //------------------------------------------------------------------------------
    // Fetch configuration file from the Internet. If existing is the URLServer.
    // -----------------------------------------------------------------------------
    private ConfigurationHolder getHolderFromServer(String fullFileName) throws MalformedURLException {
        URL url = new URL(urlServer + fullFileName);
        logger.trace("URL used: " + url);

        // XStream opens and reads the URL itself, and only the types allowed in the constructor
        // can be built from it.
        ConfigurationHolder holder = (ConfigurationHolder) xstream.fromXML(url);

        logger.trace("Found a config file in server:\n\t" + holder);
        return holder;
    }

    ConfigurationHolder getHolderFromServer() {
        return getMaxImportanceHolder();
    }

    //------------------------------------------------------------------------------
    // Fetch "local" configuration file.
    // Local files override any server file.
    //-----------------------------------------------------------------------------
    ConfigurationHolder getHolderFromFile(File source) {
        // A missing file yields an empty holder instead of null, while an existing one is parsed
        // with the same XStream setup as server files.
        if (!source.exists()) {
            logger.trace("No local settings found: keep server ones");
            return new ConfigurationHolder();
        }
        logger.trace("Local settings found: override server ones");
        return (ConfigurationHolder) xstream.fromXML(source);
    }

}
