package com.st.microxplorer.plugins.analytics;

import com.lowagie.text.Document;
import com.st.library.analyticscore.AnalyticsAPI;
import com.st.library.analyticscore.AnalyticsState;
import com.st.library.analyticscore.ToolID;
import com.st.microxplorer.maingui.About;
import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugin.IPluginMenuBar;
import com.st.microxplorer.plugin.IPluginRibbonBar;
import com.st.microxplorer.plugin.IPluginToolBar;
import com.st.microxplorer.plugin.PluginManage;
import com.st.microxplorer.plugin.PluginView;
import com.st.microxplorer.userpreference.UserPreferences;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.prefs.Preferences;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 * Plugin that contains all the functionalities of the analytics service
 *
 */
public final class AnalyticsPlugin extends PluginView implements PropertyChangeListener {

	private static final Logger log = Logger.getLogger(AnalyticsPlugin.class.getName());

    //CONSTANT
    private static final int SLEEP_INTERVAL = 3000;
    private static final int WAIT_WHEN_BUSY = 600;
    private static final int MAX_RETRY_COUNT = 30;
    private static final String DO_NOT_ASK_ME_AGAIN = "DO_NOT_ASK_ME_AGAIN";
    private static final String TEMPORARY_SLOT = "TEMP";

    //VARs
    private boolean isAllowed = false;
    private final Preferences preferences;
    private String toolVersionComplete;
    private InputEvent event = null;
    private long difference = 1000;
    private Date lastSave = null;
    private List<String> currentEvents = Collections.synchronizedList(new ArrayList<>());  //data collected, asked by the user
    private boolean userExitDetected = false;
    private String iocPath = "";  //backup of the last iocPath detected

    /**
     * Constructor, create an instance of the plugin.
     */
    public AnalyticsPlugin() {
        super();

        log.trace("CONSTRUCTOR: applicationType: " + applicationType);

        switch (applicationType) {
            case CUBEIDEPLUGIN:
            case ECLIPSEPLUGIN:
            case STANDALONEUPDATER:
            case STM8CUBEMX:
            case STANDALONEMCUFINDER:
                log.trace("The Analytics service is not allowed in this mode: " + applicationType);
                isAllowed = false;
                break;
            case STM32CUBEMX:
                log.trace("The Analytics service is allowed in this mode: " + applicationType);
                isAllowed = true;
                break;
            default:
                log.debug("Unexpected type discovered. The Analytics service is not allowed: " + applicationType);
                isAllowed = false;
                break;
        }

        if (isAllowed) {
            //listeners
            MxSystem.getMxSystem().addPropertyChangeListener(this);

            File iocSpec = null;
            try {
                iocSpec = getIocSpecFile();
            } catch (IOException e) {
                log.error("IocSpec.xml not found " + e);
            }

            //tool version
            final String cubeVersion = MxSystem.getMxSystem().getMxCubeVersion();
            log.trace("cubeVersion: " + cubeVersion);
            log.trace("about version: " + About.getVersion());
            toolVersionComplete = About.getFullVersion();
            if (toolVersionComplete == null || toolVersionComplete.isEmpty()) {
                toolVersionComplete = cubeVersion + "-UNDEFINED";  //fallback when the full version is not available
            }
            log.trace("cubeVersion (full one): " + toolVersionComplete);
            // Counts as a release only when the full version holds "-RC" and not "-SNAPSHOT"; e.g.
            // "x-RC2" is a release and "x-SNAPSHOT" is not.
            final boolean isReleaseVersion = toolVersionComplete.contains("-RC") && !toolVersionComplete.contains("-SNAPSHOT");
            log.trace("isReleaseVersion: " + isReleaseVersion);

            //initialise the analytics api
            AnalyticsAPI.initialize(ToolID.STM32CUBEMX, cubeVersion, isReleaseVersion, iocSpec);
            updateSettingsFromServerFile();

            //init the preferences node
            preferences = Preferences.userRoot().node("/com/st/library/analyticscore");
            log.trace(preferences.absolutePath());

        	//retrieve information about the dialog
            final String doNotAskMeAgainKey = DO_NOT_ASK_ME_AGAIN + ToolID.STM32CUBEMX + cubeVersion;
            final boolean isDoNotAskMeAgain = preferences.getBoolean(doNotAskMeAgainKey, false);
            // The consent dialog is shown on the Swing thread, and only while analytics is not
            // enabled and the user has not opted out for this version.
            if (!AnalyticsAPI.getActivationState().equals(AnalyticsState.ENABLED) && !isDoNotAskMeAgain) {
            	SwingUtilities.invokeLater( new Runnable(){
                    @Override
                    public void run(){
                		new BlockingWindow(preferences, doNotAskMeAgainKey).show();
                	}
                });
            }

            //verify the stored licenses
            String swLicenses = preferences.get("STM32CubeMXLicense", "");
            log.info("Accepted Software Licenses: " + swLicenses);
            String packLicenses = preferences.get("PackLicense", "");
            log.info("Accepted CMSIS Pack Licenses: " + packLicenses);
            String fwLicenses = preferences.get("STM32CubeFWLicense", "");
            log.info("Accepted Firmware Licenses: " + fwLicenses);

            //clear the TEMPORARY slot
            preferences.put("PackLicense" + TEMPORARY_SLOT, "");
            preferences.put("STM32CubeFWLicense" + TEMPORARY_SLOT, "");
        } else {
            // preferences is null when not allowed; every method that uses it is reached only
            // behind an isAllowed check.
            preferences = null;
        }
    }

