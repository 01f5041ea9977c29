package com.st.library.analyticscore;

/**
 * The tools that use the analytics service.
 */
public enum ToolID {
	/**
	 * The name is sent as pageName and forms part of preference keys and snapshot folder names.
	 */
	STM32CUBEMX, OTHER_TOOL
}
