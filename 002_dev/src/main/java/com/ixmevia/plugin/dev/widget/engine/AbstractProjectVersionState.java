/*
 * Base for states of widgets that also pick a project version.
 */
package com.ixmevia.plugin.dev.widget.engine;

public abstract class AbstractProjectVersionState extends AbstractProjectState {

}
