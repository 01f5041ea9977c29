/*
 * Collects analytics values for a tool, saves them through a DataHolder and publishes reports in a
 * mode chosen by a DataFormat. initialize must run first, because it builds the specification,
 * parser, request controller, user profile, layout, publisher, holder, local settings and
 * configuration parser that the other methods use. Values added through registerData,
 * registerEvent, addAll or registerFile sit in the in-memory holder until trackAnalyticsData saves
 * them with system information, asks the request controller which saved sets to send, and sends
 * each through the layout to the publisher. setValidationMode replaces the format, layout,
 * publisher and configuration parser together, while publishLicense builds and sends its own
 * report at once.
 */
package com.st.library.analyticscore;

import static com.st.library.analyticscore.Constants.ANALYTICS_API_VERSION;
import static com.st.library.analyticscore.Constants.DISPLAY_RESOLUTION;
import static com.st.library.analyticscore.Constants.JAVA_VERSION;
import static com.st.library.analyticscore.Constants.OS;
import static com.st.library.analyticscore.Constants.OS_LOCALE;
import static com.st.library.analyticscore.Constants.OS_VERSION;
import static com.st.library.analyticscore.Constants.SCREEN_RESOLUTION_DPI;
import static com.st.library.analyticscore.Constants.ST_USER;
import static com.st.library.analyticscore.Constants.TOOL_VERSION;
import static com.st.library.analyticscore.Constants.TOOL_VERSION_COMPLETE;
import static com.st.library.analyticscore.Constants.VALIDATION_MODE;
import static com.st.library.analyticscore.Constants.VISITOR_ID;

import com.st.library.analyticscore.initialization.DataLayoutFactory;
import com.st.library.analyticscore.initialization.PublisherFactory;
import com.st.library.analyticscore.initialization.ToolParserFactory;
import com.st.library.analyticscore.initialization.UserProfileFactory;
import com.st.library.analyticscore.initialization.UserSpecificationFactory;
import com.st.library.analyticscore.initialization.configuration.ConfigurationParser;
import com.st.library.analyticscore.initialization.configuration.ConfigurationRetriever;
import com.st.library.analyticscore.initialization.configuration.ValidationMode;
import com.st.library.dynamicproxy.AbortIfNull;
import com.st.library.layout.DataFormat;
import com.st.library.layout.IDataLayout;
import com.st.library.parser.ToolValuesFileParser;
import com.st.library.publisher.IPublisher;
import com.st.library.publisher.LogPublisher;
import com.st.library.publisher.SafeAdobePublisher;
import com.st.library.rawvaluescontainer.DataHolder;
import com.st.library.rawvaluescontainer.FilesUtils;
import com.st.library.rawvaluescontainer.RawDataHolder;
import com.st.library.rawvaluescontainer.UserProfile;
import com.st.library.requestcontroller.LocalSettings;
import com.st.library.requestcontroller.RequestController;
import com.st.library.requestcontroller.TimeThreshold;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.prefs.Preferences;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Main analytics context manager class. User interfaces with this class through a public wrapper. Handles all forms of analytics information and keeps track of their destinations.
 */
public class AnalyticsContext implements Analytics {
	private static final Logger logger = LogManager
			.getLogger("AnalyticsContext");
	/**
	 * Sent in every report under ANALYTICS_API_VERSION and also passed to each
	 * ConfigurationRetriever.
	 */
	private static final int ANALYTICS_VERSION = 2;

	/**
	 * Each field below except configurationParser carries AbortIfNull. Apart from format, which
	 * the constructor sets, each one stays null until initialize assigns it.
	 */
	@AbortIfNull
	private DataHolder dataHolder;
	@AbortIfNull
	private Map<String, DataVariable> userSpec;
	@AbortIfNull
	private ToolValuesFileParser toolValuesFileParser;
	@AbortIfNull
	private UserProfile user;
	@AbortIfNull
	private IDataLayout dataLayout;
	@AbortIfNull
	private RequestController requestController;
	@AbortIfNull
	private LocalSettings localSettings;
	@AbortIfNull
	private IPublisher publisher;
	@AbortIfNull
	private DataFormat format;
	@AbortIfNull
	private ToolID toolID;
	@AbortIfNull
	private String toolVersion;
	/**
	 * Rebuilt on every format change, so it always matches the production or test choice made in
	 * updateDataFormat.
	 */
	private ConfigurationParser configurationParser;

