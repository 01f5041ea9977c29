/*
 * Builds an Adobe Data Insertion XML request from a snapshot. Each data name found in the spec
 * becomes an element named after its report variable and holds the name's values joined by commas.
 * The request also carries the report suite, the visitor id and the tool name as the page name.
 */
package com.st.library.layout;

import com.st.library.analyticscore.DataVariable;
import com.st.library.analyticscore.ToolID;
import com.st.library.rawvaluescontainer.RawDataHolder;
import com.st.library.rawvaluescontainer.UserProfile;

import java.util.List;
import java.util.Map;

/**
 * Adobe Data Insertion layout: an XML request for one report suite.
 */
public class AdobeDataLayout implements IDataLayout {
	private final String reportSuiteID;

	public AdobeDataLayout(String reportSuiteID) {
		this.reportSuiteID = reportSuiteID;
	}

	@Override
	public String generateReport(Map<String, DataVariable> spec, RawDataHolder rawDataHolder, UserProfile user,
			ToolID toolID) {
		StringBuilder variables = new StringBuilder();
		// The elements follow the snapshot's map order, and names missing from the spec are
		// dropped; for example, event with the values a<b and c&d, mapped to prop13, gives
		// <prop13>a&lt;b,c&amp;d</prop13>.
		for (Map.Entry<String, List<String>> entry : rawDataHolder.getData().entrySet()) {
			DataVariable variable = spec.get(entry.getKey());
			if (variable != null) {
				variables.append(element(variable.getName(), String.join(",", entry.getValue())));
			}
		}
		// When no name is reported, the method returns the empty string rather than a request
		// without variables.
		if (variables.length() == 0) {
			return "";
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<request>\n" + element("sc_xml_ver", "1.0")
				+ element("reportSuiteID", reportSuiteID) + element("visitorID", user.getId())
				+ element("pageName", toolID.name()) + variables + "</request>\n";
	}

	/**
	 * The ampersand is replaced first so that the entities added by the later replacements are not
	 * escaped a second time; the element name itself is not escaped.
	 */
	private static String element(String name, String value) {
		String escaped = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
		return "<" + name + ">" + escaped + "</" + name + ">\n";
	}
}
