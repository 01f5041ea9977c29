package com.st.library.analyticscore.initialization;

import com.st.library.analyticscore.ToolID;
import com.st.library.parser.IocParser;
import com.st.library.parser.ToolValuesFileParser;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;


import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 *
 * Class that generates an appropriate IToolValuesParser concrete object based on
 * the tool currently used
 *
 */
public class ToolParserFactory {

    private static final Logger logger = LogManager.getLogger("ToolParserFactory");
    /** The {@link ToolID}*/
    private final ToolID toolID;
    /** The file with the tool specification*/
    private final File toolSpecFile;

    /**
     * Constructor
     * @param toolID  The {@link ToolID}
     * @param toolSpecFile the file with the tool specification
     */
    public ToolParserFactory(ToolID toolID, File toolSpecFile) {
        this.toolID = toolID;
        this.toolSpecFile = toolSpecFile;
    }

    /**
     * Returns an class to manage the ioc file
     * @return an class to manage the ioc file
     */
    public ToolValuesFileParser getToolParser() {
        // A null map is passed on unchanged when the spec file is missing or cannot be read, so
        // the parser may receive null.
        Map<String, List<String>> toolSpecificationMap = getToolSpecificationMap();
        // Every tool ID, including ones added later, currently gets an IocParser; a new case is
        // only needed for a different parser type.
        switch (toolID) {
            case STM32CUBEMX:
            case OTHER_TOOL:
                return new IocParser(toolSpecificationMap);

            default:
                return new IocParser(toolSpecificationMap);
        }
    }

    /**
     * The specification map between the tool names and analytics names
     * @return The map or null if a problem occurred
     */
    private Map<String, List<String>> getToolSpecificationMap() {
        FileReader reader;
        try {
            reader = new FileReader(toolSpecFile);
        } catch (FileNotFoundException e) {
            logger.error("Tool Spec map not found or corrupted");
            return null;
        }
        // The reader opened above is closed by the parse's try.
        XStream xStream = new XStream(new DomDriver());
        // Default security limits deserialization to XStream's allowed types; the spec file must
        // hold only standard collection and string types.
        XStream.setupDefaultSecurity(xStream);
        @SuppressWarnings("unchecked")
        Map<String, List<String>> map;
        try (reader) {
            // Any parse or permission failure is logged and turned into null rather than thrown.
            map = (Map<String, List<String>>) xStream.fromXML(reader);
        } catch (Exception e) {
            logger.error("Tool Spec map corrupted");
            return null;
        }
        return map;
    }
}
