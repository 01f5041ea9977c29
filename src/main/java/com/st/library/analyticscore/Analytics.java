package com.st.library.analyticscore;

import com.st.library.analyticscore.initialization.configuration.ValidationMode;
import com.st.library.layout.DataFormat;
import com.st.library.rawvaluescontainer.UserProfile;
import com.st.library.requestcontroller.TimeThreshold;

import java.io.File;
import java.util.Collection;
import java.util.List;

/**
 * The analytics service, as seen by the public wrapper {@link AnalyticsAPI}.
 */
public interface Analytics {

	/**
	 * Prepares the service for a tool.
	 */
	void initialize(ToolID aToolId, String aToolVersion, boolean isReleaseVersion, File aToolSpecificationFile);

	/**
	 * Returns the current publication/validation mode
	 */
	DataFormat getValidationMode();

	/**
	 * Sets the current publication/validation mode
	 */
	void setValidationMode(ValidationMode validationMode);

	/**
	 * Applies the server and local configuration once the user has allowed analytics.
	 */
	void checkAnalyticsUpdater();

	/**
	 * Registers each value of the collection under the given type.
	 */
	void addAll(String type, Collection<String> collection);

	/**
	 * Registers a value under the given type.
	 */
	void registerData(String type, String value);

	/**
	 * Registers a UI event.
	 */
	void registerEvent(String value);

	/**
	 * Registers the information held by a tool file.
	 */
	void registerFile(File toolValuesFile);

	/**
	 * Saves the registered data and publishes what may be sent now.
	 */
	void trackAnalyticsData();

	/**
	 * Publishes accepted licenses at once.
	 *
	 * @return true if the publication succeeded
	 */
	boolean publishLicense(String type, List<String> licenseList, String releaseNumber);

	/**
	 * Sets how often the reports are sent.
	 */
	void setReportFrequency(TimeThreshold aTimeThreshold);

	/**
	 * Clears the registered data.
	 */
	void clear();

	/**
	 * Returns the user profile.
	 */
	UserProfile getUser();

	/**
	 * Returns the tool identifier.
	 */
	ToolID getToolID();

	/**
	 * Saves the registered data as a snapshot.
	 */
	void save();

	/**
	 * Enables the analytics service.
	 */
	void enable();

	/**
	 * Disables the analytics service.
	 */
	void disable();

	/**
	 * Returns the state chosen by the user.
	 */
	AnalyticsState getActivationState();

	/**
	 * Returns the tool version.
	 */
	String getToolVersion();
}
