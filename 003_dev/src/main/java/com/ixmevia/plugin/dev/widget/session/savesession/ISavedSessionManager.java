package com.ixmevia.plugin.dev.widget.session.savesession;

import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.io.ResourceException;
import com.ixmevia.web.IIxmeviaSession;

import java.io.IOException;

/**
 * Storage of developer session snapshots per application, addressed by an export id. Callers
 * should check isEnabled before the other methods. The file-based manager returns null, not an
 * empty array, when an application has no readable saved sessions.
 */
public interface ISavedSessionManager
{
    /**
     * Returns a list of saved sessions for the provided application.
     *
     * @param application the name of the application to get sessions for.
     * @return a list of saved sessions.
     */
    public SavedSession[] getSavedSessionsForApplication(String application);

    /**
     * Returns the session xml of the provided project and export identifier.
     *
     * @param application the name of the application.
     * @param id          the export id of the session to restore.
     * @return the xml representing the state of the session to restore.
     * @throws ResourceException if the resource could not be read.
     * @throws IOException       if the file could not be read.
     */
    public String getSavedSessionXmlById(String application, String id) throws ResourceException, IOException;

    /**
     * Saves the current session of the provided session with a description.
     *
     * @param description the description of the session to save.
     * @param session     the session to save.
     * @throws IOException  if writing to the file failed.
     * @throws AppException if anything goes wrong.
     */
    public void saveSession(String description, IIxmeviaSession session) throws IOException, AppException;

    /**
     * Deletes the provided session identifier.
     *
     * @param application the application to delete a session of.
     * @param id          the id of the session to delete.
     * @throws ResourceException if the resource could not be accessed.
     */
    public void deleteSession(String application, String id) throws ResourceException;

    /**
     * Returns true when saved sessions are enabled.
     *
     * @return true if sessions are saved.
     */
    public boolean isEnabled();
}
