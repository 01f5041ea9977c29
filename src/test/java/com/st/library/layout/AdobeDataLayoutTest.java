/*
 * Tests AdobeDataLayout against the STM32CUBEMX specification from UserSpecificationFactory. The
 * tests check that the values of a listed name are joined by a comma and escaped, that names
 * missing from the spec are dropped, and that a snapshot holding only unlisted names gives the
 * empty string.
 */
package com.st.library.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.st.library.analyticscore.DataVariable;
import com.st.library.analyticscore.ToolID;
import com.st.library.analyticscore.initialization.UserSpecificationFactory;
import com.st.library.rawvaluescontainer.DataHolder;
import com.st.library.rawvaluescontainer.UserProfile;

import java.util.Map;

import org.junit.Test;

public class AdobeDataLayoutTest {
    /**
     * The assertions rely on this spec mapping event to prop13 and having no entry for "not
     * listed".
     */
    private final Map<String, DataVariable> spec = new UserSpecificationFactory(ToolID.STM32CUBEMX).getSpecification();
    private final IDataLayout layout = new AdobeDataLayout("suite");

    @Test
    public void listedValuesAreJoinedAndEscaped() {
        final DataHolder holder = new DataHolder();
        holder.add("event", "a<b");
        holder.add("event", "c&d");
        // The layout takes the tool from its toolID argument, not from the snapshot, so the
        // holder's static tool setup does not affect the report.
        holder.add("not listed", "x");
        final String report = layout.generateReport(spec, holder.getRawDataHolder(), new UserProfile("id"),
                ToolID.STM32CUBEMX);
        assertTrue(report, report.contains("<prop13>a&lt;b,c&amp;d</prop13>"));
        // The ">x<" check shows that the value of the unlisted name appears in no element.
        assertTrue(report.contains("<visitorID>id</visitorID>") && !report.contains(">x<"));
    }

    @Test
    public void noListedNameGivesAnEmptyReport() {
        final DataHolder holder = new DataHolder();
        holder.add("not listed", "x");
        assertEquals("", layout.generateReport(spec, holder.getRawDataHolder(), new UserProfile("id"),
                ToolID.STM32CUBEMX));
    }
}
