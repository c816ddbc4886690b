/*
 * Checks that PropertiesManager saves a Properties set by editing the existing file line by line.
 * Kept lines and comments stay as they were, changed keys are rewritten in place, removed keys
 * lose their line and new keys go to the end. Each test reloads the saved file and compares the
 * result with the set that was saved.
 */
package com.ixmevia.plugin.dev.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PropertiesManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void saveKeepsCommentsAndBlankLinesDropsRemovedKeysAppendsNewOnesSorted() throws Exception {
		File file = folder.newFile("ixmevia.properties");
		// The file has five lines: a comment, a=1, a blank line, b=2 and a closing comment.
		Files.write(file.toPath(), Arrays.asList("# connections", "a=1", "", "b=2", "#end"), StandardCharsets.UTF_8);
		PropertiesManager manager = new PropertiesManager(file);

		Properties properties = manager.loadProperties();
		properties.setProperty("a", "changed");
		properties.remove("b");
		properties.setProperty("z", "26");
		properties.setProperty("c", "3");
		manager.save(properties);

		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
		// The line for a keeps its place and the line for b goes, while both comments and the
		// blank line stay. The new keys c and z follow the last original line in key order, even
		// though z was set first.
		assertEquals(Arrays.asList("# connections", "a=changed", "", "#end", "c=3", "z=26"), lines);
		assertEquals(properties, manager.loadProperties());
		assertTrue(new File(file.getPath() + ".backup").isFile());
		// The backup holds the file as it was before the save, with b=2 as its fourth line.
		assertEquals("b=2", Files.readAllLines(new File(file.getPath() + ".backup").toPath()).get(3));
	}

	@Test
	public void aKeyTwiceInTheFileStillLetsNewKeysBeAdded() throws Exception {
		File file = folder.newFile("dup.properties");
		// The same key on two lines must not stop the new key b from being written.
		Files.write(file.toPath(), Arrays.asList("a=1", "a=2"), StandardCharsets.ISO_8859_1);
		PropertiesManager manager = new PropertiesManager(file);

		Properties properties = manager.loadProperties();
		properties.setProperty("b", "new");
		manager.save(properties);

		assertEquals(properties, manager.loadProperties());
	}

	@Test
	public void savedTextsAndKeptLinesComeBackAsTheyWereAfterTwoSaves() throws Exception {
		File file = folder.newFile("messages_es_ES.properties");
		Files.write(file.toPath(), Arrays.asList("# \u00e9tat", "a=1"), StandardCharsets.ISO_8859_1);
		PropertiesManager manager = new PropertiesManager(file);

		Properties properties = manager.loadProperties();
		// The values contain a character outside ISO-8859-1, backslashes, and the '=' and '!'
		// characters. Saving the reloaded set a second time shows that they survive a round trip.
		properties.setProperty("a", "No se encontr\u00f3 nada, \u20ac 5");
		properties.setProperty("exports", "C:\\exports\\daily");
		properties.setProperty("url", "jdbc:h2:mem:orders;a=b!");
		properties.setProperty("t\u00edtulo", "x");
		manager.save(properties);
		manager.save(manager.loadProperties());

		assertEquals(properties, manager.loadProperties());
		List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1);
		// The kept comment with é still reads the same in ISO-8859-1 after two saves.
		assertEquals("# \u00e9tat", lines.get(0));
		// The url line is written as it stands: the '=' and '!' inside the value are not escaped.
		assertTrue(lines.toString(), lines.contains("url=jdbc:h2:mem:orders;a=b!"));
	}

}
