package com.st.library.rawvaluescontainer;

/**
 * The visitor to whom the reports belong.
 */
public class UserProfile {
	/**
	 * Sent as visitorID in every report.
	 */
	private final String id;

	public UserProfile(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