    /**
     * Private method - handles the license acceptance for a specific license name
     *
     * @param licenseKey - key to identify the type of license and value
     * @param taskParameter - license to add
     */
    private void handleLicense(final String licenseKey, final String taskParameter) {
        //maximum lengths allowed by the preferences storage
        int maxKeyLength = Preferences.MAX_KEY_LENGTH;
        int maxValueLength = Preferences.MAX_VALUE_LENGTH;
        log.trace(maxKeyLength + " " + maxValueLength);

        //handling the storage 'temporary' (all licenses)
        final String temporaryLocationKey = licenseKey + TEMPORARY_SLOT;
        log.trace(temporaryLocationKey);
        // A leading comma appears when the slot is empty, e.g. "" + "," + "A" gives ",A";
        // parseSerializedLicense drops the empty piece, so this is harmless.
        final String toWrite = preferences.get(temporaryLocationKey, "") + "," + taskParameter;
        log.trace(toWrite);
        try {
            //append and write on the key directly
            preferences.put(temporaryLocationKey, toWrite);
            //pushing the licenses to the analytics
            final List<String> licenses = parseSerializedLicense(temporaryLocationKey);
            log.debug(licenses);
            trackLicenses(licenseKey, temporaryLocationKey, licenses);
        } catch (java.lang.NullPointerException e) {
            log.error("key or value is null.");
        } catch (IllegalArgumentException e) {
            log.error("key.length() exceeds MAX_KEY_LENGTH or value.length exceeds MAX_VALUE_LENGTH.");
        } catch (java.lang.IllegalStateException e) {
            log.error("this node (or an ancestor) has been removed with the removeNode() method.");
        }
    }

    /**
     * Private method - parse the serialized format containing all the licenses
     *
     * @param temporaryLocationKey - temporary slot
     *
     * @return a list of accepted licenses
     */
    private List<String> parseSerializedLicense(String temporaryLocationKey) {
        final String licenseString = preferences.get(temporaryLocationKey, null);
        if (licenseString == null) {
            return new ArrayList<>();
        }
        // Splitting on "," and collecting into a set removes empty pieces and duplicates, e.g.
        // ",A,B,A" gives A and B; the set does not keep any order.
        final String[] parsed = licenseString.split(",");
        final Set<String> result = new HashSet<>();
        for (String license : parsed) {
            if (!"".equals(license)) {
                result.add(license);
            }
        }
        return new ArrayList<>(result);
    }

