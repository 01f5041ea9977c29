package com.st.library.analyticscore;

/**
 * The report variable under which a data name is sent, for example prop1 or eVar2.
 */
public class DataVariable {
	/**
	 * Written as an XML element name and never escaped, so it must be a valid tag.
	 */
	private String name;

	/**
	 * @return the report variable name
	 */
	public String getName() {
		return name;
	}
}