	/**
	 * True if the user appears to be inside the company network
	 */
	public static Boolean isSTUser;

	/**
	 * Static and set from isReleaseVersion in initialize, so the latest initialize call decides it
	 * for all instances.
	 */
	public static boolean isProductionMode;

	private static final String SYSTEM_JAVA_VERSION = System
			.getProperty("java.version"); // Get System Java version
	/**
	 * Get System OS name
	 */
	public static final String SYSTEM_OS_NAME = System.getProperty("os.name");
	private static final String SYSTEM_OS_VERSION = System
			.getProperty("os.version"); // Get System OS version
	private static final String SYSTEM_OS_LOCALE = System
			.getProperty("user.language"); // Get System OS locale
	/**
	 * Get System User Home
	 */
	public static final String SYSTEM_USER_HOME = System.getProperty("user.home");

	/**
	 * The host that canRunInFullMode resolves and probes with a 1000 ms reachability test.
	 */
	private static final String ST_INTRANET_UPDATER_SERVER = "updater.corp.example";

	/**
	 * Whenever initialize gets past its null check, it always replaces this format through
	 * setValidationMode, so the value given here lasts only until then.
	 */
	public AnalyticsContext(DataFormat aFormat) {
		format = aFormat;
		FilesUtils.createStmcubeFolder();
		logger.trace("Initial DataFormat: " + format);
	}

	@Override
	public void initialize(ToolID aToolId, String aToolVersion,
			boolean isReleaseVersion, File aToolSpecificationFile) {
		// On a null argument no field is set, so later methods that rely on these fields find them
		// null.
		if (aToolSpecificationFile == null || aToolId == null
				|| aToolVersion == null) {
			logger.error("null pointer argument in initialization");
			return;
		}
		
		// Both checks use the network: a DNS lookup and a reachability test of up to 1000 ms, then
		// a canonical host-name lookup.
		boolean canRunFullMode = canRunInFullMode();
		boolean checkUser = checkSTUser();
		logger.trace("canRunFullMode ==> " + canRunFullMode);
		logger.trace("checkUser ==> " + checkUser);
		// True if either check succeeds. The static value is reported as ST_USER in every report.
		isSTUser = canRunFullMode || checkUser;
		logger.trace("Is a ST User: ==> " + isSTUser);
		isProductionMode = isReleaseVersion;
		// This runs before toolID and toolVersion are assigned below, so the retriever built
		// inside updateDataFormat gets their earlier values (null on the first call). The
		// retriever created at the end of initialize replaces it.
		if (isProductionMode) {
			setValidationMode(ValidationMode.Production);
			logger.trace("set to: " + ValidationMode.Production);

		} else {
			setValidationMode(ValidationMode.TestServer);
			logger.trace("set to: " + ValidationMode.TestServer);
		}

		FilesUtils.setToolId(aToolId);
		FilesUtils.setToolVersion(aToolVersion);
		toolID = aToolId;
		toolVersion = aToolVersion;

		userSpec = new UserSpecificationFactory(toolID).getSpecification();
		toolValuesFileParser = new ToolParserFactory(toolID,
				aToolSpecificationFile).getToolParser();
		requestController = new RequestController(aToolId, aToolVersion);
		user = new UserProfileFactory().getUserProfile();
		dataLayout = new DataLayoutFactory(format).getDataLayout();
		publisher = new PublisherFactory(format).getPublisher();
		// DataHolder's static setup with the specification, tool id and version happens before the
		// instance is created.
		DataHolder.initialize(userSpec, toolID, toolVersion);
		dataHolder = new DataHolder();
		localSettings = new LocalSettings();
		ConfigurationRetriever retriever = new ConfigurationRetriever(isProductionMode, ANALYTICS_VERSION,
				toolID, toolVersion);
		configurationParser = new ConfigurationParser(retriever);
		// Matched ignoring case. For any other version, configuration is applied only through
		// checkAnalyticsUpdater.
		if ("0.01_test".equalsIgnoreCase(toolVersion)) { // tests use the local configuration only
			configurationParser.applyLocalConfiguration(this);
		}
	}

