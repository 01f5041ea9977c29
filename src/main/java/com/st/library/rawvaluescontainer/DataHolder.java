/*
 * Collects registered values in insertion order, each data name mapped to a list that keeps
 * duplicates. getRawDataHolder turns the holder into a snapshot, and save hands that snapshot to
 * FilesUtils to be written to disk. The tool id and version of a holder are copied from static
 * fields when it is constructed, so initialize must run before creating the holders that should
 * carry them.
 */
package com.st.library.rawvaluescontainer;

import com.st.library.analyticscore.DataVariable;
import com.st.library.analyticscore.ToolID;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The data registered since the last save: each data name mapped to its values.
 */
public class DataHolder {
	private static ToolID currentToolID;
	private static String currentToolVersion;

	private final ToolID toolID = currentToolID;
	private final String toolVersion = currentToolVersion;
	private final Map<String, List<String>> data = new LinkedHashMap<>();

	/**
	 * Sets the tool and version of the holders constructed afterwards.
	 */
	public static void initialize(Map<String, DataVariable> spec, ToolID aToolID, String aToolVersion) {
		currentToolID = aToolID;
		currentToolVersion = aToolVersion;
	}

	public synchronized void add(String type, String value) {
		// The list is created on the first value of a name, and a value registered twice is kept
		// twice, e.g. event -> [a, a].
		data.computeIfAbsent(type, k -> new ArrayList<>()).add(value);
	}

	/**
	 * This method and addAll are not synchronized themselves; each value goes through the
	 * synchronized add, so other threads can interleave between values.
	 */
	public void add(DataHolder other) {
		for (Map.Entry<String, List<String>> entry : other.entrySet()) {
			addAll(entry.getKey(), entry.getValue());
		}
	}

	public void addAll(String type, Collection<String> values) {
		for (String value : values) {
			add(type, value);
		}
	}

	/**
	 * This returns the live list, or null for a name that was never registered.
	 */
	public synchronized List<String> get(String type) {
		return data.get(type);
	}

	public Set<Map.Entry<String, List<String>>> entrySet() {
		return data.entrySet();
	}

	public synchronized boolean isEmpty() {
		return data.isEmpty();
	}

	public synchronized void clear() {
		data.clear();
	}

	/**
	 * Keeps a snapshot of the holder in a file of its own.
	 */
	public void save() throws IOException {
		FilesUtils.saveSnapshot(getRawDataHolder());
	}

	/**
	 * Every list is copied, so a later add or clear on this holder leaves the snapshot unchanged.
	 */
	public synchronized RawDataHolder getRawDataHolder() {
		Map<String, List<String>> copy = new LinkedHashMap<>();
		for (Map.Entry<String, List<String>> entry : data.entrySet()) {
			copy.put(entry.getKey(), new ArrayList<>(entry.getValue()));
		}
		return new RawDataHolder(toolID, toolVersion, copy);
	}
}
