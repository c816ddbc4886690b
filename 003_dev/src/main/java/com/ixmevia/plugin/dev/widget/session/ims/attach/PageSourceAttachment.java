/*
 * Attaches the source of the page the main session is currently showing, encoded as UTF-8.
 * writeContent renders the page through the session's UI into an in-memory StringWriter, then
 * writes the whole text at once. When the session has no current page, a fixed UTF-8 message is
 * written instead.
 */
package com.ixmevia.plugin.dev.widget.session.ims.attach;

import com.ixmevia.interactions.composer.IPage;
import com.ixmevia.interactions.foundation.utility.EncodingUtil;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.session.ims.IAttachmentCreator;
import com.ixmevia.web.IIxmeviaSession;
import com.ixmevia.web.ui.RenderContext;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

public class PageSourceAttachment implements IAttachmentCreator {

    public String getName() {
        return "pageSource.src";
    }

    public String getDisplayName() {
        return "Page source";
    }
    
    public void writeContent(final OutputStream result, final IWidgetContext context) throws IOException {
        final IIxmeviaSession session = context.getMainSession();
        final IPage currentPage = session.getCurrentPage();
        if (currentPage == null) {
            result.write(EncodingUtil.encodeUTF8String("No current page available" ));
        } else {
            final StringWriter writer = new StringWriter();
            // The full source is buffered before it is encoded, so nothing reaches the output if
            // rendering fails.
            session.getIxmeviaUI().writeSource(currentPage, new RenderContext(session, null), writer);
            result.write(EncodingUtil.encodeUTF8String(writer.toString()));
        }
    }
}
