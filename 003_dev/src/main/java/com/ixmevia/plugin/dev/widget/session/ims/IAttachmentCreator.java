package com.ixmevia.plugin.dev.widget.session.ims;

import com.ixmevia.plugin.dev.widget.IWidgetContext;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Source of one attachment: a file name, a label, and a writer for the content.
 */
public interface IAttachmentCreator {

    /**
     * Name by which the attachment will end up in the IMS
     */
    String getName();
    
    /**
     * Display name of the attachment, for example 'Profile'
     */
    String getDisplayName();
    
    /**
     * Writes the attachment content to result; the implementations here never close result, so the
     * caller owns it.
     */
    void writeContent(final OutputStream result, final IWidgetContext context) throws IOException;
}
