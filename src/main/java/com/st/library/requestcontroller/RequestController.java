package com.st.library.requestcontroller;

import com.st.library.analyticscore.AnalyticsState;
import com.st.library.analyticscore.ToolID;
import com.st.library.rawvaluescontainer.FilesUtils;
import com.st.library.rawvaluescontainer.RawDataHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Decides which saved snapshots may be sent now.
 */
public class RequestController {
	private final ToolID toolID;
	private final String toolVersion;
	private final LocalSettings localSettings = new LocalSettings();
	private TimeThreshold timeThreshold = TimeThreshold.DAILY;

	public RequestController(ToolID toolID, String toolVersion) {
		this.toolID = toolID;
		this.toolVersion = toolVersion;
	}

	public void setTimeThreshold(TimeThreshold timeThreshold) {
		this.timeThreshold = timeThreshold;
	}

	/**
	 * @return the snapshots to send, removed from the saved ones; none while the threshold has not passed since
	 *         the last send, and none, the saved ones discarded, when analytics is not enabled
	 */
	public List<RawDataHolder> notifyRequestController() {
		// Snapshots are deleted while analytics is not enabled, so data gathered before consent is
		// never sent later.
		if (localSettings.getState(toolID, toolVersion) != AnalyticsState.ENABLED) {
			FilesUtils.deleteSnapshots();
			return new ArrayList<>();
		}
		long sinceLastSend = System.currentTimeMillis() - localSettings.getLastServerCallDate(toolID, toolVersion);
		// For example, with DAILY and a last send 10 hours ago, nothing is returned and the
		// snapshots stay for later.
		if (sinceLastSend < timeThreshold.getMilliseconds()) {
			return new ArrayList<>();
		}
		// Taking deletes the files. The send date is not recorded here.
		return FilesUtils.takeSnapshots();
	}
}
