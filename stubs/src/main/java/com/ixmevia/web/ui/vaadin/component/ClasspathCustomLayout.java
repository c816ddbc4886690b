/*
 * Stand-in for the host platform's class com.ixmevia.web.ui.vaadin.component.ClasspathCustomLayout: the host is not in this repository.
 */
package com.ixmevia.web.ui.vaadin.component;

import com.vaadin.ui.CustomLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A custom layout whose template is read on the server from the class path, at
 * VAADIN/themes/&lt;theme&gt;/layouts/&lt;template&gt;.html, and sent to the browser with the layout. When the
 * class path has no such file, the browser loads the template from the theme by name, as a plain
 * CustomLayout does.
 */
public class ClasspathCustomLayout extends CustomLayout {

	private static final long serialVersionUID = 1L;

	private final String themeName;

	public ClasspathCustomLayout(String themeName, String templateName) {
		this.themeName = themeName;
		String contents = readTemplate(themeName, templateName);
		if (contents != null) {
			setTemplateContents(contents);
		} else {
			setTemplateName(templateName);
		}
	}

	public String getThemeName() {
		return themeName;
	}

	private static String readTemplate(String themeName, String templateName) {
		String path = "VAADIN/themes/" + themeName + "/layouts/" + templateName + ".html";
		ClassLoader loader = ClasspathCustomLayout.class.getClassLoader();
		InputStream in = loader.getResourceAsStream(path);
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n = in.read(buffer); n >= 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read custom layout template " + path, e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// already read
			}
		}
	}
}
