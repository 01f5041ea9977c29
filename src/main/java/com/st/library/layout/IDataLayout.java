package com.st.library.layout;

import com.st.library.analyticscore.DataVariable;
import com.st.library.analyticscore.ToolID;
import com.st.library.rawvaluescontainer.RawDataHolder;
import com.st.library.rawvaluescontainer.UserProfile;

import java.util.Map;

/**
 * Turns a saved snapshot into a report.
 */
public interface IDataLayout {

	/**
	 * @param spec each reported data name mapped to its report variable
	 * @return the report, or the empty string when the snapshot holds no reported data name
	 */
	String generateReport(Map<String, DataVariable> spec, RawDataHolder rawDataHolder, UserProfile user, ToolID toolID);
}