    /**
     * Private method - push the list of licenses passed as a parameter to the analytics
     * server. If successful the licenses are stored locally
     *
     * @param analyticsKey - service key
     * @param temporaryLocationKey - temporary location
     * @param licenses - list containing the serialized licenses to store
     */
    private void trackLicenses(final String analyticsKey, final String temporaryLocationKey, final List<String> licenses) {
        // An empty list means nothing was accepted since the last successful publish, so no server
        // call is made.
        if (licenses.isEmpty()) {
            return;
        }
        log.debug(analyticsKey + " not empty: pushing to analytics");

        //store only if the analytics consent is given
        if (AnalyticsAPI.getActivationState().equals(AnalyticsState.ENABLED)) {

            //push to the server
            final boolean isSuccess = AnalyticsAPI.publishLicense(analyticsKey, licenses, toolVersionComplete);
            log.debug(analyticsKey + " pushed with result: " + isSuccess);

            //store only if pushed with success
            if (isSuccess) {
            	storeLicensesInPreferences(analyticsKey, temporaryLocationKey, licenses);
            }
        } else { //no analytics
            log.info("Accepted License(s) without tracking enabled: " + licenses);
        }
    }

    /**
     * Private method - store the parsed licenses in the local storage
     *
     * @param analyticsKey - service key
     * @param temporaryLocationKey - temporary location
     * @param licenses - list containing the serialized licenses to store
     */
    private void storeLicensesInPreferences(final String analyticsKey, final String temporaryLocationKey,
                                            final List<String> licenses) {
        log.info("Accepted License(s): " + licenses);

        // The permanent key is read again on every pass so a license written earlier in this loop
        // is seen by the duplicate check.
        for (String toStore : licenses) {
            //avoid the duplicates as the data are stored in temporary
            final String alreadyStored = preferences.get(analyticsKey, "");
            log.trace("Size of current storage for: " + analyticsKey + " ==> " + alreadyStored.length());
            // This check uses substring matching, so a license whose name is contained in an
            // already stored one is treated as stored.
            if (!alreadyStored.contains(toStore)) {
            	String toWrite = alreadyStored + "," + toStore;
                // Strips the leading comma made when the permanent key was still empty, e.g. "" +
                // "," + "A" becomes "A".
                if (toWrite.startsWith(",")) {
                    toWrite = toWrite.substring(1);
                }
                preferences.put(analyticsKey, toWrite);
            } else {
                log.trace(toStore + " already stored in the preferences!");
            }
        }
        //clear the TEMPORARY 'storage'
        preferences.put(temporaryLocationKey, "");
    }

