/*
 * A logback appender on the root logger that renders each event as an escaped, colored HTML block
 * in a shared buffer and pushes the whole buffer to every attached label. Attaching the first
 * label starts it, and detaching the last stops it, which also empties the buffer. destroy
 * detaches it from the root logger.
 */
package com.ixmevia.plugin.dev.widget.engine.log;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.PatternLayout;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;

import com.ixmevia.interactions.foundation.text.StringEscape;
import com.vaadin.ui.Label;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;

/**
 * <p>This appender is used by LiveLogWidget when our reference implementation
 * over ch.qos.logback.classic.Logger is to be used.</p>
 * 
 */
public class LogBackLiveLogAppender extends AppenderBase<ILoggingEvent> implements DisposableBean, ILiveLogAppender {

    private final PatternLayout patternLayout = new PatternLayout();
    private final List<Label> labels = new ArrayList<Label>();
    /**
     * clearLog replaces this buffer rather than clearing it, and until then it grows with every
     * appended event.
     */
    private StringBuilder buffer;

    /**
     * The buffer must exist before anything else runs. The appender joins the root logger here but
     * is not started, and logback skips appenders that are not started, so nothing is buffered
     * until a label attaches.
     */
    public LogBackLiveLogAppender() {
        clearLog();

        Logger logger = getLogger();
        patternLayout.setPattern("%d{HH:mm:ss} %30.30logger{30} - %msg%n");
        setContext(logger.getLoggerContext());
        patternLayout.setContext(logger.getLoggerContext());
        patternLayout.start();
        logger.addAppender(this);
    }

    public synchronized void attachLabel(Label label) {
        if (!isStarted()) {
            start();
        }
        // A newly attached label at once shows everything buffered so far.
        label.setValue(buffer.toString());
        this.labels.add(label);
    }

    public synchronized void detachLabel(Label label) {
        labels.remove(label);

        if (labels.size() == 0) {
            stop();
        }
    }

    public void destroy() throws Exception {
        // spring will call us on destruction
        stop();
        getLogger().detachAppender(this);
    }

    public synchronized void clearLog() {
        buffer = new StringBuilder(10240);
        updateLabels();
    }

    protected void append(ILoggingEvent eventObject) {
        String message = patternLayout.doLayout(eventObject);

        // default colors
        String fgc = "black";
        String bgc = "white";

        Level level = eventObject.getLevel();
        // DEBUG and lower levels show blue on white, ERROR and higher white on red, and WARN black
        // on yellow, while INFO keeps the black-on-white default.
        if (level.levelInt <= Level.DEBUG_INT) {
            fgc = "blue";
            bgc = "white";
        } else if (level.levelInt >= Level.ERROR_INT) {
            fgc = "white";
            bgc = "red";
        } else if (level.levelInt >= Level.WARN_INT) {
            fgc = "black";
            bgc = "yellow";
        }

        buffer.append("<pre style='font-size: 11px; color:").append(fgc).append("; background: ").append(bgc).append(";'>").append(StringEscape.forHTML(message)).append("</pre>");

        updateLabels();
    }

    /**
     * Stopping also discards the buffered text, so a restarted appender begins empty.
     */
    @Override
    public void stop() {
        clearLog();
        super.stop();
    }

    private void updateLabels() {
        final String labelValue = buffer.toString();
        for (final Label label : Collections.unmodifiableList(labels)) {
            label.setValue(labelValue);
        }
    }

    private Logger getLogger() {
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        ch.qos.logback.classic.Logger rootLogger = lc.getLogger(Logger.ROOT_LOGGER_NAME);
        return rootLogger;
    }
}
