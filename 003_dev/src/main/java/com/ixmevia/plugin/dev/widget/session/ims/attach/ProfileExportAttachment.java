/*
 * Attaches a profile export by running the downloadprofile action of ProfileEditorActionHandler on
 * the main session and writing the resulting XML fragment as UTF-8. A PortalException from the
 * action becomes an InvalidStateException that carries the cause.
 */
package com.ixmevia.plugin.dev.widget.session.ims.attach;

import com.ixmevia.interactions.foundation.exception.InvalidStateException;
import com.ixmevia.interactions.foundation.utility.EncodingUtil;
import com.ixmevia.interactions.framework.handler.profile.XmlResult;
import com.ixmevia.interactions.portal.PortalException;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.session.ims.IAttachmentCreator;

import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class ProfileExportAttachment implements IAttachmentCreator {

    public String getName() {
        return "profileExport.xml";
    }

    public String getDisplayName() {
        return "Profile export";
    }

    public void writeContent(final OutputStream result, final IWidgetContext context) throws IOException {
        // A single-entry map carries the action name, and its capacity of 1 matches that one
        // parameter.
        final Map<String, String> parameters = new HashMap<String, String>(1);
        parameters.put("action", "downloadprofile");
        XmlResult export;
        try {
            // The action's return value is cast to XmlResult, so any other result type fails here
            // with a ClassCastException before anything is written.
            export = (XmlResult) context.getMainSession().executeAction("ProfileEditorActionHandler", parameters);
        } catch (final PortalException e) {
            throw new InvalidStateException("Unable to create profile export attachment", e);
        }

        result.write(EncodingUtil.encodeUTF8String(export.getXml().toXmlFragment(true)));
    }
}