	/**
	 * Returns the current publication/validation mode
	 */
	@Override
	public DataFormat getValidationMode() {
		// Returns a DataFormat, not a ValidationMode; for example, after
		// setValidationMode(Production) it returns PRODUCTION_ADOBE.
		return format;
	}

	/**
	 * Sets the current publication/validation mode
	 */
	@Override
	public void setValidationMode(ValidationMode validationMode) {
		updateDataFormat(getDataFormat(validationMode));
	}

	/**
	 * Maps each ValidationMode to its DataFormat. Any constant not listed falls back to
	 * TEST_SERVER_ADOBE.
	 */
	private DataFormat getDataFormat(ValidationMode validationMode) {
		switch (validationMode) {
		case LogFile:
			return DataFormat.LOG_FILE_ADOBE;
		case TestServer:
			return DataFormat.TEST_SERVER_ADOBE;
		case TestServerAndLogFile:
			return DataFormat.TEST_SERVER_AND_LOG_ADOBE;
		case Production:
			return DataFormat.PRODUCTION_ADOBE;
		case ProductionLogFile:
			return DataFormat.PRODUCTION_LOG;
		case ProductionAndLogFile:
			return DataFormat.PRODUCTION_AND_LOG_ADOBE;
		default:
			return DataFormat.TEST_SERVER_ADOBE;
		}
	}

	/**
	 * Reverse of getDataFormat, reported as VALIDATION_MODE. It returns an ordinal, so reordering
	 * the ValidationMode constants changes the numbers sent; for example, PRODUCTION_LOG reports
	 * ValidationMode.ProductionLogFile.ordinal().
	 */
	private int getValidationModeValue() {
		switch (format) {
		case LOG_FILE_ADOBE:
			return ValidationMode.LogFile.ordinal();
		case TEST_SERVER_ADOBE:
			return ValidationMode.TestServer.ordinal();
		case TEST_SERVER_AND_LOG_ADOBE:
			return ValidationMode.TestServerAndLogFile.ordinal();
		case PRODUCTION_ADOBE:
			return ValidationMode.Production.ordinal();
		case PRODUCTION_LOG:
			return ValidationMode.ProductionLogFile.ordinal();
		case PRODUCTION_AND_LOG_ADOBE:
			return ValidationMode.ProductionAndLogFile.ordinal();
		default:
			return ValidationMode.TestServer.ordinal();
		}
	}

	/**
	 * Updates user DataFormat
	 */
	private void updateDataFormat(DataFormat aFormat) {
		format = aFormat;
		logger.trace("Updated DataFormat: " + format);
		// The layout and publisher are rebuilt so that every report after the change uses the new
		// format.
		dataLayout = new DataLayoutFactory(format).getDataLayout();
		publisher = new PublisherFactory(format).getPublisher();
		// Only the three production formats count; for example, PRODUCTION_LOG gives true and
		// TEST_SERVER_AND_LOG_ADOBE gives false.
		boolean isProduction = format == DataFormat.PRODUCTION_ADOBE || format == DataFormat.PRODUCTION_LOG ||
				format == DataFormat.PRODUCTION_AND_LOG_ADOBE;
		ConfigurationRetriever retriever = new ConfigurationRetriever(isProduction, ANALYTICS_VERSION,
				toolID, toolVersion);
		//Update configurationParser's ConfigurationRetriever
		configurationParser = new ConfigurationParser(retriever);
	}