    @Override
    public Object getSpecificTask(int taskId, Object taskParameter) {
    	if (isAllowed) {
	        final String localEvent;
	        switch (taskId) {
	            case 0: //UI event
	            	// Task 99 sets difference to the gap in milliseconds between the last two
	            	// input events; a UI event is registered only when that gap is over 900 ms,
	            	// e.g. events at 5000 and 5400 give 400 and the event is dropped. After a
	            	// drop, difference is reset to 1000 so the next UI event is accepted.
	            	if ( difference > 900  ) {
	            	    localEvent = String.valueOf( taskParameter );
			            AnalyticsAPI.registerEvent( localEvent );
			            currentEvents.add(localEvent);

			            log.debug( localEvent );
	            	}
	            	else {
	            	    log.debug( String.valueOf( taskParameter ) + " KO" );
	            	    difference = 1000;
	            	}
	                break;
	            case 1:  //register a written file
	                AnalyticsAPI.registerFile((File) taskParameter);
	                break;
	            // On a user exit, exit() sets userExitDetected, and propertyChange then stores the
	            // project path instead of publishing; this task sends the project data once and
	            // resets both fields so it is not sent twice.
	            case 2: //data passed by file manager on a user exit
	                log.trace("SAVE DATA received (sent by FileManagerView, on a user exit)");

	                //handle the software license
	                final String locationKey = "STM32CubeMXLicense" + TEMPORARY_SLOT;
	                // Only the software license is flushed here; pack and firmware licenses are
	                // flushed when the next one of the same kind is accepted.
	                List<String> licenses = parseSerializedLicense(locationKey);
	                trackLicenses("STM32CubeMXLicense", locationKey, licenses);

	                if (userExitDetected && !iocPath.isEmpty()) {
	                    log.trace("Need to save the project data as well!");
	                    log.trace(iocPath);
	                    final File toolValuesFile = new File(iocPath);
	                    AnalyticsAPI.registerFile(toolValuesFile);

	                    trackAnalyticsData();
	                    iocPath = "";
	                    userExitDetected = false;
	                } else { //need to push the local data but not the project data
	                    log.trace("Just need to save the non-project data!");
	                    save();
	                }
	                break;
	            case 3: //track the analytics data
	                trackAnalyticsData();
	                break;
	            case 4: //registered stats
	                final HashMap<String, List<String>> map = (HashMap) taskParameter;
	                log.debug(map);
	                for (Map.Entry<String, List<String>> entry : map.entrySet()) {
	                    String type = entry.getKey();
	                    List<String> collection = entry.getValue();
	                    AnalyticsAPI.addAll(type, collection);
	                }
	                break;
	            case 5: //STM32CubeMX license
	                handleLicense("STM32CubeMXLicense", (String) taskParameter);
	                break;
	            case 6: //CMSIS pack license
	                handleLicense("PackLicense", (String) taskParameter);
	                break;
	            case 7: //firmware license
	                handleLicense("STM32CubeFWLicense", (String) taskParameter);
	                break;
	            case 8: //register a named value
	                final List<String> params = (List<String>) taskParameter;
	                // Only a list of exactly two items, a name then a value, is registered; any
	                // other size is ignored.
	                if (!params.isEmpty() && params.size() == 2) {
	                    final String varName = params.get(0);
	                    final String value = params.get(1);
	                    log.trace(varName + " " + value);
	                    AnalyticsAPI.registerData(varName, value);
	                }
	                break;
	            case 99: //event with time
	                InputEvent inputEvent = (InputEvent) taskParameter;
	                log.debug( inputEvent.getWhen() );
	                if (event != null) {
	                    // Measured from the previous InputEvent timestamp; the first event gives
	                    // 1000 so the next UI event is always accepted.
	                    difference = inputEvent.getWhen() - event.getWhen();
	                } else {
	                    difference = 1000;
	                }
	                event = inputEvent;
	                break;
	            default:
	                break;
	        }
    	} else {
    		log.trace("Id: " + taskId + " taskParameter: " + taskParameter);
    	}

        return null;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
    	boolean canPublish;
    	if (isAllowed) {

	        // Only the save-project event from an Mcu or the MxSystem is handled; other property
	        // changes are ignored.
	        if ((evt.getSource() instanceof Mcu || evt.getSource() instanceof MxSystem) && evt.getPropertyName().equals("EventMxSystemSaveProject")) { //MXSystem saving data

	            if (userExitDetected) { //work to be handled by the SAVE REQUEST
	                log.trace("EVENT_MXSYSTEM_SAVE_PROJECT received but action to be handled by the SAVE DATA (user exit on-going)!");
					try {
						// During a user exit only the path is kept for the SAVE DATA task; a value
						// that is not a String leaves it empty, so that task falls back to save().
						this.iocPath = (String) evt.getNewValue();
						log.debug(this.iocPath);
					} catch (ClassCastException e) {
						this.iocPath = "";
					}
	                return;
	            } else {
	                this.iocPath = "";
	            }

	            log.trace("EVENT_MXSYSTEM_SAVE_PROJECT received");
	            canPublish = true;

	            //validate the action
	            final Date newSave = new Date();
	            if (lastSave == null) {
	                lastSave = newSave;
	            } else {
	                // Saves less than 2000 ms after the last accepted one are dropped, e.g. saves
	                // at 10.0 s and 11.5 s publish once; a dropped save does not move lastSave.
	                if (newSave.getTime() - lastSave.getTime() < 2000) { //if less than 2s
	                    log.trace("Last save occurred too recently, this one rejected!");
	                    log.trace("lastSave: " + lastSave.toString());
	                    log.trace("newSave: " + newSave.toString());
	                    canPublish = false;
	                } else { //action allowed
	                    lastSave = newSave;
	                }
	            }
	            if (canPublish) {  //handle the event
	                final String iocPath = (String) evt.getNewValue();
	                updateSettingsThenPublishData(iocPath);
	            }
	        }

    	} else {
    		log.trace("nothing handled in this mode (not allowed)");
    	}
    }

