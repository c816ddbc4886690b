/*
 * Wraps an existing log resource as an attachment and copies its bytes unchanged into the output
 * stream. Instances come only from createWith, which returns null for a missing or nonexistent
 * resource, so callers must check the result before using it. The attachment name is the
 * resource's own name.
 */
package com.ixmevia.plugin.dev.widget.session.ims.attach;

import com.ixmevia.interactions.foundation.exception.InvalidArgumentException;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.engine.log.ILogResource;
import com.ixmevia.plugin.dev.widget.session.ims.IAttachmentCreator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class LogAttachment implements IAttachmentCreator {

    private final ILogResource resource;

    /**
     * Creates a log attachment from the log resource. The resource may be null,
     * in which case null is returned as well.
     * @param logResource possibly null log resource
     * @return attachment or null
     */
    public static IAttachmentCreator createWith(final ILogResource logResource) {
        if (logResource != null && logResource.exists()) {
            return new LogAttachment(logResource);
        } else {
            return null;
        }
    }

    /**
     * Repeats the existence check so that an instance never holds an absent resource; reaching
     * here with one throws InvalidArgumentException.
     */
    private LogAttachment(final ILogResource resource) {
        if (resource != null && resource.exists()) {
            this.resource = resource;
        } else {
            throw new InvalidArgumentException("Unable to construct a log attachment with no or invalid log resource");
        }
    }

    public String getName() {
        return resource.getName();
    }

    public String getDisplayName() {
        return "Log file";
    }

    /**
     * Copies in 1024-byte chunks until read reports end of stream. The input is closed in finally
     * even if a write fails, while the output stream is left for the caller to close.
     */
    public void writeContent(final OutputStream ostream, final IWidgetContext context) throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead = 0;
        final InputStream istream = resource.asInputStream();
        try {
            while ((bytesRead = istream.read(buffer)) > 0) {
                ostream.write(buffer, 0, bytesRead);
            }
        } finally {
            istream.close();
        }
    }

}