	@Override
	public void checkAnalyticsUpdater() {
		// Stays null if no preferences node is returned, and then the check below treats the
		// service as not enabled.
		String isEnabled = null;
		Preferences preferences = Preferences
				.userNodeForPackage(AnalyticsContext.class);
		if (preferences != null) {
			// The key joins the tool name and version, for example "isEnable" + "X" + "1.0". A
			// missing key yields "", which counts as not enabled. toolID must already be set by
			// initialize, or name() throws NullPointerException. The do-not-ask value below is
			// only logged.
			isEnabled = preferences.get("isEnable" + toolID.name()
					+ toolVersion, "");
			logger.trace(isEnabled);
			String doNotAskMeAgain = preferences.get("DO_NOT_ASK_ME_AGAIN"
					+ toolID.name() + toolVersion, "");
			logger.trace(" x " + doNotAskMeAgain + " x ");
		}
		
		if ("ENABLED".equals(isEnabled)) {
			// The server configuration is applied first and the local configuration after it.
			configurationParser.applyServerConfiguration(this);
			configurationParser.applyLocalConfiguration(this);
		} else {
			logger.debug("ANALYTICS SERVICE NOT ENABLED: no need to check settings on server!!! * "+isEnabled+" * ");
		}

	}

	/** {@inheritDoc} */
	@Override
	public void addAll(String type, Collection<String> collection) {
		// Every element is registered under the same type, one registerData call each.
		for (String o : collection) {
			registerData(type, o);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void registerData(String type, String value) {
		dataHolder.add(type, value);
	}

	/** {@inheritDoc} */
	@Override
	public void registerEvent(String value) {
		// Events are stored under the key "event", which save also logs.
		registerData("event", value);
	}

	/** {@inheritDoc} */
	@Override
	public void registerFile(File toolValuesFile) {
		registerFileWithoutSave(toolValuesFile);
	}

	/**
	 * Registers the information in the current file without saving it in the
	 * generated tool files.
	 * 
	 * @param aFile
	 *          - The log file containing the tool-specific information.
	 */
	void registerFileWithoutSave(File aFile) {
		// A null file is ignored without any message.
		if (aFile == null) {
			return;
		}
		// The parsed values come back as a separate holder that is then merged into the current
		// one.
		DataHolder otherMap = toolValuesFileParser
				.parseToolValuesFile(aFile);
		dataHolder.add(otherMap);
	}

	/**
	 * Tries to publish the information required by the user in the user-specfied mode.
	 */
	@Override
	public void trackAnalyticsData() {
		// Saving first moves the current values to the generated files, which the request
		// controller then decides whether to send; the holder is already empty afterwards, and a
		// failed save keeps its values for the next one.
		save();
		// The controller returns the saved sets it chooses to send. An empty list means publishAll
		// does nothing.
		List<RawDataHolder> toSend = requestController
				.notifyRequestController();
		publishAll(toSend);
	}

	/**
	 * Tries to publish all the serialized data in the log files generated during
	 * analytics information creation.
	 * 
	 * @param aDataList
	 *          - The raw data holder from the log files in a list.
	 */
	private void publishAll(List<RawDataHolder> aDataList) {
		for (RawDataHolder rawDataHolder : aDataList) {
			logger.trace(rawDataHolder.toString());
			String candidateForPublication = dataLayout.generateReport(userSpec,
					rawDataHolder, getUser(), getToolID());
			// An empty report is skipped and the last server call date stays unchanged. The date
			// is updated only after a publish call.
			if (candidateForPublication.isEmpty()) {
				logger.debug("Part of the request not published: empty!!!");
			} else {
				publisher.publish(candidateForPublication);
				localSettings.updateLastServerCallDate(toolID, toolVersion);
			}
		}
	}

	/**
	 * Tries to publish the license information.
	 */
	@Override
	public boolean publishLicense(String type, List<String> licenseList,
			String releaseNumber) { // TODO: delegate to class/method dedicated to publications
		logger.trace("publishLicense");
		// A fresh holder is used, so values registered through registerData are neither included
		// here nor cleared.
		DataHolder holder = new DataHolder();
		String report = null;
		logger.trace(licenseList);
		logger.trace(type);
		holder.add(JAVA_VERSION, SYSTEM_JAVA_VERSION);
		holder.add(OS, SYSTEM_OS_NAME);
		holder.add(OS_VERSION, SYSTEM_OS_VERSION);
		holder.add(OS_LOCALE, SYSTEM_OS_LOCALE);
		holder.add(VISITOR_ID, getUser().getId());
		holder.add(TOOL_VERSION, toolVersion);
		holder.add(ST_USER, String.valueOf(isSTUser));
		holder.add(TOOL_VERSION_COMPLETE, releaseNumber);
		holder.add(ANALYTICS_API_VERSION, Integer.toString(ANALYTICS_VERSION));
		holder.add(VALIDATION_MODE, Integer.toString(getValidationModeValue()));
		// In a headless environment the resolution and DPI entries are left out.
		if (!GraphicsEnvironment.isHeadless()) {
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			double screenHeight = screenSize.getHeight();
			double screenWidth = screenSize.getWidth();
			logger.trace(screenHeight + " " + screenWidth);
			// The casts drop any fraction; for example, 1920.0 by 1080.0 becomes "1920x1080".
			int height = (int) screenHeight;
			int width = (int) screenWidth;
			holder.add(DISPLAY_RESOLUTION,
					(String.valueOf(width) + "x" + String.valueOf(height)));
			holder.add(SCREEN_RESOLUTION_DPI, 
					String.valueOf(Toolkit.getDefaultToolkit().getScreenResolution()));
		}

		holder.addAll(type, licenseList);
		report = dataLayout.generateReport(userSpec, holder.getRawDataHolder(),
				getUser(), getToolID());
		
		logger.trace(AnalyticsAPI.getValidationMode());
		LogPublisher logPublisher = new LogPublisher();
		// The branch follows AnalyticsAPI.getValidationMode() rather than the format field.
		// Combined modes write the log and return the Adobe result, server-only modes return only
		// the Adobe result, and log-only modes log and return true. Any other format falls through
		// to false.
		switch (AnalyticsAPI.getValidationMode()) {
		case TEST_SERVER_AND_LOG_ADOBE:
		case PRODUCTION_AND_LOG_ADOBE:
			logPublisher.publish(report);
			// A SafeAdobePublisher is built with the current publisher's tracking URL for every
			// call.
			return new SafeAdobePublisher(publisher.getTrackingURL()).publish(report);
		case TEST_SERVER_ADOBE:
		case PRODUCTION_ADOBE:
			return new SafeAdobePublisher(publisher.getTrackingURL()).publish(report);
		case LOG_FILE_ADOBE:
		case PRODUCTION_LOG:

			logger.info("Accepted License(s) without sending the request: "
					+ licenseList);
			logPublisher.publish(report);
			return true;
			
		}
    
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public void setReportFrequency(TimeThreshold aTimeThreshold) {
		requestController.setTimeThreshold(aTimeThreshold);
	}

	/**
	 * Clears the current representation of the analytics service, without
	 * clearing the information contained in the log files.
	 */
	@Override
	public void clear() {
		// Only the in-memory holder is emptied. Values already saved stay with the request
		// controller.
		dataHolder.clear();
	}

	/** {@inheritDoc} */
	@Override
	public UserProfile getUser() {
		return user;
	}

	/** {@inheritDoc} */
	@Override
	public ToolID getToolID() {
		return toolID;
	}

	/** {@inheritDoc} */
	@Override
	public void save() {
		try {
			logger.trace(dataHolder.entrySet());
			logger.trace(dataHolder.get("event"));
			// An empty holder skips the system information, so an empty save writes no record made
			// only of system values.
			if (!dataHolder.isEmpty()) {
				addInitialUserSystemInformation();
				dataHolder.save();
				logger.trace("saved");
			} else {
				logger.trace("Empty dataHolder");
			}
			// Reached only when nothing threw. Both catch blocks skip it, so the holder keeps its
			// values.
			clear();
		} catch (NullPointerException e) {
			logger.error(
					"NullPointerException caught while saving in the analytics library");
			logger.debug(e.getMessage(), e);
		} catch (Exception e) {
			logger.error(
					"Exception caught while saving in the analytics library");
			logger.debug(e.getMessage(), e);
		}

	}

	/**
	 * Adds the system values to the shared holder at save time, so each saved set carries current
	 * values. It uses the same keys as publishLicense except TOOL_VERSION_COMPLETE.
	 */
	private void addInitialUserSystemInformation() {
		registerData(JAVA_VERSION, SYSTEM_JAVA_VERSION);
		registerData(OS, SYSTEM_OS_NAME);
		registerData(OS_VERSION, SYSTEM_OS_VERSION);
		registerData(OS_LOCALE, SYSTEM_OS_LOCALE);
		registerData(VISITOR_ID, getUser().getId());
		registerData(ANALYTICS_API_VERSION, Integer.toString(ANALYTICS_VERSION));
		registerData(VALIDATION_MODE, Integer.toString(getValidationModeValue()));
		registerData(TOOL_VERSION, toolVersion);
		registerData(ST_USER, String.valueOf(isSTUser));

		if (!GraphicsEnvironment.isHeadless()) {
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			double screenHeight = screenSize.getHeight();
			double screenWidth = screenSize.getWidth();
			logger.trace(String.valueOf(screenHeight) + " "
					+ String.valueOf(screenWidth));
			int height = (int) screenHeight;
			int width = (int) screenWidth;
			registerData(DISPLAY_RESOLUTION,
					(String.valueOf(width) + "x" + String.valueOf(height)));
			registerData(SCREEN_RESOLUTION_DPI, 
					String.valueOf(Toolkit.getDefaultToolkit().getScreenResolution()));
		}
	}

	/** {@inheritDoc} */
	@Override
	public void enable() {
		logger.trace("Analytics service enabled in the User Preferences Menu");
		localSettings.setEnable(toolID, toolVersion, AnalyticsState.ENABLED);
		// The test version skips the server check that checkAnalyticsUpdater would otherwise run.
		if ("0.01_test".equalsIgnoreCase(toolVersion)) { // no need to get settings while running tests
			logger.trace("No need to get settings while running tests");
		} else {
			checkAnalyticsUpdater();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void disable() {
		// Only the stored state changes. In-memory values stay until save or clear.
		localSettings.setEnable(toolID, toolVersion, AnalyticsState.DISABLED);
	}

	/** {@inheritDoc} */
	@Override
	public AnalyticsState getActivationState() {
		return localSettings.getState(toolID, toolVersion);
	}

	/** {@inheritDoc} */
	@Override
	public String getToolVersion() {
		return toolVersion;
	}

	/**
	 * DataHolder getter
	 * @return the DataHolder corresponding to this controller
	 */
	DataHolder getDataHolder() {
		return dataHolder;
	}

	private boolean checkSTUser() {
		boolean result = false;
		try {
			// Any exception leaves the result false. For example, a canonical name of
			// "PC1.Site.Corp.Example" is lowercased and matches.
			String hostname = InetAddress.getLocalHost().getCanonicalHostName();
			result = hostname.toLowerCase().contains(".corp.example");
		} catch (UnknownHostException e) {
			logger.trace("UnknownHostException: could not check the user is st or not!");
		} catch (Exception e) {
			logger.trace("could not check the user is st or not!");
		}
		return result;
	}

	private boolean canRunInFullMode() {
		boolean result = false;
		
		try {
			// Resolution failure, an I/O error or a SecurityException each give false. Other
			// runtime exceptions are not caught here and reach initialize.
			InetAddress address = InetAddress.getByName(ST_INTRANET_UPDATER_SERVER);
			int timeout = 1000;
			result = address.isReachable(timeout);
		} catch (UnknownHostException ex) {
			logger.trace("The ST intranet updater server is unknown: "+ ST_INTRANET_UPDATER_SERVER);
			result = false;
		} catch (IOException ex) {
			logger.trace("The ST intranet updater server is unreachable");
			result = false;
		} catch (SecurityException ex) {
			logger.trace("SecurityException faced!!!");
			result = false;
		}
		
		return result;
	}

}
