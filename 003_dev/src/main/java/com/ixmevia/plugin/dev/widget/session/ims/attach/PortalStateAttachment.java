/*
 * Attaches the XML state view of the main session's monitor as UTF-8 bytes. An AppException from
 * building the view is rethrown as InvalidStateException with the cause kept; it escapes without
 * being declared, so it reaches callers as an unchecked failure rather than an IOException.
 */
package com.ixmevia.plugin.dev.widget.session.ims.attach;

import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.exception.InvalidStateException;
import com.ixmevia.interactions.foundation.utility.EncodingUtil;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.session.ims.IAttachmentCreator;

import java.io.IOException;
import java.io.OutputStream;

public class PortalStateAttachment implements IAttachmentCreator {

    public String getName() {
        return "state.xml";
    }
    
    public String getDisplayName() {
        return "Ixmevia state";
    }    
    
    public void writeContent(final OutputStream result, final IWidgetContext context) throws IOException {
        try {            
            // The view is fully built before the write, so a failure leaves the stream untouched.
            result.write(EncodingUtil.encodeUTF8String(context.getMainSession().getMonitor().getXmlStateView()));
        } catch (AppException e) {
            throw new InvalidStateException("Unable to retrieve xml state view", e);
        }
    }
}
