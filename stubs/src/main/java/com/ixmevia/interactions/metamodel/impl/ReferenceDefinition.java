/*
 * Stand-in for the host platform's class com.ixmevia.interactions.metamodel.impl.ReferenceDefinition: the host is not in this repository.
 */
package com.ixmevia.interactions.metamodel.impl;

import com.ixmevia.interactions.metamodel.AttributeReference;
import com.ixmevia.interactions.metamodel.IDocumentReferenceDefinition;
import com.ixmevia.interactions.metamodel.IReferenceDefinition;
import com.ixmevia.interactions.metamodel.IVersionReferenceDefinition;
import com.ixmevia.interactions.metamodel.ReferenceType;

/** Reference definitions: to an aggregate, to an aggregate version, to a document. */
public class ReferenceDefinition implements IReferenceDefinition {

	private final ReferenceType type;

	protected ReferenceDefinition(ReferenceType type) {
		this.type = type;
	}

	/** The attribute holds an aggregate id (the latest version is meant). */
	public static IReferenceDefinition aggregate() {
		return new ReferenceDefinition(ReferenceType.AGGREGATE);
	}

	/** The attribute holds a version; the aggregate id is in {@code identifier}. */
	public static IVersionReferenceDefinition version(AttributeReference identifier) {
		return new Version(identifier);
	}

	/** The attribute holds a document id stored in the named connection. */
	public static IDocumentReferenceDefinition document(String connection) {
		return new Document(connection);
	}

	@Override
	public ReferenceType getReferenceType() {
		return type;
	}

	@Override
	public String toString() {
		return type.toString();
	}

	private static final class Version extends ReferenceDefinition implements IVersionReferenceDefinition {
		private final AttributeReference identifier;

		Version(AttributeReference identifier) {
			super(ReferenceType.VERSION);
			this.identifier = identifier;
		}

		@Override
		public AttributeReference getIdentifierReference() {
			return identifier;
		}
	}

	private static final class Document extends ReferenceDefinition implements IDocumentReferenceDefinition {
		private final String connection;

		Document(String connection) {
			super(ReferenceType.DOCUMENT);
			this.connection = connection;
		}

		@Override
		public String getConnection() {
			return connection;
		}
	}
}