    /**
     * Update the current Analytics configuration with remote settings from the analytics server.
     * The call is done asynchronously (in a thread), after the proxy settings have been applied by the updater
     */
    private void updateSettingsFromServerFile() {
        // The updater plugin may not be loaded yet and waiting on it can take up to
        // MAX_RETRY_COUNT × SLEEP_INTERVAL = 30 × 3000 ms = 90 s, so this runs on its own thread
        // instead of the constructor's thread.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
            	final PluginView updaterPlugin = getUpdaterPlugin();
                if (updaterPlugin == null) {
                    log.debug("Couldn't get the updater plugin");
                    return;
                }

                int retryCount = 0;
                // Status 2 means the updater is busy, and each retry waits WAIT_WHEN_BUSY, so up
                // to 30 × 600 ms = 18 s; status 9 stops, 10 goes on to check the analytics
                // configuration, and any other value is retried at once without a wait.
                while (retryCount < MAX_RETRY_COUNT) {
                    //apply the 'new' proxy settings
                    int retStatus = (Integer) updaterPlugin.getSpecificTask(28, null);
                    switch (retStatus) {
                        case 2:
                            log.debug("Updater is busy, retry again in a moment " + retryCount);
                            try {
                                Thread.sleep(WAIT_WHEN_BUSY);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            retryCount++;
                            break;
                        case 9:
                            log.debug("Error occurred proxy setting failed.");
                            return;
                        case 10:
                            log.debug("Proxy Setting successfully applied");
                            AnalyticsAPI.checkAnalyticsUpdater();
                            return;
                        default:
                            log.debug("Apply proxy Unexpected result (" + retStatus + ")");
                            retryCount++;
                    }
                }
                //max retryCount reached
                if (retryCount == MAX_RETRY_COUNT) {
                    log.debug("MAX_RETRY_COUNT" + " reached!!!");
                }
            }
        };

