/*
 * Attaches the rule graph as UTF-8 XML. The graph comes from the monitor of the application behind
 * the main session's project, not from the session's own monitor. Failures while building the view
 * surface as an InvalidStateException that wraps the AppException.
 */
package com.ixmevia.plugin.dev.widget.session.ims.attach;

import com.ixmevia.interactions.foundation.exception.AppException;
import com.ixmevia.interactions.foundation.exception.InvalidStateException;
import com.ixmevia.interactions.foundation.utility.EncodingUtil;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.session.ims.IAttachmentCreator;

import java.io.IOException;
import java.io.OutputStream;

public class RuleGraphAttachment implements IAttachmentCreator {
    public String getName() {
        return "rulegraph.xml";
    }
    
    public String getDisplayName() {
        return "Rule graph";
    }
    
    public void writeContent(final OutputStream result, final IWidgetContext context) throws IOException {
        try {
            // The whole chain from session to graph view is evaluated before writing, so a failure
            // writes no bytes.
            result.write(EncodingUtil.encodeUTF8String(context.getMainSession().getProjectDetails().getApplication().getMonitor().getXmlGraphView()));
        } catch (AppException e) {
            throw new InvalidStateException("Unable to create rule graph attachement", e);
        }
    }
}
