/*
 * Stand-in for the host platform's class com.ixmevia.interactions.foundation.timer.ITimer: the host is not in this repository.
 */
package com.ixmevia.interactions.foundation.timer;

/**
 * A timer of the platform that runs its listeners periodically.
 */
public interface ITimer {

	void addListener(Runnable listener);
}
