package com.ixmevia.plugin.aggregatedao.model.document;

import com.ixmevia.interactions.foundation.GUID;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.foundation.types.DateTimeValue;
import com.ixmevia.interactions.portal.IContentMetadata;
import com.ixmevia.interactions.portal.content.CustomContentProperties;
import com.ixmevia.web.functional.Require;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;

/**
 * This class represents a document record. The document is represented by the following
 * fields:
 * <ul>
 * <li>Name - filename plus extension (e.g. "word encryption 04.doc")</li>
 * <li>Content type - the MIME type (e.g. "application/msword")</li>
 * <li>Content (byte[]) - the raw content of the file.</li>
 * </ul>
 * Since uploaded files are often accompanied by other meaningful attributes (properties) we store them in a separate
 * table which may be linked to the {@link Document Document}. In this case they depend on each other and we should
 * treat them like a single entity (with CASCADE DELETE propagation etc.).
 */
@Entity
@Table(name = "aq_documents")
public class Document implements IContentMetadata
{
	/**
	 * Primary key. getId parses this string with GUID.valueOf, so it must hold GUID text.
	 */
	@Id
	@Column(name = "documentId", nullable = false, length = 255)
	private String documentId;

	@Column(nullable = false, length = 100)
	private String name;

	@Column(nullable = false)
	private java.util.Date creationDate;

	@Column(nullable = true)
	private String createdBy;

	@Column(nullable = true)
	private java.util.Date lastUpdated;

	@Column(nullable = true)
	private String lastUpdatedBy;

	@Column(nullable = true)
	private Long caseId;

	@Column(nullable = false)
	private String contentType;

	/**
	 * Kept equal to the content length by setContent. There is no separate setter.
	 */
	@Column(nullable = false)
	private long contentSize;

	@Lob
	@Column(nullable = false)
	private byte[] content;

	/**
	 * The property rows hold the join column and are loaded together with the document. Removing
	 * an entry from this list deletes its row, and deleting the document deletes them in the
	 * database too.
	 */
	@OneToMany(mappedBy = "document")
	@LazyCollection(LazyCollectionOption.FALSE)
	@Cascade( { CascadeType.ALL, CascadeType.DELETE_ORPHAN })
	@ForeignKey(name = "fk_aq_document_property_d")
	@OnDelete(action = OnDeleteAction.CASCADE)
	@Index(name = "idx_aq_document_property_d")
	private final List<DocumentProperty> properties = new ArrayList<DocumentProperty>();

	/**
	 * Same rules as for properties: role rows are loaded eagerly, removed as orphans and
	 * cascade-deleted in the database.
	 */
	@OneToMany(mappedBy = "document")
	@LazyCollection(LazyCollectionOption.FALSE)
	@Cascade( { CascadeType.ALL, CascadeType.DELETE_ORPHAN })
	@ForeignKey(name = "fk_aq_document_role_d")
	@OnDelete(action = OnDeleteAction.CASCADE)
	@Index(name = "idx_aq_document_role_d")
	private final List<DocumentRole> roles = new ArrayList<DocumentRole>();

	/**
	 * Returns the document ID.
	 * 
	 * @return The document ID.
	 */
	public String getDocumentId()
	{
		return documentId;
	}

	/**
	 * Sets the document ID.
	 * 
	 * @param documentId
	 *            The document ID.
	 */
	public void setDocumentId(String documentId)
	{
		this.documentId = documentId;
	}

	/**
	 * Returns the name of the file.
	 * 
	 * @return The name of the file.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Sets the name of the file.
	 * 
	 * @param name
	 *            The name of the file.
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public DateTimeValue getCreationDate()
	{
		return DateTimeValue.valueOf(creationDate).toDateTimeValue();
	}

	/**
	 * Sets the date the file was uploaded
	 * 
	 * @param uploadDate
	 *            the date the file was uploaded
	 */
	public void setCreationDate(java.util.Date uploadDate)
	{
		this.creationDate = uploadDate;
	}

	@Override
	public String getCreatedBy()
	{
		return createdBy;
	}

	/**
	 * @param userId
	 *            ID of the user who has uploaded the document.
	 */
	public void setCreatedBy(String userId)
	{
		this.createdBy = userId;
	}

	/**
	 * Returns the case ID.
	 * 
	 * @return The case ID.
	 */
	public Long getCaseId()
	{
		return caseId;
	}

	/**
	 * Sets the case ID. This is a case ID of the case the document might be linked to.
	 * 
	 * @param caseId
	 *            The case ID.
	 */
	public void setCaseId(Long caseId)
	{
		this.caseId = caseId;
	}

	/**
	 * Returns the content type (mime type) of the document.
	 * 
	 * @return The content type of the document.
	 */
	public String getContentType()
	{
		return contentType;
	}

