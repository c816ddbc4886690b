/*
 * Stand-in for the host platform's class com.ixmevia.web.util.PropertiesEncryptor: the host is not in this repository.
 */
package com.ixmevia.web.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.ixmevia.interactions.foundation.exception.SysException;
import com.ixmevia.interactions.foundation.utility.SystemProperties;

/**
 * Wraps (does not copy) a Properties: edits reach the wrapped object. Values may be stored encrypted as
 * "ENC(&lt;base64&gt;)" (AES/GCM with a random IV); getProperty returns clear text either way. The key is the
 * setting {@value #KEY_PROPERTY} (system property); without it, the file "encryption.key" in the ixmevia home
 * folder, made with a random key when missing.
 */
public class PropertiesEncryptor {

	public static final String KEY_PROPERTY = "ixmevia.encryption.key";
	private static final String START = "ENC(", END = ")";
	private static final int IV_LENGTH = 12;

	private final Properties properties;

	public PropertiesEncryptor(Properties properties) {
		this.properties = properties;
	}

	public Properties getProperties() {
		return properties;
	}

	/** The value in clear text; null when absent. */
	public String getProperty(String key) {
		return decryptValue(properties.getProperty(key));
	}

	public String getProperty(String key, String defaultValue) {
		String value = getProperty(key);
		return value == null ? defaultValue : value;
	}

	/** Stores the value as it is; null removes the key. */
	public void setProperty(String key, String value) {
		if (value == null) {
			properties.remove(key);
		} else {
			properties.setProperty(key, value);
		}
	}

	/** Stores the value encrypted; null removes the key. */
	public void setPropertyEncrypted(String key, String value) {
		setProperty(key, encryptValue(value));
	}

	public static boolean isEncrypted(String value) {
		return value != null && value.startsWith(START) && value.endsWith(END);
	}

	public static String encryptValue(String value) {
		if (value == null || isEncrypted(value)) {
			return value;
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
			byte[] data = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
			byte[] all = Arrays.copyOf(iv, IV_LENGTH + data.length);
			System.arraycopy(data, 0, all, IV_LENGTH, data.length);
			return START + Base64.getEncoder().encodeToString(all) + END;
		} catch (GeneralSecurityException e) {
			throw new SysException("Cannot encrypt a value", e);
		}
	}

	/** The clear text of an encrypted value; a value that is not encrypted (or null) is returned as it is. */
	public static String decryptValue(String value) {
		if (!isEncrypted(value)) {
			return value;
		}
		try {
			byte[] all = Base64.getDecoder().decode(value.substring(START.length(), value.length() - END.length()));
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, all, 0, IV_LENGTH));
			return new String(cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH), StandardCharsets.UTF_8);
		} catch (GeneralSecurityException | IllegalArgumentException e) {
			throw new SysException("Cannot decrypt a value (was it encrypted with another key?)", e);
		}
	}

	private static synchronized SecretKeySpec key() throws GeneralSecurityException {
		String secret = System.getProperty(KEY_PROPERTY);
		if (secret == null || secret.isEmpty()) {
			secret = readOrMakeKeyFile();
		}
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(hash, 0, 16, "AES");
	}

	private static String readOrMakeKeyFile() {
		File home = SystemProperties.getIxmeviaHomeFolder();
		if (home == null) {
			throw new SysException("No encryption key: set " + KEY_PROPERTY + " or an ixmevia home folder", null);
		}
		File file = new File(home, "encryption.key");
		try {
			if (!file.exists()) {
				byte[] random = new byte[32];
				new SecureRandom().nextBytes(random);
				home.mkdirs();
				Files.write(file.toPath(), Base64.getEncoder().encode(random));
			}
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).trim();
		} catch (IOException e) {
			throw new SysException("Cannot read or write the encryption key file " + file, e);
		}
	}
}
