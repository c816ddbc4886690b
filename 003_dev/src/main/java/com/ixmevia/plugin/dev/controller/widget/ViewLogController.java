/*
 * Serves GET requests for the log path by streaming the injected log resource's bytes to the
 * response as UTF-8 plain text. The resource bean is optional, and when it is absent or yields no
 * stream, a one-line notice is written instead.
 */
package com.ixmevia.plugin.dev.controller.widget;

import com.ixmevia.plugin.dev.widget.engine.log.ILogResource;

import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * This class serves a configured log as text/plain 
 *
 */
@Controller
@RequestMapping("/dev/log.txt")
public class ViewLogController {

	private final ILogResource mLogResource;
	
	/**
	 * required = false lets the controller start without a log resource bean, which leaves the
	 * field null; get() checks for that before use.
	 */
	@Autowired(required = false)
	public ViewLogController(final ILogResource logResource) {
		mLogResource = logResource;
	}
	
	
	@RequestMapping(method=RequestMethod.GET)
	public void get(HttpServletRequest request, HttpServletResponse response) throws Exception {
		response.setContentType("text/plain;charset=utf-8");
		InputStream stream = mLogResource != null ? mLogResource.asInputStream() : null;
		if (stream != null) {
			try {
				response.addHeader("content-disposition", "inline; filename=" + mLogResource.getName());
				OutputStream out = response.getOutputStream();
				byte[] buf = new byte[256];
				int len;
				// Copies in 256-byte chunks until read returns -1, writing only len bytes because
				// the last chunk may be partial.
				while ((len = stream.read(buf)) != -1) {
				  out.write(buf, 0, len);
				}
			} finally {
				// The stream is closed even if writing fails.
				stream.close();
			}
		} else {
			response.getWriter().println("Unable to inspect log, no valid log resource configured");
		}
	}
}
