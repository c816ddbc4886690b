package com.ixmevia.plugin.dev.widget.session.savesession.file;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Filter that only accepts .info files.
 *
 */
public final class SavedSessionFilter implements FilenameFilter
{
    protected SavedSessionFilter()
    {
        // empty constructor
    }

    /**
     * Returns true when the filename ends with .info.
     *
     * @param dir  the directory containing the files.
     * @param name the name of the file.
     *
     * @return true when the filename ends with .info.
     */
    public boolean accept(File dir, String name)
    {
        // The .xml exports are not listed. They are reached through the export property of each
        // .info file. The match is case-sensitive.
        return name.endsWith(".info");
    }
}
