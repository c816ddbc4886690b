/*
 * Part of the stand-in for the host platform's engine: the host is not in this repository.
 */
package com.ixmevia.web.engine;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.ixmevia.interactions.foundation.utility.SystemProperties;
import com.ixmevia.interactions.portal.ds.IPortalEngineDS;

/**
 * A project source: the *.xml files of a folder, each one project version in the format of {@link ProjectReader}.
 * The folder is the system property {@value #FOLDER_PROPERTY}, else "projects" in the Ixmevia home folder.
 */
public class ProjectFolder implements IPortalEngineDS {

	public static final String FOLDER_PROPERTY = "ixmevia.projects";
	public static final String PREFIX = "local";

	private static final Logger LOG = LoggerFactory.getLogger(ProjectFolder.class);

	private final File folder;
	private final String prefix;

	public ProjectFolder(File folder, String prefix) {
		this.folder = folder;
		this.prefix = prefix;
	}

	/** The configured folder. */
	public static File configuredFolder() {
		String setting = System.getProperty(FOLDER_PROPERTY);
		return setting != null && !setting.trim().isEmpty() ? new File(setting.trim()).getAbsoluteFile()
				: new File(SystemProperties.getIxmeviaHomeFolder(), "projects");
	}

	/** The configured folder, its projects named "local-&lt;name&gt;". */
	public static ProjectFolder configured() {
		return new ProjectFolder(configuredFolder(), PREFIX);
	}

	public File getFolder() {
		return folder;
	}

	/** Reads every project file of the folder (none when the folder does not exist). */
	public List<ProjectDefinition> readAll() {
		List<ProjectDefinition> result = new ArrayList<ProjectDefinition>();
		File[] files = folder.listFiles((dir, name) -> name.endsWith(".xml"));
		if (files == null) {
			LOG.warn("The projects folder {} does not exist", folder);
			return result;
		}
		Arrays.sort(files);
		for (File file : files) {
			result.add(read(file));
		}
		return result;
	}

	public ProjectDefinition read(File file) {
		ProjectDefinition definition = ProjectReader.read(file, prefix);
		LOG.info("Read {} from {}{}", definition.getApplication().getId(), file, definition.isLoaded() ? "" : " (failed)");
		return definition;
	}

	@Override
	public String toString() {
		return folder.getPath();
	}
}
