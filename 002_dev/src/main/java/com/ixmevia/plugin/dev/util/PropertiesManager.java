/*
 * Reads and rewrites one properties file bound at construction. loadProperties returns the whole
 * file as a Properties object. save streams the current file line by line into a sibling ".temp"
 * file, replacing the lines of updated keys and keeping blank and comment lines, then appends keys
 * not yet present. The temp file is then copied over the target after the old file is copied to a
 * ".backup" sibling and deleted. Both save overloads are synchronized on the instance, so saves
 * through one manager run one at a time.
 */
package com.ixmevia.plugin.dev.util;

import com.ixmevia.interactions.foundation.exception.SysException;
import com.ixmevia.interactions.foundation.text.StringUtil;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * Allows the management of properties saved in property files.
 */
public class PropertiesManager {

	/**
	 * Written after every emitted line, so a saved file uses the platform line ending whatever the
	 * original used, since readLine drops the old terminators.
	 */
	private static final String LS = System.getProperty("line.separator");

	private final File propertiesFile;

	public PropertiesManager(final File propertiesFile) {
		this.propertiesFile = propertiesFile;
	}

	/**
	 * Any failure, including a missing file, surfaces as an IllegalStateException naming the
	 * absolute path; the original exception is not attached.
	 */
	public Properties loadProperties() {
		try {
			final Properties properties = new Properties();
			final FileInputStream inStream = new FileInputStream(propertiesFile);
			try {
				properties.load(inStream);
			} finally {
				inStream.close();
			}
			return properties;
		} catch (final Exception e) {
			throw new IllegalStateException("Cannot read properties file: " + propertiesFile.getAbsolutePath());
		}
	}

	public File getPropertiesFile() {
		return propertiesFile;
	}

	/**
	 * Backup strategy:
	 * <ol>
	 *  <li>Create new temporary file</li>
	 *  <li>Add new properties</li>
	 *  <li>Delete old file</li>
	 *  <li>Copy temporary file to original file location</li>
	 *  <li>Delete temporary file</li>
	 * </ol>
	 *
	 * @param updatedProperties the properties to be saved.
	 */
	public synchronized void save(final Properties updatedProperties) {
		save(updatedProperties, null);
	}

	/**
	 * @see PropertiesManager#save(Properties)
	 * @param fileName this optional fileName can be used to save the updated properties under an alternative name.
	 */
	public synchronized void save(final Properties updatedProperties, final String fileName) {
		try {
			// The temp file sits next to the properties file and is overwritten if a previous save
			// left one behind.
			final File tempFile = new File(propertiesFile.getAbsolutePath() + ".temp");
			final FileOutputStream tempFileStream = new FileOutputStream(tempFile);
			BufferedReader propertiesFileReader = null;
			try {
				// Read as ISO-8859-1, the encoding Properties.load uses for byte streams, so keys
				// are compared as the loader would decode them.
				propertiesFileReader =
						new BufferedReader(new InputStreamReader(new DataInputStream(new FileInputStream(
								propertiesFile)), StandardCharsets.ISO_8859_1));

				final List<String> updatedPropertyNames = updateCurrentProperties(updatedProperties, tempFileStream,
						propertiesFileReader);

				// Appending is only needed when some updated key was not found in the existing
				// file.
				if (!updatedPropertyNames.containsAll(updatedProperties.keySet())) {
					addNewProperties(updatedProperties, tempFileStream, updatedPropertyNames);
				}
			} finally {
				if (propertiesFileReader != null) {
					propertiesFileReader.close();
				}
				// Both streams are closed before the temp file is copied, so all written bytes are
				// on disk first.
				tempFileStream.close();
			}

			// Any failure in this method is wrapped in a SysException carrying the path and the
			// cause.
			replacePropertiesFile(tempFile, fileName);
		} catch (final Exception e) {
			throw new SysException("Error while saving " + propertiesFile.getAbsolutePath() + ": " + e, e);
		}
	}

