/*
 * Reads a project file as Java properties. For each data name of the tool specification, it
 * collects the value of every key that fully matches one of the name's regular expressions into a
 * DataHolder.
 */
package com.st.library.parser;

import com.st.library.rawvaluescontainer.DataHolder;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Reads a project file, a properties file: each data name collects the values of the keys matching its
 * patterns.
 */
public class IocParser implements ToolValuesFileParser {
	private static final Logger logger = LogManager.getLogger("IocParser");
	private final Map<String, List<String>> toolSpecificationMap;

	public IocParser(Map<String, List<String>> toolSpecificationMap) {
		this.toolSpecificationMap = toolSpecificationMap;
	}

	@Override
	public DataHolder parseToolValuesFile(File toolValuesFile) {
		DataHolder holder = new DataHolder();
		// With no specification, or when the file cannot be read, the method logs where needed and
		// returns an empty holder instead of throwing.
		if (toolSpecificationMap == null) {
			return holder;
		}
		Properties properties = new Properties();
		try (Reader reader = new FileReader(toolValuesFile)) {
			properties.load(reader);
		} catch (IOException e) {
			logger.error("Project file not read: " + toolValuesFile + " " + e);
			return holder;
		}
		for (Map.Entry<String, List<String>> entry : toolSpecificationMap.entrySet()) {
			// The keys are walked in sorted order, so the values of a name come out in the same
			// order on every run; the sorted set is rebuilt for each data name.
			for (String key : new TreeSet<>(properties.stringPropertyNames())) {
				// The break stops at the first matching pattern, so a key adds its value once per
				// data name, even when it matches several of that name's patterns; one key can
				// still feed several names.
				for (String pattern : entry.getValue()) {
					if (key.matches(pattern)) {
						holder.add(entry.getKey(), properties.getProperty(key));
						break;
					}
				}
			}
		}
		return holder;
	}
}
