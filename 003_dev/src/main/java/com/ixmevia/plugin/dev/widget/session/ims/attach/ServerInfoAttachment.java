/*
 * Builds a plain-text server description and writes it as UTF-8 in one call. The text first holds
 * version, license name and current time as key: value lines. It then lists the build information
 * lines, the process environment variables and the JVM system properties, each section under a
 * dashed header. The only state kept is the license provider passed at construction.
 */
package com.ixmevia.plugin.dev.widget.session.ims.attach;

import com.ixmevia.interactions.foundation.FoundationVersion;
import com.ixmevia.interactions.foundation.ILicenseProvider;
import com.ixmevia.interactions.foundation.types.DateTimeValue;
import com.ixmevia.interactions.foundation.utility.EncodingUtil;
import com.ixmevia.plugin.dev.widget.IWidgetContext;
import com.ixmevia.plugin.dev.widget.session.ims.IAttachmentCreator;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Map;

public class ServerInfoAttachment implements IAttachmentCreator {
    /**
     * May be null, in which case getLicenseName reports no license.
     */
    private final ILicenseProvider licenseProvider;
    public ServerInfoAttachment(final ILicenseProvider licenseProvider) {
        this.licenseProvider = licenseProvider;
    }
    
    public String getName() {
        return "serverInfo.txt";
    }
    
    public String getDisplayName() {
        return "Server information";
    }
    
    public void writeContent(final OutputStream result, final IWidgetContext context) throws IOException {
        final StringBuilder info = new StringBuilder(128);
        append(info, "Blueriq version", FoundationVersion.VERSION);
        append(info, "Blueriq license", getLicenseName());
        append(info, "Time", DateTimeValue.createNow().toISO8601());
        info.append("\n--- build information ---\n");
        // Each build information entry is written as its own line, without a key.
        for (int i = 0; i < FoundationVersion.BUILD_INFORMATION.length; i++) {
            info.append(FoundationVersion.BUILD_INFORMATION[i]);
            info.append("\n");
        }
        
        info.append("\n--- environment variables ---\n");
        for (final Iterator<Map.Entry<String, String>> iterator = System.getenv().entrySet().iterator(); iterator.hasNext();) {
            final Map.Entry<String, String> env = iterator.next();
            append(info, env.getKey(), env.getValue());            
        }
        
        info.append("\n--- system properties ---\n");
        // Property values are read back by name; System.getProperty returns null for a non-string
        // value, and append prints that as null.
        for (final Iterator<Object> iterator = System.getProperties().keySet().iterator(); iterator.hasNext();) {
            final String name = (String) iterator.next();
            append(info, name, System.getProperty(name));
        }
        result.write(EncodingUtil.encodeUTF8String(info.toString()));
    }

    /**
     * Falls back to no license both when no provider was given and when the provider holds no key.
     */
    private String getLicenseName() {
        if (licenseProvider != null && licenseProvider.hasLicenseKey()) {
            return licenseProvider.getLicenseKey().getName();
        } else {
            return "no license";
        }
    }

    /**
     * Formats one key: value line; String.valueOf turns a null value into the text null, so
     * missing values do not throw here.
     */
    private static void append(final StringBuilder result, final String key, final Object value) throws IOException {
        result.append(key);
        result.append(": ");
        result.append(String.valueOf(value));
        result.append("\n");
    }
}
