/*
 * Stand-in for the host platform's class com.ixmevia.web.config.timer.AbstractTimer: the host is not in this repository.
 */
package com.ixmevia.web.config.timer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.ixmevia.interactions.foundation.timer.ITimer;

/** A timer that calls its listeners on each tick; when it ticks is up to the subclass. */
public abstract class AbstractTimer implements ITimer {

	private static final Logger LOG = LoggerFactory.getLogger(AbstractTimer.class);

	private final List<Runnable> listeners = new CopyOnWriteArrayList<Runnable>();

	@Override
	public void addListener(Runnable listener) {
		listeners.add(listener);
	}

	public void removeListener(Runnable listener) {
		listeners.remove(listener);
	}

	public void clearListeners() {
		listeners.clear();
	}

	public List<Runnable> getListeners() {
		return new ArrayList<Runnable>(listeners);
	}

	/** Calls each listener; a failing listener is logged and does not stop the others. */
	protected void tick() {
		for (Runnable listener : listeners) {
			try {
				listener.run();
			} catch (RuntimeException e) {
				LOG.error("Timer listener failed", e);
			}
		}
	}
}