	private void replacePropertiesFile(final File tempFile, final String newFileName) throws IOException {
		// A null file name writes the result back to the original path; otherwise it goes to the
		// given path.
		final String newFile = (newFileName == null) ? propertiesFile.getAbsolutePath() : newFileName;
		final File backup = new File(propertiesFile.getAbsolutePath()+".backup");
		// The backup is made before the delete, so the previous contents survive in the ".backup"
		// file even if the later copy fails; each save overwrites the prior backup.
		copyFile(propertiesFile, backup);
		propertiesFile.delete();
		copyFile(tempFile, new File(newFile));
		tempFile.delete();
	}

	/**
	 * Returns the keys that were rewritten in place. Lines whose key is not in updatedProperties
	 * and that are neither blank nor comments are not copied, so those entries do not appear in
	 * the temp file.
	 */
	private List<String> updateCurrentProperties(final Properties updatedProperties, final FileOutputStream fos,
	        final BufferedReader br) throws IOException {
		final List<String> updatedPropertyNames = new ArrayList<String>();

		String line;

		while ((line = br.readLine()) != null) {
			// The key is the trimmed line's text before the first '='; for "port=8080" it is
			// "port".
			final String[] split = line.trim().split("=");
			final String property = split[0];
			if (updatedProperties.containsKey(property)) {
				updatedPropertyNames.add(property);
				final String newLine = createPropertyLine(updatedProperties, property);
				fos.write(newLine.getBytes(StandardCharsets.ISO_8859_1));
			} else if (StringUtil.isEmpty(line) || (line.trim().startsWith("#"))) {
				// Blank and comment lines are kept verbatim, followed by the platform line ending.
				fos.write((line + LS).getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return updatedPropertyNames;
	}

	private void addNewProperties(final Properties updatedProperties, final FileOutputStream fos,
			final List<String> updatedPropertyNames) throws IOException {
		// Keys are gathered and sorted so new entries are appended in String order; updated keys
		// {"b", "a"} that are absent from the file are written as a, then b.
		final List<String> stringPropertyNames = new ArrayList<String>();

		for (final Object key : updatedProperties.keySet()) {
			stringPropertyNames.add((String) key);
		}

		Collections.sort(stringPropertyNames);

		for (final String property : stringPropertyNames) {
			if (updatedPropertyNames.contains(property)) {
				continue;
			} else {
				final String newLine = createPropertyLine(updatedProperties, property);
				fos.write(newLine.getBytes(StandardCharsets.ISO_8859_1));
			}
		}
	}

	private String createPropertyLine(final Properties updatedProperties, final String property) {
		// The value is escaped as Properties.load reads it back: '\' doubled, a leading space escaped, characters
		// outside printable ASCII as unicode escapes, so the line is plain ASCII; ':', '=', '!' and '#' stay as typed.
		final String value = String.valueOf(updatedProperties.getProperty(property));
		final StringBuilder newLine = new StringBuilder(property).append('=');
		for (int i = 0; i < value.length(); i++) {
			final char c = value.charAt(i);
			if (c == '\\' || (c == ' ' && i == 0)) {
				newLine.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				newLine.append(String.format("\\u%04X", (int) c));
			} else {
				newLine.append(c);
			}
		}
		return newLine.append(LS).toString();
	}

	/**
	 * Copies the whole file through channels; the target is created or truncated. Both channels
	 * are closed in finally even when the transfer throws, and the IOException is rethrown
	 * unchanged.
	 */
	private static void copyFile(File in, File out) throws IOException {
		FileChannel inChannel = new FileInputStream(in).getChannel();
		FileChannel outChannel = null;
		try {
			outChannel = new FileOutputStream(out).getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
		} catch (IOException e) {
			throw e;
		} finally {
			if (inChannel != null) inChannel.close();
			if (outChannel != null) outChannel.close();
		}
	}

}
