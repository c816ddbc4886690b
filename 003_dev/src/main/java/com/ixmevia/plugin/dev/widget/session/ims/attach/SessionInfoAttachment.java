/*
 * Writes a short plain-text summary of the main session as UTF-8: version, session ID, UI name,
 * theme, project application ID, current user and language, one key: value line each. The values
 * are collected in a StringBuilder first and written in a single call.
 */
package com.ixmevia.plugin.dev.widget.session.ims.attach;

import com.ixmevia.interactions.foundation.FoundationVersion;
import com.ixmevia.interactions.foundation.utility.EncodingUtil;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.session.ims.IAttachmentCreator;

import java.io.IOException;
import java.io.OutputStream;

public class SessionInfoAttachment implements IAttachmentCreator {
    public String getName() {
        return "sessionInfo.txt";
    }

    public String getDisplayName() {
        return "Session information";
    }

    public void writeContent(final OutputStream result, final IWidgetContext context) throws IOException {
        final StringBuilder info = new StringBuilder(128);
        append(info, "Blueriq version", FoundationVersion.VERSION);
        // Each line looks up its value on the main session again, and object values rely on their
        // toString for display.
        append(info, "sessionId", context.getMainSession().getSessionId());
        append(info, "ui", context.getMainSession().getIxmeviaUI().getName());
        append(info, "theme", context.getMainSession().getTheme());
        append(info, "application", context.getMainSession().getProjectDetails().getId());
        append(info, "user", context.getMainSession().getCurrentUser());
        append(info, "language", context.getMainSession().getCurrentLanguage());
        result.write(EncodingUtil.encodeUTF8String(info.toString()));
    }

    /**
     * A null value prints as text rather than failing; for example, a null theme yields the line
     * theme: null.
     */
    private static void append(final StringBuilder result, final String key, final Object value) {
        result.append(key);
        result.append(": ");
        result.append(String.valueOf(value));
        result.append("\n");
    }

}
