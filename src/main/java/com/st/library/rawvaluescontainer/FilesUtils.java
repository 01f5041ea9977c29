/*
 * Stores snapshots as serialized RawDataHolder files in .stmcube/analytics/<toolId>_<toolVersion>
 * under the user's home, then reads or deletes them from there. The folder name comes from the
 * static toolId and toolVersion, so setToolId and setToolVersion must be called first, or the name
 * holds null. DataHolder.save writes files through saveSnapshot, and RequestController empties the
 * folder with takeSnapshots or deleteSnapshots. These three methods share the class lock, so
 * saving and reading never overlap.
 */
package com.st.library.rawvaluescontainer;

import com.st.library.analyticscore.AnalyticsContext;
import com.st.library.analyticscore.ToolID;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Keeps the saved snapshots, one file each, under the .stmcube folder of the user's home, for a tool id and
 * version.
 */
public final class FilesUtils {
	private static final Logger logger = LogManager.getLogger("FilesUtils");
	private static final File STMCUBE_FOLDER = new File(AnalyticsContext.SYSTEM_USER_HOME, ".stmcube");
	private static final String SNAPSHOT_SUFFIX = ".snapshot";
	private static ToolID toolId;
	private static String toolVersion;
	/**
	 * The counter follows the time in each file name, so two saves in the same millisecond still
	 * get different names, e.g. 12345_0.snapshot and 12345_1.snapshot.
	 */
	private static int counter;

	private FilesUtils() {
	}

	public static void createStmcubeFolder() {
		STMCUBE_FOLDER.mkdirs();
	}

	public static void setToolId(ToolID aToolId) {
		toolId = aToolId;
	}

	public static void setToolVersion(String aToolVersion) {
		toolVersion = aToolVersion;
	}

	private static File getSnapshotFolder() {
		return new File(STMCUBE_FOLDER, "analytics" + File.separator + toolId + "_" + toolVersion);
	}

	static synchronized void saveSnapshot(RawDataHolder rawDataHolder) throws IOException {
		File folder = getSnapshotFolder();
		folder.mkdirs();
		File file = new File(folder, System.currentTimeMillis() + "_" + counter++ + SNAPSHOT_SUFFIX);
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(rawDataHolder);
		}
	}

	private static File[] getSnapshotFiles() {
		// listFiles returns null when the folder is missing or cannot be read, and that case is
		// turned into an empty array.
		File[] files = getSnapshotFolder().listFiles((dir, name) -> name.endsWith(SNAPSHOT_SUFFIX));
		if (files == null) {
			return new File[0];
		}
		// Files are sorted by path text, so the millisecond prefix puts earlier saves first;
		// within one millisecond the counter also sorts as text, so _10 comes before _2.
		Arrays.sort(files);
		return files;
	}

	/**
	 * @return the saved snapshots, in the order they were saved; their files are deleted
	 */
	public static synchronized List<RawDataHolder> takeSnapshots() {
		List<RawDataHolder> snapshots = new ArrayList<>();
		for (File file : getSnapshotFiles()) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
				snapshots.add((RawDataHolder) in.readObject());
			} catch (IOException | ClassNotFoundException e) {
				logger.error("Snapshot not read: " + file + " " + e);
			}
			// The file is deleted whether or not it was read, so an unreadable snapshot is logged
			// once and then dropped instead of being retried.
			file.delete();
		}
		return snapshots;
	}

	/**
	 * Deletes the saved snapshots without reading them.
	 */
	public static synchronized void deleteSnapshots() {
		for (File file : getSnapshotFiles()) {
			file.delete();
		}
	}
}
