package com.ixmevia.plugin.dev.widget.session.savesession;

import com.ixmevia.interactions.foundation.Version;
import com.ixmevia.interactions.foundation.types.DateTimeValue;

/**
 * A saved session with page name, time stamp and an export identifier.
 *
 */
public final class SavedSession
{
    /**
     * The id is the export base name, [page name]_[timestamp], shared by the .info and .xml files.
     */
    private final String id;
    private final String pageName;
    private final DateTimeValue timestamp;
    private final String description;
    /**
     * This field is exposed through getIxmeviaUI.
     */
    private final String webUI;
    private final Version appVersion;
    private final String theme;

    /**
     * Creates a new saved session.
     *
     * @param id          the export identifier.
     * @param pageName    the name of the page.
     * @param timestamp   the time stamp of when the session was saved.
     * @param description the description of the session.
     * @param webUI       the ixmevia UI the session has been saved in.
     * @param theme       the theme of the session as it has been saved.
     * @param appVersion  the version of the application.
     */
    public SavedSession(String id, String pageName, DateTimeValue timestamp, String description, String webUI, String theme, Version appVersion)
    {
        // Only the id and page name are checked before construction. The other values come
        // straight from the .info file and may be null. The constructor takes theme before
        // appVersion, unlike the field order.
        this.id = id;
        this.pageName = pageName;
        this.timestamp = timestamp;
        this.description = description;
        this.webUI = webUI;
        this.theme = theme;
        this.appVersion = appVersion;
    }

    /**
     * Returns the export identifier for this session.
     *
     * @return the export identifier for this session.
     */
    public String getId()
    {
        return id;
    }

    /**
     * Returns the page name of this saved session.
     *
     * @return the page name of this saved session.
     */
    public String getPageName()
    {
        return pageName;
    }

    /**
     * Returns the time stamp of this session.
     *
     * @return the timestamp of this session.
     */
    public DateTimeValue getTimestamp()
    {
        return timestamp;
    }

    /**
     * Returns the description of this session.
     *
     * @return the description of this session.
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * Returns the ixmevia UI the session was saved in.
     *
     * @return the ixmevia UI the session was saved with.
     */
    public String getIxmeviaUI()
    {
        return webUI;
    }

    /**
     * Returns the application version the session has been saved from.
     *
     * @return the application version the session has been saved from.
     */
    public Version getApplicationVersion()
    {
        return appVersion;
    }

    /**
     * Returns the theme of the session.
     *
     * @return the theme of the session.
     */
    public String getTheme()
    {
        return theme;
    }
}
