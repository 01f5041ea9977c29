/*
 * Static entry points for the analytics service: each method forwards its arguments unchanged to
 * one shared proxy of Analytics, made once when the class loads around an AnalyticsContext. The
 * proxy lets initialize through in all cases. For the other calls, AbortIfNullHandler first checks
 * the fields of the context marked AbortIfNull, and drops the call while any of them is null.
 */
package com.st.library.analyticscore;

import com.st.library.dynamicproxy.AbortIfNullHandler;
import com.st.library.layout.DataFormat;

import java.io.File;
import java.util.Collection;
import java.util.List;

/**
 * Public wrapper of the analytics service: every call goes to one {@link AnalyticsContext}, behind a proxy that
 * skips the calls made before it is initialized.
 */
public final class AnalyticsAPI {
	/**
	 * A dropped call returns Boolean.FALSE when the method returns boolean and null otherwise, so
	 * callers must handle null from the non-void getters.
	 */
	private static final Analytics analytics = AbortIfNullHandler.newProxy(Analytics.class,
			new AnalyticsContext(DataFormat.TEST_SERVER_ADOBE));

	private AnalyticsAPI() {
	}

	public static void initialize(ToolID toolID, String toolVersion, boolean isReleaseVersion, File toolSpecificationFile) {
		analytics.initialize(toolID, toolVersion, isReleaseVersion, toolSpecificationFile);
	}

	public static DataFormat getValidationMode() {
		return analytics.getValidationMode();
	}

	public static void checkAnalyticsUpdater() {
		analytics.checkAnalyticsUpdater();
	}

	public static void registerFile(File toolValuesFile) {
		analytics.registerFile(toolValuesFile);
	}

	public static void registerData(String type, String value) {
		analytics.registerData(type, value);
	}

	public static void registerEvent(String value) {
		analytics.registerEvent(value);
	}

	public static void addAll(String type, Collection<String> collection) {
		analytics.addAll(type, collection);
	}

	public static void trackAnalyticsData() {
		analytics.trackAnalyticsData();
	}

	public static void save() {
		analytics.save();
	}

	/**
	 * This returns false both when Adobe rejects the licenses and when the call is dropped because
	 * the context is not initialized yet.
	 */
	public static boolean publishLicense(String type, List<String> licenseList, String releaseNumber) {
		return analytics.publishLicense(type, licenseList, releaseNumber);
	}

	/**
	 * This can return null before initialization, which is why callers compare with
	 * AnalyticsState.ENABLED.equals rather than calling equals on the result.
	 */
	public static AnalyticsState getActivationState() {
		return analytics.getActivationState();
	}

	public static void enable() {
		analytics.enable();
	}

	public static void disable() {
		analytics.disable();
	}
}
