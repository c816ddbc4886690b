/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.connectivity.impl.HttpSoapConnection: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.connectivity.impl;

import com.ixmevia.interactions.foundation.connectivity.ConnectionType;
import com.ixmevia.interactions.foundation.connectivity.ISoapConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * SOAP 1.1 over an HTTP connection: posts the envelope and reads the response.
 */
public class HttpSoapConnection implements ISoapConnection {

	private final HttpConnection http;

	public HttpSoapConnection(HttpConnection http) {
		this.http = http;
	}

	public HttpConnection getHttpConnection() {
		return http;
	}

	public String getName() {
		return http.getName();
	}

	public ConnectionType getType() {
		return ConnectionType.SOAP;
	}

	public String sendRequest(String soapAction, String envelope) throws IOException {
		HttpURLConnection connection = http.open();
		try {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			int status;
			try {
				OutputStream out = connection.getOutputStream();
				try {
					out.write(envelope.getBytes(StandardCharsets.UTF_8));
				} finally {
					out.close();
				}
				status = connection.getResponseCode();
			} catch (IOException e) {
				throw new IOException("Unable to reach " + http.getUrl() + ": " + e, e);
			}
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			String body = in == null ? "" : read(in);
			// A SOAP fault comes with status 500 and is returned for the caller to read.
			if (status >= 300 && !(status == 500 && body.contains("Fault"))) {
				throw new IOException("HTTP " + status + " " + connection.getResponseMessage() + " from " + http.getUrl());
			}
			return body;
		} finally {
			connection.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				result.write(buffer, 0, n);
			}
			return new String(result.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}
}
