/*
 * Stores portal content in SQL tables through one ISqlConnection. Each document is a row holding
 * its bytes and audit columns. Each custom property is a name row plus a typed value row. Each
 * role is a row holding its lower-cased name. Most public operations check their arguments with
 * Require, call validateUserAuthorization, then run their queries. Failures are wrapped in the
 * matching content exception, while ContentAuthorizationException passes through unchanged.
 * Property values are written by QueryParameterProcessor and read back by QueryResultProcessor;
 * both pick the value column for a data type from AbstractValue.getColumn. The optional full-text
 * indexer is told only about role changes.
 */
package com.ixmevia.plugin.aggregatedao.connectivity;

import com.ixmevia.interactions.foundation.DataType;
import com.ixmevia.interactions.foundation.GUID;
import com.ixmevia.interactions.foundation.IValue;
import com.ixmevia.interactions.foundation.connectivity.IQuery;
import com.ixmevia.interactions.foundation.connectivity.IQueryResult;
import com.ixmevia.interactions.foundation.connectivity.ISqlConnection;
import com.ixmevia.interactions.foundation.exception.SysException;
import com.ixmevia.interactions.foundation.logging.LogFactory;
import com.ixmevia.interactions.foundation.logging.Logger;
import com.ixmevia.interactions.foundation.types.BinaryValue;
import com.ixmevia.interactions.foundation.types.BooleanValue;
import com.ixmevia.interactions.foundation.types.Currency;
import com.ixmevia.interactions.foundation.types.DateTimeValue;
import com.ixmevia.interactions.foundation.types.DateValue;
import com.ixmevia.interactions.foundation.types.IntegerValue;
import com.ixmevia.interactions.foundation.types.NumberValue;
import com.ixmevia.interactions.foundation.types.Percentage;
import com.ixmevia.interactions.foundation.types.StringValue;
import com.ixmevia.interactions.portal.IContentManager;
import com.ixmevia.interactions.portal.IContentMetadata;
import com.ixmevia.interactions.portal.content.CustomContentProperties;
import com.ixmevia.interactions.portal.exception.ContentAuthorizationException;
import com.ixmevia.interactions.portal.exception.CreateContentException;
import com.ixmevia.interactions.portal.exception.DeleteContentException;
import com.ixmevia.interactions.portal.exception.ReadContentException;
import com.ixmevia.interactions.portal.exception.UpdateContentException;
import com.ixmevia.interactions.project.IUserData;
import com.ixmevia.plugin.aggregatedao.fulltext.IFullTextAggregateIndexer;
import com.ixmevia.plugin.aggregatedao.fulltext.repository.FullTextAggregateRepositoryException;
import com.ixmevia.plugin.aggregatedao.model.document.Document;
import com.ixmevia.plugin.aggregatedao.model.document.value.AbstractValue;
import com.ixmevia.web.functional.Functions;
import com.ixmevia.web.functional.ListUtil;
import com.ixmevia.web.functional.Require;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.IOUtils;

/**
 * Content manager that keeps documents in aq_documents, their properties in aq_document_property
 * and aq_document_property_value, and their roles in aq_document_roles (schema: aggregatedao/documents.sql).
 */
public class AggregateContentManager implements IContentManager {

    /**
     * Used only to log a failed full-text index notification after a document's roles were
     * replaced.
     */
    private static final Logger LOG = LogFactory.getLogger(AggregateContentManager.class);

    /**
     * Shared by every query in this class; each query is created per call and closed in a finally
     * block.
     */
    private final ISqlConnection connection;
    /**
     * May be null; updateDocumentRoles checks it before notifying, so a missing indexer only skips
     * index updates.
     */
    private final IFullTextAggregateIndexer indexer;

    public AggregateContentManager(ISqlConnection connection, IFullTextAggregateIndexer indexer) {
        this.connection = Require.notNull(connection, "Parameter 'connection' is required");
        // The indexer is deliberately not validated, because the factory passes null when no
        // indexer bean exists.
        this.indexer = indexer;
    }

