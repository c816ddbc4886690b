/*
 * Stand-in for the host platform's class com.ixmevia.interactions.ds.studio.r8.IxmeviaStudioClient: the host is not in this repository.
 */
package com.ixmevia.interactions.ds.studio.r8;

import com.ixmevia.interactions.foundation.connectivity.ISoapConnection;
import com.ixmevia.interactions.foundation.xml.exception.XmlParseException;
import com.ixmevia.interactions.foundation.xml.parsing.IXmlNode;
import com.ixmevia.interactions.foundation.xml.parsing.XmlDOMParser;

import java.io.IOException;

/**
 * Client of the studio's management service over a SOAP connection. Each call is a real request
 * to the configured URL; a failing request throws IOException.
 */
public class IxmeviaStudioClient {

	static final String NAMESPACE = "urn:ixmevia:studio:management";

	private final ISoapConnection connection;

	public IxmeviaStudioClient(ISoapConnection connection) {
		this.connection = connection;
	}

	/** The identity the connection is logged in as, as the service reports it. */
	public String getCurrentIdentity() throws IOException {
		return call("GetCurrentIdentity");
	}

	/** Calls an operation without arguments and returns the text of the response element. */
	private String call(String operation) throws IOException {
		String envelope = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><" + operation + " xmlns=\""
				+ NAMESPACE + "\"/></soap:Body></soap:Envelope>";
		String response = connection.sendRequest(NAMESPACE + "/" + operation, envelope);
		IXmlNode body;
		try {
			body = find(new XmlDOMParser().parse(response), "Body");
		} catch (XmlParseException e) {
			throw new IOException("The studio sent no SOAP response to " + operation, e);
		}
		IXmlNode[] content = body == null ? new IXmlNode[0] : body.getChildren();
		if (content.length == 0) {
			throw new IOException("The studio sent an empty response to " + operation);
		}
		if (localName(content[0]).equals("Fault")) {
			IXmlNode reason = find(content[0], "faultstring");
			throw new IOException("The studio refused " + operation + ": " + (reason != null ? reason.getValue() : content[0].getValue()));
		}
		return content[0].getValue().trim();
	}

	private static IXmlNode find(IXmlNode node, String localName) {
		if (localName(node).equals(localName)) {
			return node;
		}
		for (IXmlNode child : node.getChildren()) {
			IXmlNode found = find(child, localName);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static String localName(IXmlNode node) {
		return node.getName().substring(node.getName().indexOf(':') + 1);
	}
}
