/*
 * Attaches the XML profile view of the main session's monitor, encoded as UTF-8. writeContent
 * fetches the view and writes it in one call. An AppException while fetching is wrapped in
 * InvalidStateException, which escapes without being declared and so must be unchecked.
 */
package com.ixmevia.plugin.dev.widget.session.ims.attach;

import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.exception.InvalidStateException;
import com.ixmevia.interactions.foundation.utility.EncodingUtil;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.session.ims.IAttachmentCreator;

import java.io.IOException;
import java.io.OutputStream;

public class ProfileAttachment implements IAttachmentCreator {

    public String getName() {
        return "profile.xml";
    }
    
    public String getDisplayName() {
        return "Profile";
    }
    
    public void writeContent(final OutputStream result, final IWidgetContext context) throws IOException {
        try {
            // Nothing is written if fetching fails, because the write happens only after the view
            // string exists.
            result.write(EncodingUtil.encodeUTF8String(context.getMainSession().getMonitor().getXmlProfileView()));
        } catch (final AppException e) {
            throw new InvalidStateException("Unable to retrieve xml profile view", e);
        }
    }
}
