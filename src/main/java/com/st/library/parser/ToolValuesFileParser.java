package com.st.library.parser;

import com.st.library.rawvaluescontainer.DataHolder;

import java.io.File;

/**
 * Reads the data of a tool file.
 */
public interface ToolValuesFileParser {

	/**
	 * @return the data names of the file mapped to their values
	 */
	DataHolder parseToolValuesFile(File toolValuesFile);
}
