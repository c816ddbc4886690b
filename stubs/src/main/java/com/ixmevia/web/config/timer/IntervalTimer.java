/*
 * Stand-in for the host platform's class com.ixmevia.web.config.timer.IntervalTimer: the host is not in this repository.
 */
package com.ixmevia.web.config.timer;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Ticks every minute or every hour (the "timer" setting: "minute" or "hour") on a daemon thread, from start()
 * until stop().
 */
public class IntervalTimer extends AbstractTimer {

	private final long periodMillis;
	private ScheduledExecutorService executor;

	/** @param interval "hour", else every minute */
	public IntervalTimer(String interval) {
		this.periodMillis = "hour".equalsIgnoreCase(interval) ? TimeUnit.HOURS.toMillis(1) : TimeUnit.MINUTES.toMillis(1);
	}

	public long getPeriodMillis() {
		return periodMillis;
	}

	public synchronized void start() {
		if (executor == null) {
			executor = Executors.newSingleThreadScheduledExecutor(r -> {
				Thread t = new Thread(r, "ixmevia-timer");
				t.setDaemon(true);
				return t;
			});
			executor.scheduleAtFixedRate(this::tick, periodMillis, periodMillis, TimeUnit.MILLISECONDS);
		}
	}

	public synchronized void stop() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}
}
