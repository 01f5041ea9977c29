package com.st.library.analyticscore;

/**
 * A convenience place to keep immutable strings describing dataholder elements.
 */
public final class Constants {
  
	/**
	 * Tool version
	 */
	public static final String TOOL_VERSION = "tool version";
	/**
	 * Operating system
	 */
	public static final String OS = "os";
	/**
	 * Operating system version
	 */
	public static final String OS_VERSION = "os version";
	/**
	 * Operating system locale
	 */
	public static final String OS_LOCALE =  "os locale";
	/**
	 * Java version
	 */
	public static final String JAVA_VERSION = "java version";
	
	/**
	 * screen resolution in dots per inch
	 */
	public static final String SCREEN_RESOLUTION_DPI = "screen resolution dpi";
	
	/**
	 * VisitorID
	 */
	public static final String VISITOR_ID = "VisitorID";
	/**
	 * Screen height
	 */
	public static final String SCREEN_HEIGHT = "Screen height";
	/**
	 * Screen width
	 */
	public static final String SCREEN_WIDTH = "Screen width";
	/**
	 * ST user
	 */
	public static final String ST_USER = "ST_User";
	/**
	 * Tool version with complete version naming
	 */
	public static final String TOOL_VERSION_COMPLETE = "ReleaseNumber";
	/**
	 * IOC CubeMX version
	 */
	public static final String IOC_CUBEMX_VERSION = "IOC CubeMX version";
	/**
	 * Display resolution
	 */
	public static final String DISPLAY_RESOLUTION = "DisplayResolution";
	/**
	 * Analytics API version
	 */
	public static final String ANALYTICS_API_VERSION = "CubeAnalyticsAPI_version";
	/**
	 * Validation mode
	 */
	public static final String VALIDATION_MODE = "ValidationMode";
	
	/**
	 * This class should never be instantiated.
	 */
	private Constants() {
		// Throwing also blocks instantiation through reflection, which a private constructor alone
		// does not.
		throw new AssertionError();
	}
  
}