        new Thread(runnable).start();
    }

    /**
     * Applies the proxy settings through the updater (in a thread), checks the analytics configuration
     * and then publishes the project data
     *
     * @param iocPath - project file
     */
    private void updateSettingsThenPublishData(final String iocPath) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                final PluginView updaterPlugin = getUpdaterPlugin();
                if (updaterPlugin == null) {
                    log.debug("Couldn't get the updater plugin");
                    return;
                }

                int retryCount = 0;
                // Same retry rules as in updateSettingsFromServerFile; the project file is
                // registered and published only after status 10, so a proxy failure or exhausted
                // retries send nothing.
                while (retryCount < MAX_RETRY_COUNT) {
                    //apply the 'new' proxy settings
                    int retStatus = (Integer) updaterPlugin.getSpecificTask(28, null);
                    switch (retStatus) {
                        case 2:
                            log.debug("Updater is busy, retry again in a moment " + retryCount);
                            try {
                                Thread.sleep(WAIT_WHEN_BUSY);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            retryCount++;
                            break;
                        case 9:
                            log.debug("Error occurred proxy setting failed.");
                            return;
                        case 10:
                            log.debug("Proxy Setting successfully applied");

                            AnalyticsAPI.checkAnalyticsUpdater();
                            //register the file
                            final File toolValuesFile = new File(iocPath);
                            AnalyticsAPI.registerFile(toolValuesFile);

                            //send this stuff
                            trackAnalyticsData();

                            return;
                        default:
                            log.debug("Apply proxy Unexpected result (" + retStatus + ")");
                            retryCount++;
                    }
                }
                //max retryCount reached
                if (retryCount == MAX_RETRY_COUNT) {
                    log.debug("MAX_RETRY_COUNT" + " reached!!!");
                }
            }
        };

        new Thread(runnable).start();
    }

    /**
     * Private method - returns the updater plugin, waiting for it to be available
     * @return the updater plugin, or null if it is still not available after the retries
     */
    private PluginView getUpdaterPlugin() {
        //check if updater exist
        int retryCount = 0;
        // Polls every SLEEP_INTERVAL for up to MAX_RETRY_COUNT tries, so callers can block for
        // about 90 s before getting null; it must not be called on the Swing event thread.
        while(retryCount < MAX_RETRY_COUNT) {
        	final PluginView updaterPlugin = PluginManage.getPlugin("Updater");
            if(updaterPlugin != null) {
                return updaterPlugin;
            } else {
                log.debug("Updater plugin not ready yet waiting... " + retryCount);
                try {
                    Thread.sleep(SLEEP_INTERVAL);
                } catch (InterruptedException ex) {
                }
                retryCount++;
                if (retryCount == MAX_RETRY_COUNT) {
                    log.debug("MAX_RETRY_COUNT reached!!!");
                }
            }
        }

        return null;
    }

    /**
     * extracts iocSpec.xml from resources
     *
     * @return File
     *
     * @throws IOException - in case the file could not be written
     */
    private File getIocSpecFile() throws IOException {
        // The resource is copied to a temp file deleted on JVM exit, so a file path can be passed
        // to AnalyticsAPI.initialize.
        InputStream iocSpecStream = AnalyticsPlugin.class.getClassLoader().getResourceAsStream("iocSpec.xml");
        File iocSpec = File.createTempFile("iocSpec", ".xml");
        iocSpec.deleteOnExit();
        try (iocSpecStream; FileOutputStream out = new FileOutputStream(iocSpec)) {
            IOUtils.copy(iocSpecStream, out);
        }
        return iocSpec;
    }

    @Override
    public Component getUI() {
        return null; //no UI required
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void resize() {
    }

    @Override
    public int generatePdfReport(Document document, int chapterNb) {
        return chapterNb;
    }

    @Override
    public boolean generateTextReport(PrintWriter out) {
        return true;
    }

    @Override
    public void skipToError(String description) {
    }

    @Override
    public void addToToolBar(IPluginToolBar toolbar) {
    }

    @Override
    public void addToMenuBar(IPluginMenuBar menu) {
    }

    @Override
    public void addToOutputTab(JTabbedPane outputTab) {
    }

    @Override
    public String getName() {
        return AnalyticsPlugin.class.getSimpleName();
    }

    @Override
    public void addToUserPreferences(UserPreferences userPreferences) {
    	if (isAllowed) {
    		userPreferences.addToUserPreferencesView(new AnalyticsUserPreferences());
    	} else {
    		log.trace("user preferences not added (not allowed in this mode");
    	}
    }

    @Override
    public void exit() {
        log.trace("Calling exit() in the plugin");
        if (isAllowed) {
        	userExitDetected = true;
        } else {
        	log.trace("Simple exit (nothing saved)");
        }
    }

    @Override
    public void addToRibbonBar(IPluginRibbonBar ribbon) {}

    @Override
    public void UpdateRibbonBar(String newCurrentRibbonLocation, String newMcuButtonLbl,
                                String newProjectButtonLbl, String newConfigurationButtonLbl) {
    }

    @Override
    public String getPathName() {
        return "";
    }

    /*
     * Get the plugin view name.
     */
    @Override
    public String getViewName() {
        return "Updater";
    }

    /**
     * does the following:
     * - registers the tool version
     * - sends the analytics data
     * - clears the events
     */
    private void trackAnalyticsData() {
        log.trace("trackAnalyticsData");
        //send this stuff
        AnalyticsAPI.registerData("ReleaseNumber", toolVersionComplete);
        AnalyticsAPI.trackAnalyticsData();
        //clear the events
        currentEvents.clear();
    }

    /**
     * save the mcu information (first)
     */
    private void save() {
    	log.trace("save");
    	log.trace(MxSystem.getMxMcu().getName() + " " + MxSystem.getMxMcu().getFamily());

    	// Device and version data are registered only when UI events were collected;
    	// AnalyticsAPI.save() is still called either way.
    	if (currentEvents.isEmpty()) {
    		log.trace("nothing to save, events are empty");
    	} else {
    		log.trace("CURRENT EVENTS: " + currentEvents);

    		AnalyticsAPI.registerData("mcu", MxSystem.getMxMcu().getName());
    		AnalyticsAPI.registerData("series", MxSystem.getMxMcu().getFamily());
    		AnalyticsAPI.registerData("ReleaseNumber", toolVersionComplete);
    	}

    	AnalyticsAPI.save();
        //clear the events
        currentEvents.clear();
    }

    //------------------ MAIN -------------------
    public static void main(String... args) {
        log.info("Welcome here!!! Have a nice and pleasant stay in our java code...");
    }
}
