package com.ixmevia.plugin.dev.widget.session.savesession.file;

import com.ixmevia.interactions.foundation.Version;
import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.exception.InvalidStateException;
import com.ixmevia.interactions.foundation.io.IResource;
import com.ixmevia.interactions.foundation.io.ResourceException;
import com.ixmevia.interactions.foundation.io.resource.FileResource;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.interactions.foundation.types.DateTimeValue;
import com.ixmevia.interactions.portal.ApplicationID;
import com.ixmevia.plugin.dev.widget.session.savesession.ISavedSessionManager;
import com.ixmevia.plugin.dev.widget.session.savesession.SavedSession;
import com.ixmevia.web.IIxmeviaSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Session manager that manages the saved sessions inside a given directory on
 * the server.
 * <p/>
 * For every session saved two files will be created:
 * <ul>
 * <li>[page name]_[date]_[time].info: File containing the following information:
 * time,description,page,ui,theme,appVersion,export.</li>
 * <li>[page name]_[date]_[time].xml: export of the current session</li>
 * </ul>
 */
public final class SavedSessionManager implements ISavedSessionManager
{
    private static final Logger LOG = LoggerFactory.getLogger(SavedSessionManager.class);

    /**
     * This is null when the constructor's checks failed. isEnabled reports exactly this.
     */
    private final IResource sessionFolder;

    /**
     * Creates a new session manager for the provided folder path. The path is
     * expected to exist on the server and be readable/writeable.
     */
    public SavedSessionManager(String sessionFolder)
    {
        // A bad or missing folder never throws out of the constructor. The folder is checked first, then
        // writability. Any failure is logged and leaves the manager disabled.
        IResource sessionFolderResource = null;
        try
        {
            if (sessionFolder == null)
            {
                throw new ResourceException("No session directory configured.");
            }
            sessionFolderResource = new FileResource(new File(sessionFolder));
            if (!sessionFolderResource.getInfo().isFolder())
            {
                throw new ResourceException("The session directory '" + sessionFolder + "' is not a valid directory.");
            }

            if (sessionFolderResource.getInfo().isReadOnly())
            {
                throw new ResourceException("The session directory '" + sessionFolder + "' is not writeable.");
            }

            LOG.debug("Sessions will be saved to folder '{}'", sessionFolder);
        }
        catch (ResourceException error)
        {
            LOG.error("Failed to initailize session manager, error: " + error.getMessage(), error);
            sessionFolderResource = null;
        }

        this.sessionFolder = sessionFolderResource;
    }

    /**
     * Returns a list of saved sessions for the provided application. Every
     * saved session consists of 2 files: [page name]_[timestamp].xml: The session
     * xml to be restored. [page name]_[timestamp].info: Meta-data about the saved session.
     *
     * @param application the name of the application to get sessions for.
     * @return a list of saved sessions.
     */
    public SavedSession[] getSavedSessionsForApplication(String application)
    {
        IResource applicationFolder = getApplicationFolder(application, false);
        if (applicationFolder == null)
        {
            // A missing application folder gives null, the same result as a folder with no valid
            // sessions.
            return null;
        }
        File[] sessionFiles = new File(applicationFolder.getInfo().getURI()).listFiles(new SavedSessionFilter());

        List<SavedSession> savedSessions = new ArrayList<SavedSession>(16);
        for (int index = 0; index < sessionFiles.length; index++)
        {
            File sessionFile = sessionFiles[index];
            // Each file is parsed on its own, so one unreadable or incomplete file is skipped
            // without hiding the others.
            SavedSession session = parseSessionInfo(sessionFile);
            if (session != null)
            {
                savedSessions.add(session);
            }
        }

        // Callers get null rather than an empty array when nothing valid was found.
        if (savedSessions.isEmpty())
        {
            return null;
        }
        else
        {
            SavedSession[] result = new SavedSession[savedSessions.size()];
            savedSessions.toArray(result);
            return result;
        }
    }

    private SavedSession parseSessionInfo(File sessionFile)
    {
        try
        {
            InputStream istream = new FileInputStream(sessionFile);
            Properties properties = new Properties();
            try
            {
                properties.load(istream);
            }
            finally
            {
                // The stream is closed even when load fails. The IOException then reaches the
                // catch below.
                istream.close();
            }

            String pageName = properties.getProperty("page");
            DateTimeValue timestamp = (DateTimeValue) DateTimeValue.valueOf(properties.getProperty("time"));
            String description = properties.getProperty("description");
            String webUI = properties.getProperty("ui");
            String theme = properties.getProperty("theme");
            Version appVersion = Version.valueOf(properties.getProperty("appVersion"));
            String export = properties.getProperty("export");

            // Only page and export are mandatory. The remaining properties may be absent.
            if (StringUtil.isEmpty(pageName) || StringUtil.isEmpty(export))
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug("[parseSessionInfo] Discarding file " + sessionFile.getName() + " due to missing information, at least the page and export should be present.");
                }

                return null;
            }