	/**
	 * Sets the content type (mime type) of the document.
	 * 
	 * @param contentType
	 *            The content type of the document.
	 */
	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}

	@Override
	public long getSize()
	{
		return contentSize;
	}

	@Override
	public byte[] getContent()
	{
		return content;
	}

	/**
	 * Sets the content of the document.
	 * 
	 * @param content
	 *            The content of the document.
	 */
	public void setContent(byte[] content)
	{
		this.content = content;
		// The size follows the array, so a 3-byte array gives 3 and null gives 0.
		this.contentSize = content != null ? content.length : 0;
	}

	/**
	 * Returns the names of all properties of the document.
	 * 
	 * @return The names of all properties of the document.
	 */
	public String[] getPropertyNames()
	{
		// Names come in list order, one per stored property.
		String[] result = new String[properties.size()];
		for (int i = 0; i < result.length; i++)
		{
			result[i] = properties.get(i).getName();
		}
		return result;
	}

	/**
	 * Returns the value of the property of a document with the given <code>name</code> .
	 * 
	 * @param name
	 *            The name of property.
	 * @return The value of the property with the given name, <code>null</code> if the property is not found.
	 */
	public IValue getPropertyValue(String name)
	{
		// Only the argument is normalized here. findProperty normalizes each stored name before
		// comparing.
		String normalizedName = StringUtil.normalize(name);
		DocumentProperty property = findProperty(normalizedName);
		return property == null ? null : property.getValue();
	}

	/**
	 * Adds a property with the given <code>name</code> and <code>value</code> to the document.
	 * <p>
	 * When the name or value is null, the value is unknown or the document already has a property
	 * of that name, then this method does nothing.
	 * </p>
	 * 
	 * @param name
	 *            The name of property.
	 * @param value
	 *            The value of the property.
	 */
	public void addPropertySafe(String name, IValue value)
	{
		// Unlike addProperty, this ignores bad input instead of throwing.
		if (name == null || value == null || value.isUnknown() || findProperty(StringUtil.normalize(name)) != null)
		{
			return;
		}
		addProperty(name, value);
	}

	/**
	 * Adds a property to set of properties of the document.
	 * 
	 * @param name
	 *            The name of property.
	 * @param value
	 *            The value of the property; it must be known.
	 */
	public void addProperty(String name, IValue value)
	{
		Require.notNull(name, "Parameter 'name' is required");
		Require.known(value, "Document property cannot be unknown");
		// The name is normalized and compared against each stored name after that name is
		// normalized. A match throws.
		if (findProperty(StringUtil.normalize(name)) != null)
		{
			throw new IllegalArgumentException("Property " + name + " already exists");
		}
		DocumentProperty property = new DocumentProperty();
		property.setName(name);
		property.setValue(value);
		// This back-reference is required because DocumentProperty holds the documentId join
		// column. Without it the foreign key is not written.
		property.setDocument(this);
		this.properties.add(property);
	}

	private DocumentProperty findProperty(String name)
	{
		// A null name is rejected here rather than matching nothing.
		if (name == null)
		{
			throw new IllegalArgumentException("name is mandatory");
		}
		for (DocumentProperty property : properties)
		{
			// This is a linear scan, and the first stored name that matches wins.
			if (StringUtil.equal(name, StringUtil.normalize(property.getName())))
			{
				return property;
			}
		}
		return null;
	}

	@Override
	public GUID getId()
	{
		return GUID.valueOf(documentId);
	}

	@Override
	public String getLastUpdatedBy()
	{
		return lastUpdatedBy;
	}

	/**
	 * @param lastUpdatedBy
	 *            The ID of a user who updated the content last time.
	 */
	public void setLastUpdatedBy(String lastUpdatedBy)
	{
		this.lastUpdatedBy = lastUpdatedBy;
	}

	@Override
	public DateTimeValue getLastUpdated()
	{
		return DateTimeValue.valueOf(lastUpdated).toDateTimeValue();
	}

	/**
	 * @param date
	 *            When the content was updated last time.
	 */
	public void setLastUpdated(java.util.Date date)
	{
		this.lastUpdated = date;
	}

	@Override
	public CustomContentProperties getProperties()
	{
		CustomContentProperties props = new CustomContentProperties();
		// Each name is looked up again by scanning, so the cost grows with the square of the
		// property count.
		for (String name : getPropertyNames())
		{
			props.setProperty(name, getPropertyValue(name));
		}
		return props;
	}

	public List<DocumentRole> getRoles()
	{
		return roles;
	}

	/**
	 * The role's document is not set here. The caller must set it, since DocumentRole holds the
	 * join column.
	 */
	public void addRole(DocumentRole role)
	{
		roles.add(role);
	}

	public void deleteRole(DocumentRole role)
	{
		// This matches by identity, as DocumentRole does not override equals. Orphan removal then
		// deletes the row.
		roles.remove(role);
	}

}
