package com.ixmevia.plugin.dev.widget;

import com.ixmevia.interactions.foundation.GUID;
import com.ixmevia.interactions.foundation.exception.InvalidArgumentException;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.foundation.utility.SystemProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * Handles saving and loading of user settings specific to the widget.
 * Items which implement Serializable can be stored and loaded via set and get methods.
 */
@SuppressWarnings("unchecked")
public final class WidgetUserSettings implements IWidgetUserSettings {

	private static final String FOLDER_NAME = "widgetsettings/";
	private static final Logger LOG = LoggerFactory.getLogger(WidgetUserSettings.class);
	
	private final String userId;
	private Map<String, Object> objectsByName = new HashMap<String, Object>();

	/**
	 * Retrieve the user settings associated to the user account.
	 * The settings are identified via a unique id which is stored inside a cookie
	 * If no such cookie exists, one will be created.
	 * 
	 * @param request	the http servlet request which is used to identify the user settings
	 * @param response	the http servlet response which receives a newly created cookie
	 * @return	the user settings
	 */
	public static WidgetUserSettings acquireSettings(final HttpServletRequest request, final HttpServletResponse response) {
		Assert.notNull(request, "Http request may not be null");
		Assert.notNull(response, "Http response may not be null");
		Cookie cookie = getCookie("IxmeviaWidgetSettings", request);
		if (cookie == null || !isSafeId(cookie.getValue())) {
			cookie = createTrackingCookie(response);
		}
		String id = cookie.getValue();
		
		return new WidgetUserSettings(id);
	}
	
	// the id becomes part of a file path, so it must not leave the settings folder
	private static boolean isSafeId(final String id) {
		return id != null && !id.isEmpty() && id.indexOf('/') < 0 && id.indexOf('\\') < 0 && !id.contains("..");
	}
	
	private static Cookie createTrackingCookie(final HttpServletResponse response) {
		Cookie cookie = new Cookie("IxmeviaWidgetSettings", GUID.generate().getValue());
		cookie.setPath("/");
		cookie.setMaxAge(9999999);
		response.addCookie(cookie);
		return cookie;
	}
	
	private static Cookie getCookie(final String name, final HttpServletRequest request) {
		Cookie[] cookies = request.getCookies();
		if (cookies == null) {
			return null;
		}
		for (int i = 0; i < cookies.length; i++) {
			if (cookies[i].getName().equalsIgnoreCase(name)) {
				return cookies[i];
			}
		}
		return null;
	}
	
	/**
	 * Constructs a new user settings instance using the specified user id
	 * @param userId	identifies the user settings to load and save to
	 */
	protected WidgetUserSettings(final String userId) {
		this.userId = userId;
		File userFile = getDataFile();
		if (userFile.exists()) {
			load(userFile);
		} else {
			File folder = new File(SystemProperties.getIxmeviaHomeFolder(), FOLDER_NAME);
			if (!folder.exists()) {
				folder.mkdir();
			}
		}
	}

	public void clear() {
		getDataFile().delete();
		objectsByName.clear();
	}
	
	public Object getValue(final String name) {
		if (StringUtil.isEmpty(name)) {
			throw new InvalidArgumentException("Unable to retrieve user settings for an empty name");
		}
		return objectsByName.get(name);
	}
	
	public void setValue(final String name, final Object value) {
		if (StringUtil.isEmpty(name)) {
			throw new InvalidArgumentException("Unable to set a value for with an empty name");
		}
		if (!(value instanceof Serializable)) {
			throw new IllegalArgumentException("Only serializable objects can be saved");
		}
		objectsByName.put(name, value);
		try {
			save();
		} catch (Exception e) {
			LOG.error("Could not save '" + name + "': " + e.getMessage());
		}
	}
	
	private File getDataFile() {
		return new File(SystemProperties.getIxmeviaHomeFolder(), FOLDER_NAME + userId);
	}
	
	private void load(final File userFile) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(userFile);
			ObjectInputStream ois = new ObjectInputStream(fis);
			objectsByName = (Map<String, Object>) ois.readObject();
		} catch (Exception e) {
			LOG.error("Could not load " + userFile.getAbsolutePath() + ": " + e.getMessage());
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					LOG.error("Could not close stream", e);
				}
			}
		}
	}

	private void save() throws FileNotFoundException, IOException {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(getDataFile());
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(objectsByName);
		} finally {
			if (fos != null) {
				fos.close();
			}
		}
	}
	
}
