/*
 * Checks the issue-report attachments against the main session of a new tools session. Each
 * attachment's output has to contain one expected fragment: the log line written beforehand, page
 * and profile text, the session id, or the licence text. Some attachments are built with beans
 * from the shared context.
 */
package com.ixmevia.plugin.dev.widget.session;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;

import com.ixmevia.plugin.dev.widget.WidgetDriver;
import com.ixmevia.plugin.dev.widget.engine.log.ILogResource;
import com.ixmevia.plugin.dev.widget.session.ims.IAttachmentCreator;
import com.ixmevia.plugin.dev.widget.session.ims.attach.InitReportAttachment;
import com.ixmevia.plugin.dev.widget.session.ims.attach.LogAttachment;
import com.ixmevia.plugin.dev.widget.session.ims.attach.PageSourceAttachment;
import com.ixmevia.plugin.dev.widget.session.ims.attach.PortalStateAttachment;
import com.ixmevia.plugin.dev.widget.session.ims.attach.ProfileAttachment;
import com.ixmevia.plugin.dev.widget.session.ims.attach.ProfileExportAttachment;
import com.ixmevia.plugin.dev.widget.session.ims.attach.RuleGraphAttachment;
import com.ixmevia.plugin.dev.widget.session.ims.attach.ServerInfoAttachment;
import com.ixmevia.plugin.dev.widget.session.ims.attach.SessionInfoAttachment;
import com.ixmevia.web.config.AnnotatedLicenseProvider;

/** Every issue-report attachment writes its content for the session. */
public class AttachmentsTest {

	@Test
	public void everyAttachmentWritesItsContentForTheSession() throws Exception {
		// Opened with no tool popups; the main session's id appears in two of the expected
		// fragments.
		WidgetDriver t = SessionToolsDriver.open();
		String id = t.context().getMainSession().getSessionId();
		File log = new File(SessionToolsDriver.home, "logs/ixmevia.log");
		log.getParentFile().mkdirs();
		// The log file is written under the driver's home folder before the attachments are built,
		// so the log attachment has a line to copy.
		Files.write(log.toPath(), Collections.singletonList("a log line"));
		// The array alternates attachment and expected text; the loop steps by two and casts each
		// half, so adding an entry means adding a pair.
		Object[] expected = { new InitReportAttachment(), "Initialization report tools 1.0.0",
				LogAttachment.createWith(SessionToolsDriver.context().getBean(ILogResource.class)), "a log line", new PageSourceAttachment(), "<title>Edit</title>", new PortalStateAttachment(), "id=\"" + id + "\"",
				new ProfileAttachment(), "Netherlands", new ProfileExportAttachment(), "Netherlands", new RuleGraphAttachment(),
				"entity name=\"Person\"", new ServerInfoAttachment(SessionToolsDriver.context().getBean(AnnotatedLicenseProvider.class)),
				"license: no license", new SessionInfoAttachment(), "sessionId: " + id };
		for (int i = 0; i < expected.length; i += 2) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			((IAttachmentCreator) expected[i]).writeContent(out, t.context());
			// Output is decoded as UTF-8; the failure message shows the attachment and its raw
			// output.
			assertTrue(expected[i] + ": " + out, out.toString("UTF-8").contains((String) expected[i + 1]));
		}
		// The log file is removed after the loop.
		log.delete();
	}
}