            // The export is resolved next to the .info file. Its name is returned as the id that
            // getSavedSessionXmlById and deleteSession expect.
            File exportedSessionXml = new File(sessionFile.getParentFile(), export + ".xml");
            if (!exportedSessionXml.exists())
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug("[parseSessionInfo] Discaring file " + sessionFile.getName() + " as the export " + export + " could not be found.");
                }

                return null;
            }

            return new SavedSession(export, pageName, timestamp, description, webUI, theme, appVersion);
        }
        catch (IOException error)
        {
            LOG.warn("[parseSessionInfo] Failed to parse session information from file: " + sessionFile, error);
            return null;
        }
    }

    private IResource getApplicationFolder(String application, boolean create)
    {
        try
        {
            // The name is lower-cased, so application names differing only in case share one
            // folder.
            String folderName = application.toLowerCase();
            IResource folder = getChild(sessionFolder, folderName);
            // Read paths pass false so that listing or loading never creates folders.
            if (create && !folder.getInfo().exists())
            {
                folder.createFolder();
            }

            // A missing entry, or a plain file with the application's name, yields null.
            if (folder.getInfo().isFolder())
            {
                return folder;
            }
            else
            {
                return null;
            }
        }
        catch (ResourceException e)
        {
            if (LOG.isDebugEnabled())
            {
                LOG.debug("[getApplicationFolder] No session directory found for application: " + application);
            }

            return null;
        }
    }

    private static IResource getChild(IResource folder, String name) throws ResourceException
    {
        // Only bare names of direct children are accepted. For example "a/b", "a\b", "." and ".."
        // are rejected. Any name that File would reduce to a different last segment is also
        // rejected.
        if (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || !new File(name).getName().equals(name)
                || ".".equals(name) || "..".equals(name))
        {
            throw new ResourceException("The name '" + name + "' does not denote an entry of the session directory.");
        }
        return folder.getRelative(name);
    }

    /**
     * Returns the session xml of the provided project and export identifier.
     *
     * @param application the name of the application.
     * @param id          the export id of the session to restore.
     * @return the xml representing the state of the session to restore.
     * @throws ResourceException if the resource could not be read.
     * @throws IOException       if the file could not be read.
     */
    public String getSavedSessionXmlById(String application, String id) throws ResourceException, IOException
    {
        IResource sessionFolder = getApplicationFolder(application, false);
        if (sessionFolder == null)
        {
            // A missing application folder is reported as InvalidStateException, not
            // ResourceException.
            throw new InvalidStateException("The session folder for application '" + application + "' could not be found.");
        }
        StringBuffer sessionXml = new StringBuffer(4096);
        // The id must be a bare file name. getChild rejects it otherwise.
        Reader reader = getChild(sessionFolder, id + ".xml").asReader();
        try
        {
            char[] buffer = new char[4096];
            while (true)
            {
                int count = reader.read(buffer);
                // read returns -1 at end of stream, which ends the loop.
                if (count <= 0)
                {
                    break;
                }
                sessionXml.append(buffer, 0, count);
            }
        }
        finally
        {
            reader.close();
        }
        return sessionXml.toString();
    }

    /**
     * Saves the session state with a description in the current file storage.
     *
     * @param description the description of the session state.
     * @param session     the Ixmevia session of which the state is stored.
     * @throws IOException  if anything goes wrong while exporting and saving the file.
     * @throws AppException if anything goes wrong while exporting and saving the file.
     */
    public void saveSession(String description, IIxmeviaSession session) throws IOException, AppException
    {
        // This saves without child sessions, so no childSessions property is written.
        saveSession(description, session, null);
    }

    /**
     * Saves the session state with a description in the current file storage.
     * Optional, list of iterated session can be added. These iterated
     * session will be stored in seperate xml file having a reference in the
     * main session .info file
     *
     * @param description   the description of the session state.
     * @param session       the Ixmevia session of which the state is stored.
     * @param childSessions If the session has iterated session, it is to be
     *                      passed into the list
     * @throws IOException  if anything goes wrong while exporting and saving the file.
     * @throws AppException if anything goes wrong while exporting and saving the file.
     */
    public void saveSession(String description, IIxmeviaSession session, List<IIxmeviaSession> childSessions) throws IOException, AppException
    {
        ApplicationID applicationId = session.getProjectDetails().getId();
        String pageName = session.getCurrentPage() != null ? session.getCurrentPage().getName() : "";
        // All state XML is captured before any file is touched.
        String stateXml = session.getMonitor().getCurrentState();
        Map<String,String> childStateXmls = new HashMap<String, String>();
        if (childSessions != null && !childSessions.isEmpty())
        {
            for (IIxmeviaSession childSession : childSessions)
            {
                // The map is keyed by session id. Two children with the same id keep only the last
                // state.
                childStateXmls.put(childSession.getSessionId(), childSession.getMonitor().getCurrentState());
            }
        }

        if (LOG.isDebugEnabled())
        {
            LOG.debug("Saving session for application: " + applicationId.getName());
        }

        // One timestamp feeds both the "time" property and the file name, so the two always match.
        DateTimeValue time = DateTimeValue.createNow();

        IResource sessionFolder = getApplicationFolder(applicationId.getName(), true);
        if (sessionFolder == null)
        {
            throw new IOException("The session folder for application '" + applicationId.getName() + "' could not be created.");
        }

        String fileName = generateFileName(pageName, time);

        IResource infoFile = sessionFolder.getRelative(fileName + ".info");
        infoFile.createFile();

        Properties properties = new Properties();
        properties.setProperty("time", time.toISO8601());
        // Properties rejects null values: no description or no theme is stored as empty.
        properties.setProperty("description", description == null ? "" : description);
        properties.setProperty("page", pageName);
        properties.setProperty("ui", session.getIxmeviaUI().getName());
        properties.setProperty("theme", session.getTheme() == null ? "" : session.getTheme());
        properties.setProperty("appVersion", applicationId.getVersion().getString());
        // The export equals the base file name. parseSessionInfo uses it to locate the .xml file.
        properties.setProperty("export", fileName);

        if (childSessions != null && !childSessions.isEmpty())
        {
            // The format is "module_session" entries joined by commas, for example two children
            // give "m1_s1,m2_s2".
            StringBuilder sessionIds = new StringBuilder();

            //Create a comma seperated list of module id and session id
            for (int i = 0; i < childSessions.size(); i++)
            {
                if (i > 0)
                {
                    sessionIds.append(",");
                }
                String childModule = childSessions.get(i).getPortalSession().getModule().getId().toString();
                String sessionId =  childSessions.get(i).getSessionId();
                sessionIds.append(childModule+"_"+sessionId);
            }

            properties.setProperty("childSessions",sessionIds.toString());
        }

        // The .info file is written before the .xml file. If the XML write fails, parseSessionInfo
        // discards the entry because the export is missing.
        OutputStream infoStream = infoFile.asOutputStream(false);
        try
        {
            properties.store(infoStream, null);
        }
        finally
        {
            infoStream.close();
        }

        IResource xmlFile = sessionFolder.getRelative(fileName + ".xml");

        writeSessionXml(xmlFile, stateXml);

        if (childSessions != null && !childSessions.isEmpty())
        {
            for (IIxmeviaSession childSession : childSessions)
            {
                // Child exports are named [base]_[session id].xml. They are not listed as
                // sessions, because only .info files are listed.
                IResource childXmlFile = sessionFolder.getRelative(fileName + "_" + childSession.getSessionId() + ".xml");
                writeSessionXml(childXmlFile, childStateXmls.get(childSession.getSessionId()));
            }
        }
    }

    private static void writeSessionXml(IResource xmlFile, String stateXml) throws IOException
    {
        xmlFile.createFile();

        Writer xmlStream = xmlFile.asWriter(false);
        try
        {
            xmlStream.write(stateXml);
        }
        finally
        {
            xmlStream.close();
        }
    }

    private String generateFileName(String pageName, DateTimeValue time)
    {
        StringBuffer fileName = new StringBuffer(64);
        fileName.append(pageName);
        fileName.append("_");

        // Spaces and colons become underscores to make a usable file name. For example, a page
        // "Start" at 12:30:05 yields "Start_…12_30_05".
        String timestamp = time.toISO8601();
        timestamp = StringUtil.replaceInString(timestamp, " ", "_");
        timestamp = StringUtil.replaceInString(timestamp, ":", "_");

        fileName.append(timestamp);

        return fileName.toString();
    }

    /**
     * Deletes the provided session identifier. This will delete both files
     * belonging to the session.
     *
     * @param application the application to delete a session of.
     * @param id          the id of the session to delete.
     * @throws ResourceException if the resource could not be accessed.
     */
    public void deleteSession(String application, String id) throws ResourceException
    {
        if (LOG.isDebugEnabled())
        {
            LOG.debug("[deleteSession] Deleting session '" + id + "' of application: " + application);
        }

        // create is true here, so a missing application folder is created before the delete.
        IResource sessionFolder = getApplicationFolder(application, true);
        if (sessionFolder == null)
        {
            throw new ResourceException("The session folder for application '" + application + "' could not be created.");
        }

        IResource infoFile = getChild(sessionFolder, id + ".info");
        IResource xmlFile = getChild(sessionFolder, id + ".xml");

        // A failed delete is not reported, so an already missing file is not an error.
        new File(infoFile.getInfo().getURI()).delete();
        new File(xmlFile.getInfo().getURI()).delete();
    }

    /**
     * Returns true when the session folder exists and it is writeable.
     *
     * @return true when session manager is usable.
     */
    public boolean isEnabled()
    {
        // This is false when the configured folder was missing, not a folder, or read-only.
        return sessionFolder != null;
    }
}
