/*
 * Stand-in for part of the host platform's Vaadin bridge (the default controller of binary fields): the
 * host is not in this repository.
 */
package com.ixmevia.web.ui.vaadin.controller.impl.generic;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.ixmevia.web.ui.vaadin.engine.VaadinEvent;
import com.vaadin.ui.Upload;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Shows a binary field as a file upload (sent as soon as a file is chosen). The event gets the file name as
 * the field's value and the parameters "&lt;field name&gt;Data" (the bytes) and "&lt;field name&gt;MimeType";
 * with no file received, the value is empty.
 */
public class UploadController extends AbstractController implements Upload.Receiver, Upload.SucceededListener {

	private static final long serialVersionUID = 1L;

	private final Upload upload = new Upload(null, this);
	private ByteArrayOutputStream content;
	private String fileName;
	private String mimeType;
	private boolean received;

	public UploadController(IVaadinEngine engine, IField field) {
		super(engine, field);
	}

	@Override
	public void init() {
		upload.setImmediate(true);
		upload.setButtonCaption("Browse");
		upload.addListener(this);
		setComponent(upload);
		super.init();
	}

	public OutputStream receiveUpload(String filename, String mimetype) {
		received = false;
		fileName = filename;
		mimeType = mimetype;
		content = new ByteArrayOutputStream();
		return content;
	}

	public void uploadSucceeded(Upload.SucceededEvent event) {
		received = true;
		upload.setButtonCaption(fileName);
	}

	public void fillEvent(VaadinEvent event) {
		if (getElement().isReadonly()) {
			return;
		}
		if (!received) {
			event.getPortalEvent().setValues(getElement().getRuntimeKey(), "");
			return;
		}
		event.getPortalEvent().setValues(getElement().getRuntimeKey(), fileName);
		event.getPortalEvent().addParameter(getElement().getName() + "Data", content.toByteArray());
		event.getPortalEvent().addParameter(getElement().getName() + "MimeType", mimeType);
	}
}
