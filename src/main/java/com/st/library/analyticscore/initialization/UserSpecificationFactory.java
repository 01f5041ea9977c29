package com.st.library.analyticscore.initialization;

import com.st.library.analyticscore.DataVariable;
import com.st.library.analyticscore.ToolID;
import com.st.library.analyticscore.UserSpecification;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.AnyTypePermission;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Class that generates an appropriate IUserSpecification concrete object based on
 * the tool currently used
 *
 */
public class UserSpecificationFactory {

    private static final Logger logger = LogManager.getLogger("UserSpecificationFactory");
    /**
     * The {@link ToolID}
     */
    private final ToolID toolID;


    /**
     * The file->inputStram with the user specification
     */
    private InputStream specificationInputStream;

    /**
     * Instantiates a new user specification factory.
     *
     * @param toolID the {@link ToolID}
     */
    public UserSpecificationFactory(ToolID toolID) {
        this.toolID = toolID;
        // The leading slash resolves the name from the classpath root instead of this class's
        // package.
        InputStream inputStream = getClass().getResourceAsStream("/" + getUserSpecFile(toolID));
        if (inputStream == null) {
            logger.error(getUserSpecFile(toolID) + " does not exist!");
            // On a missing resource the stream stays null, and a later getSpecification call fails
            // at the reader construction outside the try.
            return;
        }
        specificationInputStream = inputStream;
    }


    /**
     * Gets the user specification.
     *
     * @return The appropriate user specification of the tool contained in the specification resource
     */
    public Map<String, DataVariable> getSpecification() {
        BufferedReader reader = new BufferedReader(new InputStreamReader(specificationInputStream));
        XStream xStream = new XStream(new DomDriver());
        XStream.setupDefaultSecurity(xStream);
        // Allowing any type undoes the default security restriction set on the line before.
        xStream.addPermission(AnyTypePermission.ANY);
        UserSpecification userSpecification;
        try (reader) {
            // Aliases must be registered before fromXML, or the XML element names will not map to
            // these classes.
            xStream.alias("UserSpecification", UserSpecification.class);
            xStream.alias("ToolID", ToolID.class);
            xStream.alias("Variable", DataVariable.class);
            xStream.alias("variableName", String.class);
            userSpecification = (UserSpecification) xStream.fromXML(reader);

        } catch (Exception ex) {
            logger.error("User Specification File corrupted");
            return null;
        }

        // Returns only the variables for this factory's tool; the stream is consumed and closed, so a
        // second call reads nothing.
        return userSpecification.getMap(toolID);

    }

    /**
     * Gets the user specification file.
     *
     * @param toolID the {@link ToolID}
     * @return The user specification corresponding to the given {@link ToolID}
     */
    private String getUserSpecFile(ToolID toolID) {
        // Every tool ID currently maps to the same resource name.
        String toolSpecFile = "AnalyticsSpec.xml";
        switch (toolID) {
            default:
                break;
        }

        return toolSpecFile;
    }
}
