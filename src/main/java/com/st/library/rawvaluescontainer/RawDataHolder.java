/*
 * An immutable-reference, serializable snapshot of a DataHolder that FilesUtils writes to disk and
 * reads back. It holds the tool id, the tool version and each data name with its values.
 */
package com.st.library.rawvaluescontainer;

import com.st.library.analyticscore.ToolID;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A saved snapshot of a {@link DataHolder}: each data name mapped to its values.
 */
public class RawDataHolder implements Serializable {
	/**
	 * Files saved with this value still deserialize; if it changes, reading old files fails and
	 * takeSnapshots logs them and deletes them.
	 */
	private static final long serialVersionUID = 1L;
	private final ToolID toolID;
	private final String toolVersion;
	private final Map<String, List<String>> data;

	RawDataHolder(ToolID toolID, String toolVersion, Map<String, List<String>> data) {
		this.toolID = toolID;
		this.toolVersion = toolVersion;
		this.data = data;
	}

	/**
	 * This returns the held map itself; AdobeDataLayout iterates it to build the report.
	 */
	public Map<String, List<String>> getData() {
		return data;
	}

	@Override
	public String toString() {
		return toolID + " " + toolVersion + " " + data;
	}
}
