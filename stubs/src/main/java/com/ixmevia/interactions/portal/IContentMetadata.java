/*
 * Stand-in for the host platform's class com.ixmevia.interactions.portal.IContentMetadata: the host is not in this repository.
 */
package com.ixmevia.interactions.portal;

import com.ixmevia.interactions.foundation.GUID;
import com.ixmevia.interactions.foundation.types.DateTimeValue;
import com.ixmevia.interactions.portal.content.CustomContentProperties;

/** A stored document: its content and what is known about it. */
public interface IContentMetadata {

	GUID getId();

	String getName();

	String getContentType();

	long getSize();

	byte[] getContent();

	DateTimeValue getCreationDate();

	String getCreatedBy();

	DateTimeValue getLastUpdated();

	String getLastUpdatedBy();

	CustomContentProperties getProperties();
}
