package com.ixmevia.plugin.aggregatedao.model.document;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.hibernate.annotations.Index;
import org.hibernate.annotations.OnDelete;
import org.hibernate.annotations.OnDeleteAction;

/**
 * This entity is related to {@link Document} table and represents one of many roles of a document.
 */
@Entity
@Table(name = "aq_document_roles")
public class DocumentRole
{

	/**
	 * This entity holds the documentId join column, so a role is only linked once setDocument is
	 * called. Deleting the document deletes its roles in the database.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO, generator = "SG_document_roles")
	@SequenceGenerator(name = "SG_document_roles", sequenceName = "aq_document_roles_s")
	private long id;

	/* The document this role is related to. */
	@ManyToOne
	@JoinColumn(name = "documentId")
	@OnDelete(action = OnDeleteAction.CASCADE)
	@Index(name = "idx_aq_document_roles_d")
	private Document document;

	/* The name of the role. */
	@Column(name = "roleName", nullable = false, length = 100)
	@Index(name = "idx_aq_document_roles_r")
	private String name;

	/**
	 * Returns the document this role belongs to.
	 * 
	 * @return The document this role belongs to.
	 */
	public Document getDocument()
	{
		return document;
	}

	/**
	 * Sets the document this role belongs to.
	 * 
	 * @param document
	 *            The document this role belongs to.
	 */
	public void setDocument(Document document)
	{
		this.document = document;
	}

	/**
	 * Returns the name of the role.
	 * 
	 * @return The name of the role.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Sets the name of the role.
	 * 
	 * @param name
	 *            The name of the role.
	 */
	public void setName(String name)
	{
		// The name is required and must fit the 100-character roleName column.
		this.name = name;
	}

}