    /**
     * Creates the document without any authorization check. The order matters: saveDocument
     * produces the GUID that both the property rows and the role rows reference.
     */
    @Override
    public GUID create(InputStream stream, String fileName, String mimeType, Long caseId, CustomContentProperties userProperties,
            IUserData userData, String[] roleNames) throws CreateContentException {

        Require.notNull(stream, "Parameter 'stream' is required");
        Require.notNull(fileName, "Parameter 'name' is required");
        Require.notNull(userProperties, "Parameter 'properties' is required");
        Require.notNull(userData, "Parameter 'user' is required");

        try {
            // saveDocument generates the id locally and reads the whole stream into memory before
            // inserting.
            GUID documentId = saveDocument(fileName, stream, mimeType, userData);
            saveDocumentProperties(documentId, caseId, userProperties);
            saveDocumentRoles(documentId, roleNames);
            return documentId;
        } catch (Exception e) {
            throw new CreateContentException(fileName, e);
        }
    }

    /**
     * Serves stream-style reads by loading the full content blob on every call and copying one
     * slice into the caller's buffer. It returns the number of bytes copied, or -1 once nothing is
     * left.
     */
    @Override
    public int readBytes(GUID documentId, long position, byte[] buffer, int offset, int length, IUserData userData) throws ReadContentException,
            ContentAuthorizationException {

        Require.notNull(documentId, "Parameter 'id' is required");
        Require.notNegative(position, "Parameter 'position' must not be negative: %d", position);
        Require.notNull(buffer, "Parameter 'buffer' is required");
        Require.notNegative(offset, "Parameter 'offset' must not be negative: %d", offset);
        // This only bounds length by the buffer size; an offset plus length past the buffer end is
        // trimmed further down instead of rejected.
        Require.lessOrEqual(length, buffer.length, "Parameter 'length' should not be greater than %d: %d", buffer.length, length);
        Require.notNull(userData, "Parameter 'user' is required");

        IQuery query = null;
        try {
            // Authorization runs in its own try block so that a ContentAuthorizationException
            // reaches the caller unchanged, while any other failure becomes a
            // ReadContentException.
            validateUserAuthorization(documentId, userData);
        } catch (ContentAuthorizationException e) {
            throw e;
        } catch (Exception e) {
            throw new ReadContentException(documentId, e);
        }

        try {

            query = connection.createQuery("select * from aq_documents where documentId = ?");
            query.setString(documentId.getValue());

            IQueryResult resultSet = query.execute();

            if (!resultSet.next()) {
                // Thrown inside the try block, so the catch below wraps it in another
                // ReadContentException.
                throw new ReadContentException(documentId, "Document with id" + documentId + " not found");
            }

            byte[] content = resultSet.getBytes("content");

            // Caps the copy by the buffer room after offset. For example, a buffer of 16 with
            // offset 12 and length 8 gives min(8, 4) = 4.
            int bytesToCopy = Math.min(length, buffer.length - offset);
            // Caps the copy by the content left after position. For example, 10 content bytes at
            // position 8 leave 2, so at most 2 bytes are copied.
            bytesToCopy = Math.min(bytesToCopy, (content.length - (int) position));

            // Covers position at or past the end, zero length, and offset at the buffer end.
            // Continuing the example, the next call at position 10 gets 0 and returns -1.
            if (bytesToCopy <= 0) {
                return -1;
            }

            System.arraycopy(content, (int) position, buffer, offset, bytesToCopy);

            return bytesToCopy;

        } catch (Exception e) {
            throw new ReadContentException(documentId, e);
        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Builds a Document in two steps: first from the aq_documents row, then by adding every stored
     * custom property. The authorization check is skipped when checkAuthorization is false.
     */
    @Override
    public IContentMetadata readMetadata(GUID documentId, IUserData userData, boolean checkAuthorization) throws ReadContentException,
            ContentAuthorizationException {

        Require.notNull(documentId, "Parameter 'id' is required");
        Require.notNull(userData, "Parameter 'user' is required");

        if (checkAuthorization) {
            try {
                validateUserAuthorization(documentId, userData);
            } catch (ContentAuthorizationException e) {
                throw e;
            } catch (Exception e) {
                throw new ReadContentException(documentId, e);
            }
        }

        // Created before both queries because the second query adds properties to the same
        // instance.
        Document document = new Document();

        IQuery query = null;
        try {

            query = connection.createQuery("select * from aq_documents where documentId = ?");
            query.setString(documentId.getValue());

            IQueryResult resultSet = query.execute();

            if (!resultSet.next()) {
                throw new ReadContentException(documentId, "Document with id" + documentId + " not found");
            }

            document.setDocumentId(documentId.getValue());
            // The get helpers turn null or unknown column values into Java null, so absent columns
            // leave the Document fields null.
            document.setName(getString(resultSet.getString("name")));
            document.setContentType(getString(resultSet.getString("contentType")));
            // caseId is read as an integer value and widened to Long, matching how
            // saveDocumentProperties binds it with setLong.
            document.setCaseId(getLong(resultSet.getIntegerValue("caseId")));
            document.setCreationDate(getDate(resultSet.getDateTime("creationDate")));
            document.setCreatedBy(getString(resultSet.getString("createdBy")));
            document.setLastUpdated(getDate(resultSet.getDateTime("lastUpdated")));
            document.setLastUpdatedBy(getString(resultSet.getString("lastUpdatedBy")));
            // The full content bytes are loaded into the metadata object as well.
            document.setContent(resultSet.getBytes("content"));

        } catch (Exception e) {
            throw new ReadContentException(documentId, e);
        } finally {
            if (query != null) {
                query.close();
            }
        }

        try {

            // Reset first so that if createQuery fails, the finally block does not close the
            // already-closed first query again.
            query = null;
            // Pairs each property name with its typed value row. The value row stores the data
            // type name in its type column and the value in the column for that type.
            query = connection
                    .createQuery("select a.name, b.* from aq_document_property a inner join aq_document_property_value b on b.documentPropertyId = a.id where a.documentId = ?");

            query.setString(documentId.getValue());

            IQueryResult resultSet = query.execute();

            // One processor serves all rows. The name must be set with withName before each
            // process call, because the name is held as mutable state.
            QueryResultProcessor processor = new QueryResultProcessor(resultSet, document);

            while (resultSet.next()) {
                // The type column holds value.getDataType().getName() as written by
                // saveDocumentProperties, and process uses it to choose which value column to
                // read.
                processor.withName(resultSet.getString("name")).process(resultSet.getString("type"));
            }

        } catch (Exception e) {
            throw new ReadContentException(documentId, e);
        } finally {
            if (query != null) {
                query.close();
            }
        }

        return document;
    }

    /**
     * Returns the stored role names after authorization. Because names are lower-cased on insert,
     * the result is lower case. Rows with an unknown name are skipped, and a document without
     * roles yields an empty array.
     */
    @Override
    public String[] readRoles(GUID documentGuid, IUserData userData) throws ReadContentException, ContentAuthorizationException {

        Require.notNull(documentGuid, "Parameter 'id' is required");
        Require.notNull(userData, "Parameter 'user' is required");

        try {
            validateUserAuthorization(documentGuid, userData);
        } catch (ContentAuthorizationException e) {
            throw e;
        } catch (Exception e) {
            throw new ReadContentException(documentGuid, e);
        }

        IQuery query = null;
        List<String> roles = new ArrayList<String>();
        try {
            query = connection.createQuery("select * from aq_document_roles where documentId = ?");
            query.setString(documentGuid.getValue());

            IQueryResult resultSet = query.execute();
            while (resultSet.next()) {
                StringValue roleName = resultSet.getString("roleName");
                if (!roleName.isUnknown()) {
                    roles.add(roleName.stringValue());
                }
            }
        } catch (Exception e) {
            throw new ReadContentException(documentGuid, e);
        } finally {
            if (query != null) {
                query.close();
            }
        }

        return roles.toArray(new String[roles.size()]);
    }

    /**
     * Replaces the full role set. An empty array removes every role, which opens the document to
     * every user.
     */
    @Override
    public void update(GUID documentId, String[] roles, IUserData userData) throws ContentAuthorizationException {

        Require.notNull(documentId, "Parameter 'id' is required");
        Require.notNull(roles, "Parameter 'new roles' is required");
        Require.notNull(userData, "Parameter 'user' is required");

        try {
            validateUserAuthorization(documentId, userData);
        } catch (ContentAuthorizationException e) {
            throw e;
        } catch (Exception e) {
            throw new UpdateContentException(documentId, e);
        }

        try {
            // Deletes the existing roles, inserts the new ones and notifies the indexer; see
            // updateDocumentRoles.
            updateDocumentRoles(documentId, roles);
        } catch (Exception e) {
            throw new UpdateContentException(documentId, e);
        }
    }

    /**
     * Replaces content, name, type, caseId and custom properties. Roles are left untouched.
     */
    @Override
    public void update(GUID documentGuid, InputStream contentStream, String fileName, String contentType, Long caseId,
            CustomContentProperties userProperties, IUserData userData) throws UpdateContentException, ContentAuthorizationException {

        Require.notNull(documentGuid, "Parameter 'id' is required");
        Require.notNull(contentStream, "Parameter 'stream' is required");
        Require.notNull(userProperties, "Parameter 'properties' is required");
        Require.notNull(userData, "Parameter 'user' is required");

        try {
            validateUserAuthorization(documentGuid, userData);
        } catch (ContentAuthorizationException e) {
            throw e;
        } catch (Exception e) {
            throw new UpdateContentException(documentGuid, e);
        }

        try {
            updateDocument(documentGuid, contentStream, fileName, contentType, userData);
            // Properties are replaced, not merged: old property rows are deleted before the new
            // set is inserted, so names absent from userProperties disappear.
            deleteProperties(documentGuid);
            saveDocumentProperties(documentGuid, caseId, userProperties);
        } catch (Exception e) {
            throw new UpdateContentException(documentGuid, e);
        }
    }

    /**
     * Replaces only the content, name and type, together with the last-update stamp. Properties,
     * caseId and roles are left unchanged.
     */
    @Override
    public void update(GUID documentGuid, InputStream contentStream, String fileName, String contentType, IUserData userData)
            throws UpdateContentException, ContentAuthorizationException {

        Require.notNull(documentGuid, "Parameter 'id' is required");
        Require.notNull(contentStream, "Parameter 'stream' is required");
        Require.notNull(fileName, "Parameter 'name' is required");
        Require.notNull(userData, "Parameter 'user' is required");

        try {
            validateUserAuthorization(documentGuid, userData);
        } catch (ContentAuthorizationException e) {
            throw e;
        } catch (Exception e) {
            throw new UpdateContentException(documentGuid, e);
        }

        try {
            updateDocument(documentGuid, contentStream, fileName, contentType, userData);
        } catch (Exception e) {
            throw new UpdateContentException(documentGuid, e);
        }
    }

    /**
     * Replaces caseId and the custom properties, leaving the content intact. It still stamps
     * lastUpdated and lastUpdatedBy through updateDocument(GUID, IUserData).
     */
    @Override
    public void update(GUID id, Long caseId, CustomContentProperties userProperties, IUserData userData) throws UpdateContentException,
            ContentAuthorizationException {

        Require.notNull(id, "Parameter 'id' is required");
        Require.notNull(userProperties, "Parameter 'properties' is required");
        Require.notNull(userData, "Parameter 'user' is required");

        try {
            validateUserAuthorization(id, userData);
        } catch (ContentAuthorizationException e) {
            throw e;
        } catch (Exception e) {
            throw new UpdateContentException(id, e);
        }

        try {
            updateDocument(id, userData);
            deleteProperties(id);
            saveDocumentProperties(id, caseId, userProperties);
        } catch (Exception e) {
            throw new UpdateContentException(id, e);
        }
    }

    /**
     * Deletes the aq_documents row for the id. The row count is not checked, so an unknown id
     * completes without error.
     */
    @Override
    public void delete(GUID documentGUID, IUserData userData, boolean checkAuthorization) throws DeleteContentException,
            ContentAuthorizationException {

        Require.notNull(documentGUID, "Parameter 'id' is required");
        Require.notNull(userData, "Parameter 'user' is required");

        if (checkAuthorization) {
            try {
                validateUserAuthorization(documentGUID, userData);
            } catch (ContentAuthorizationException e) {
                throw e;
            } catch (Exception e) {
                throw new DeleteContentException(documentGUID, e);
            }
        }

        IQuery query = null;
        try {

            query = connection.createQuery("delete from aq_documents where documentId = ?");
            query.setString(documentGUID.getValue());

            query.executeUpdate();
        } catch (Exception e) {
            throw new DeleteContentException(documentGUID, e);

        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Turns the authorization check into a boolean. Any other failure, such as a query error, also
     * yields false rather than an exception.
     */
    @Override
    public boolean isAuthorized(GUID documentId, IUserData userData) {

        Require.notNull(documentId, "Parameter 'id' is required");
        Require.notNull(userData, "Parameter 'user' is required");

        try {
            validateUserAuthorization(documentId, userData);
            return true;
        } catch (ContentAuthorizationException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shared null-mapping for column reads. Both a missing value object and an unknown value
     * become null.
     */
    private String getString(IValue value) {
        return value != null && !value.isUnknown() ? value.stringValue() : null;
    }

    private Date getDate(IValue value) {
        return value != null && !value.isUnknown() ? value.dateValue() : null;
    }

    private Long getLong(IValue value) {
        return value != null && !value.isUnknown() ? value.longValue() : null;
    }

    /**
     * Touches only the audit columns, used when properties change but the content does not.
     */
    private void updateDocument(GUID documentGuid, IUserData userData) {
        IQuery query = null;
        try {
            query = connection.createQuery("UPDATE aq_documents SET lastUpdated = ?, lastUpdatedBy = ? WHERE documentId = ?");

            query.setDate(new Date());
            query.setString(userData.getUserId());
            query.setString(documentGuid.getValue());

            query.executeUpdate();

        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Reads the whole stream into memory. The parameters are positional, so the set calls must
     * follow the placeholder order: content, size, type, name, time, user, id.
     */
    private void updateDocument(GUID id, InputStream contentStream, String fileName, String contentType, IUserData userData) throws IOException {
        IQuery query = null;
        try {
            query = connection
                    .createQuery("UPDATE aq_documents SET content = ?, contentSize = ?, contentType = ?, name = ?, lastUpdated = ?, lastUpdatedBy = ? WHERE documentId = ?");

            byte[] contentBytes = IOUtils.toByteArray(contentStream);

            query.setBytes(contentBytes);

            // contentSize is derived from the bytes actually read, so it always matches the stored
            // blob.
            query.setInteger(contentBytes.length);
            query.setString(contentType);
            query.setString(fileName);
            query.setDateTimeValue(new DateTimeValue(new Date()));
            query.setString(userData.getUserId());

            query.setString(id.getValue());

            query.executeUpdate();

        } finally {
            if (query != null) {
                query.close();
            }
        }
    }

    /**
     * Replaces roles by deleting every row for the document and inserting the new set; the two
     * steps are separate statements.
     */
    private void updateDocumentRoles(GUID id, String[] newRoles) {
        Require.notNull(id, "Parameter 'id' is required");

        IQuery query = null;
        try {
            query = connection.createQuery("DELETE FROM aq_document_roles WHERE documentId =?");
            query.setString(id.getValue());
            query.executeUpdate();

        } finally {
            if (query != null) {
                query.close();
            }
        }
        // A null array inserts nothing, leaving the document with no roles and therefore readable
        // by any user.
        saveDocumentRoles(id, newRoles);

        // An index failure is only logged, so the role change in the database stands even if the
        // full-text index is stale.
        if (this.indexer != null) {
            try {
                this.indexer.notifyRolesChanged(id.getValue());
            } catch (FullTextAggregateRepositoryException e) {
                LOG.error("could not update full-text index with new document roles for document " + id, e);
            }
        }
    }

    /**
     * Removes the aq_document_property rows for the document so that saveDocumentProperties can
     * insert a fresh set.
     */
    private void deleteProperties(GUID documentGuid) {
        IQuery query = null;
        try {
            query = connection.createQuery("DELETE FROM aq_document_property WHERE documentId = ?");
            query.setString(documentGuid.getValue());
            query.executeUpdate();

        } finally {
            if (query != null) {
                query.close();
            }
        }

    }

    /**
     * Inserts a new document row under a freshly generated GUID and returns it.
     */
    private GUID saveDocument(String fileName, InputStream stream, String mimeType, IUserData userData) throws IOException {

        GUID documentId = GUID.generate();

        byte[] contentBytes = null;

        // The stream is consumed before any query is created, so an IOException here leaves
        // nothing to close.
        contentBytes = IOUtils.toByteArray(stream);

        IQuery query = null;

        try {
            query = this.connection
                    .createQuery("insert into aq_documents (documentId, name, contentSize, contentType, creationDate, createdBy, content) values (?,?,?,?,?,?,?)");
            query.setString(documentId.getValue());
            query.setString(fileName);
            query.setLong(contentBytes.length);
            query.setString(mimeType);
            query.setDateTimeValue(DateTimeValue.createNow());
            query.setString(userData.getUserId());
            query.setBytes(contentBytes);

            query.executeUpdate();

        } finally {
            if (query != null) {
                query.close();
            }
        }

        return documentId;
    }

    /**
     * First writes caseId on the document row. Then, for each property, it inserts a name row,
     * reads its generated id, and inserts a value row that references it.
     */
    private void saveDocumentProperties(GUID documentId, Long caseId, CustomContentProperties userProperties) throws SysException {

        IQuery query = null;

        try {
            query = this.connection.createQuery("UPDATE aq_documents SET caseId = ? WHERE documentId = ?");

            // A null caseId is bound as an INTEGER NULL, which clears any previous case link on
            // update.
            if (caseId == null) {
                query.setNull(DataType.INTEGER);
            } else {
                query.setLong(caseId);
            }

            query.setString(documentId.getValue());
            query.executeUpdate();
        } finally {
            if (query != null) {
                query.close();
            }
        }

        for (String propertyName : userProperties.getProperties()) {
            IValue value = userProperties.getProperty(propertyName);

            long propertyId = -1;

            query = null;
            try {
                // The second argument names the generated key column so that getIdentity can
                // return the new id after executeUpdate.
                query = this.connection.createQuery("INSERT INTO aq_document_property (name, documentId) VALUES (?, ?)", "id");
                query.setString(propertyName);
                query.setString(documentId.getValue());

                query.executeUpdate();

                propertyId = query.getIdentity();

            } finally {
                if (query != null) {
                    query.close();
                }
            }
            // An id of 0 or below counts as failure and aborts the loop, so the properties after
            // this one are not saved.
            if (propertyId <= 0) {
                throw new SysException("Error retrieving generated id for document property: " + propertyName);
            }

            query = null;
            try {
                // The value column depends on the data type, so the SQL text is built per
                // property. The three placeholders are the property id, the type name and the
                // value.
                String columnName = AbstractValue.getColumn(value.getDataType());
                query = this.connection.createQuery(String.format("INSERT INTO aq_document_property_value (documentPropertyId, type, %s) VALUES (?,?,?)",
                        columnName));

                query.setLong(propertyId);
                query.setString(value.getDataType().getName());

                // Binds the third placeholder through the QueryParameterProcessor overload that
                // fits the value's type; it must come after the first two binds.
                IValueProcessor.process(value, new QueryParameterProcessor(query));
                query.executeUpdate();

            } finally {
                if (query != null) {
                    query.close();
                }
            }
        }
    }

    /**
     * Inserts one row per role. A null array is a no-op.
     */
    private void saveDocumentRoles(GUID documentId, String[] roles) {
        Require.notNull(documentId, "Parameter 'documentId' is required");

        if (roles == null) {
            return;
        }
        for (String role : roles) {
            IQuery query = null;
            try {
                query = this.connection.createQuery("INSERT INTO aq_document_roles (roleName, documentId) VALUES (?, ?)", "id");
                // Lower-casing here, and on the user's roles in validateUserAuthorization, makes
                // role matching case-insensitive.
                query.setString(role.toLowerCase());
                query.setString(documentId.getValue());

                query.executeUpdate();
            } finally {
                if (query != null) {
                    query.close();
                }
            }
        }

    }

    // A document without roles is accessible to every user; otherwise the user needs one of its roles.
    private void validateUserAuthorization(GUID documentId, IUserData userData) throws ContentAuthorizationException {

        Require.notNull(documentId, "Parameter 'id' is required");
        Require.notNull(userData, "Parameter 'user' is required");

        // Tells a document with no role rows, which is allowed, apart from one whose rows matched
        // none of the user's roles, which is denied.
        boolean documentHasRoles = false;
        IQuery query = null;
        try {
            query = this.connection.createQuery("select * from aq_document_roles where documentId = ?");
            query.setString(documentId.getValue());

            IQueryResult roles = query.execute();
            // Lower-cased to match the stored names. For example, user role "Admin" matches a
            // stored "admin".
            List<String> userRoles = ListUtil.map(userData.getRoles(), Functions.TO_LOWERCASE);

            while (roles.next()) {

                // Set before the unknown check, so a document whose only role row has an unknown
                // name still counts as restricted and denies every user.
                documentHasRoles = true;
                StringValue role = roles.getString("roleName");

                if (!role.isUnknown() && userRoles.contains(role.stringValue())) {
                    // Returning from inside try still runs the finally block, so the query is
                    // closed on success.
                    return;
                }
            }
        } finally {
            if (query != null) {
                query.close();
            }
        }

        // Reached only when no row matched. For example, stored roles {"editor"} with user roles
        // ["viewer"] throw here.
        if (documentHasRoles) {
            throw new ContentAuthorizationException(documentId, userData.getUserName());
        }
    }

    /**
     * Binds one value as the next positional parameter of the wrapped query. Each overload maps a
     * value type to a matching setter.
     */
    private static class QueryParameterProcessor extends IValueProcessor {

        private final IQuery query;

        public QueryParameterProcessor(IQuery query) {
            this.query = Require.notNull(query, "Parameter 'query' is required");
        }

        @Override
        public void process(BinaryValue value) {
            this.query.setBytes(value.binaryValue());
        }

        @Override
        public void process(BooleanValue value) {
            this.query.setBoolean(value.booleanValue());
        }

        /**
         * Currency, NumberValue and Percentage are all bound as double.
         */
        @Override
        public void process(Currency value) {
            this.query.setDouble(value.doubleValue());
        }

        @Override
        public void process(DateTimeValue value) {
            this.query.setDateTimeValue(value);
        }

        @Override
        public void process(DateValue value) {
            this.query.setDateValue(value);
        }

        /**
         * IntegerValue is bound as a long, the same setter used for ids and caseId.
         */
        @Override
        public void process(IntegerValue value) {
            this.query.setLong(value.longValue());
        }

        @Override
        public void process(NumberValue value) {
            this.query.setDouble(value.doubleValue());
        }

        @Override
        public void process(Percentage value) {
            this.query.setDouble(value.doubleValue());
        }

        @Override
        public void process(StringValue value) {
            this.query.setStringValue(value);
        }

        /**
         * Binds a NULL typed with the value's data type.
         */
        @Override
        public void processUnknown(IValue value) {
            this.query.setNull(value.getDataType());
        }
    }

    /**
     * Reads the value column for one data type from the result's current row and adds it to the
     * document under the current name. The caller advances the result and sets the name before
     * each call.
     */
    private static class QueryResultProcessor extends DataTypeProcessor {

        private IQueryResult result;
        private Document document;
        private String name;

        public QueryResultProcessor(IQueryResult result, Document document) {
            this.result = Require.notNull(result, "Parameter 'result' is required");
            this.document = Require.notNull(document, "Parameter 'document' is required");
        }

        public QueryResultProcessor withName(StringValue name) {
            // A null or unknown name becomes a Java null and is passed as such to addPropertySafe.
            this.name = name == null || name.isUnknown() ? null : name.stringValue();
            return this;
        }

        @Override
        public void processBinary() {
            String columnName = AbstractValue.getColumn(DataType.BINARY);
            // getBytes returns raw bytes, so they are wrapped with BinaryValue.valueOf. The other
            // types read typed values directly.
            this.document.addPropertySafe(this.name, BinaryValue.valueOf(result.getBytes(columnName)));
        }

        @Override
        public void processBoolean() {
            String columnName = AbstractValue.getColumn(DataType.BOOLEAN);
            this.document.addPropertySafe(this.name, result.getBooleanValue(columnName));
        }

        @Override
        public void processCurrency() {
            String columnName = AbstractValue.getColumn(DataType.CURRENCY);
            this.document.addPropertySafe(this.name, result.getCurrency(columnName));
        }

        @Override
        public void processDateTime() {
            String columnName = AbstractValue.getColumn(DataType.DATETIME);
            this.document.addPropertySafe(this.name, result.getDateTime(columnName));
        }

        @Override
        public void processDate() {
            String columnName = AbstractValue.getColumn(DataType.DATE);
            this.document.addPropertySafe(this.name, result.getDate(columnName));
        }

        @Override
        public void processInteger() {
            String columnName = AbstractValue.getColumn(DataType.INTEGER);
            this.document.addPropertySafe(this.name, result.getIntegerValue(columnName));
        }

        @Override
        public void processNumber() {
            String columnName = AbstractValue.getColumn(DataType.NUMBER);
            this.document.addPropertySafe(this.name, result.getNumberValue(columnName));
        }

        @Override
        public void processPercentage() {
            String columnName = AbstractValue.getColumn(DataType.PERCENTAGE);
            this.document.addPropertySafe(this.name, result.getPercentage(columnName));
        }

        @Override
        public void processString() {
            String columnName = AbstractValue.getColumn(DataType.STRING);
            this.document.addPropertySafe(this.name, result.getString(columnName));
        }
    }

}
