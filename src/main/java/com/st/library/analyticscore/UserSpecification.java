package com.st.library.analyticscore;

import java.util.Map;

/**
 * For each tool, the data names that are reported and the variable each is sent as.
 */
public class UserSpecification {
	private Map<ToolID, Map<String, DataVariable>> specification;

	/**
	 * @param toolID the tool
	 * @return each data name of the tool mapped to its report variable
	 */
	public Map<String, DataVariable> getMap(ToolID toolID) {
		// Returns null for a tool without an entry, not an empty map.
		return specification.get(toolID);
	}
}
