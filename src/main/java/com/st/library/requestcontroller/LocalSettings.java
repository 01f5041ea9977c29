package com.st.library.requestcontroller;

import com.st.library.analyticscore.AnalyticsContext;
import com.st.library.analyticscore.AnalyticsState;
import com.st.library.analyticscore.ToolID;

import java.util.prefs.Preferences;

/**
 * The settings kept in the user's preferences, for each tool id and version.
 */
public class LocalSettings {
	private final Preferences preferences = Preferences.userNodeForPackage(AnalyticsContext.class);

	public void setEnable(ToolID toolID, String toolVersion, AnalyticsState state) {
		// Keys join the tool name and version, for example isEnableSTM32CUBEMX6.0, so each version
		// keeps its own choice.
		preferences.put("isEnable" + toolID.name() + toolVersion, state.name());
	}

	/**
	 * @return the state chosen by the user, DISABLED when none was chosen
	 */
	public AnalyticsState getState(ToolID toolID, String toolVersion) {
		// A stored text that is not a constant name makes valueOf throw.
		return AnalyticsState.valueOf(preferences.get("isEnable" + toolID.name() + toolVersion,
				AnalyticsState.DISABLED.name()));
	}

	public void updateLastServerCallDate(ToolID toolID, String toolVersion) {
		preferences.putLong("lastServerCallDate" + toolID.name() + toolVersion, System.currentTimeMillis());
	}

	long getLastServerCallDate(ToolID toolID, String toolVersion) {
		// 0 when no send was ever recorded, so the threshold never holds back the first send.
		return preferences.getLong("lastServerCallDate" + toolID.name() + toolVersion, 0L);
	}
}
