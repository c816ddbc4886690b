/*
 * Lets the user upload one file for a field, buffering its bytes in memory through the Upload
 * receiver callback. A started or failed upload clears the stored name, content and MIME type, and
 * the button caption shows the current file name or "Browse". When the event is filled, a finished
 * upload sends the file name as the field value with the bytes and MIME type as extra parameters;
 * otherwise the value is sent empty.
 */
package com.ixmevia.plugin.dev.controller.vaadin.controller;

import com.ixmevia.interactions.composer.IField;
import com.ixmevia.interactions.foundation.text.StringUtil;
import com.ixmevia.web.ui.vaadin.controller.impl.AbstractController;
import com.ixmevia.web.ui.vaadin.engine.IVaadinEngine;
import com.ixmevia.web.ui.vaadin.engine.VaadinEvent;
import com.vaadin.ui.Upload;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Controller for a file based field.
 * 
 * 
 */
public class UploadFieldController extends AbstractController implements Upload.Receiver {

  private final Upload uploadField;

  /**
   * Replaced by a fresh buffer on each clearValue; receiveUpload hands the current buffer to the
   * upload for writing.
   */
  private ByteArrayOutputStream fileContent;

  /**
   * An empty name means no completed file; fillEvent and setButtonCaption both test for it.
   */
  private String fileName = "";

  private String mimeType;

  /**
   * Constructor.
   * 
   * @param engine Ixmevia engine
   * @param field Field
   */
  @SuppressWarnings("serial")
  public UploadFieldController(IVaadinEngine engine, IField field) {
    super(engine, field);

    this.uploadField = new Upload(null, this);
    this.uploadField.setImmediate(true);
    this.setButtonCaption();

    this.uploadField.addListener(new Upload.StartedListener() {
      private static final long serialVersionUID = 1L;


      public void uploadStarted(Upload.StartedEvent event) {
        clearValue();
      }
    });

    // A failed or interrupted upload drops the partial file name, content and MIME type.
    this.uploadField.addListener(new Upload.FailedListener() {
      private static final long serialVersionUID = 1L;


      public void uploadFailed(Upload.FailedEvent event) {
        clearValue();
        setButtonCaption();
      }
    });

    this.uploadField.addListener(new Upload.FinishedListener() {

      private static final long serialVersionUID = 1L;


      public void uploadFinished(Upload.FinishedEvent event) {
        setButtonCaption();
      }
    });

    super.setComponent(this.uploadField);
  }

  private void clearValue() {
    this.fileContent = new ByteArrayOutputStream();
    this.fileName = "";
    this.mimeType = null;
  }

  private void setButtonCaption() {
    if (StringUtil.isEmpty(this.fileName)) {
      this.uploadField.setButtonCaption("Browse");
    } else {
      this.uploadField.setButtonCaption(this.fileName);
    }
  }

  /**
   * @see com.ixmevia.web.ui.vaadin.controller.IController#fillEvent(com.ixmevia.web.ui.vaadin.engine.VaadinEvent)
   */
  public void fillEvent(VaadinEvent event) {
    // An upload still in progress is interrupted and treated like no file, so the value sent is
    // empty.
    if (StringUtil.isEmpty(this.fileName) || this.uploadField.isUploading()) {
      this.clearValue();
      this.setButtonCaption();
      this.uploadField.interruptUpload();
      event.getPortalEvent().setValues(getElement().getRuntimeKey(), "");
    } else {
      event.getPortalEvent().setValues(getElement().getRuntimeKey(), this.fileName);
      // The extra parameters are named after the element; for an element named logo they are
      // logoData and logoMimeType.
      event.getPortalEvent().addParameter(getElement().getName() + "Data", this.fileContent.toByteArray());
      event.getPortalEvent().addParameter(getElement().getName() + "MimeType", this.mimeType);
    }
  }

  /**
   * Called by the Upload component when a file arrives; the name and MIME type are recorded before
   * any bytes, and the bytes are written into the current buffer.
   */
  public OutputStream receiveUpload(String filename, String mimetype) {
    this.fileName = filename;
    this.mimeType = mimetype;
    return this.fileContent;
  }

}
