/*
 * Mutable view state for a dashboard, built on the container state: flags for drag mode and for
 * the open settings, about and dashboard-settings panels, plus a message, a list of hidden widget
 * names and change and reload markers. It holds no logic of its own, and callers read and set each
 * value through its paired accessors.
 */
package com.ixmevia.plugin.dev.widget.engine.dashboard;

import com.ixmevia.plugin.dev.widget.container.AbstractWidgetContainerState;

import java.util.List;

public class DashboardWidgetState extends AbstractWidgetContainerState {
	
	private boolean dragModus = false;
	private boolean settingsOpen = false;
	private boolean aboutOpen = false;
	private boolean dashboardSettingsOpen = false;
	private String message;
	/**
	 * Stays null until setHiddenWidgets is called, and the getter returns the stored list itself
	 * rather than a copy.
	 */
	private List<String> hiddenWidgets;
	private boolean configChanged = false;
	private boolean doReload = false;
	
	public DashboardWidgetState() {
		super();
	}

	public List<String> getHiddenWidgets() {
		return hiddenWidgets;
	}

	public void setHiddenWidgets(List<String> hiddenWidgets) {
		this.hiddenWidgets = hiddenWidgets;
	}

	public boolean isDragModus() {
		return dragModus;
	}
	
	public void setDragModus(boolean editModus) {
		this.dragModus = editModus;
	}

	public boolean isDashboardSettingsOpen() {
		return dashboardSettingsOpen;
	}

	public void setDashboardSettingsOpen(boolean settingsOpen) {
		this.dashboardSettingsOpen = settingsOpen;
	}

	public boolean isSettingsOpen() {
		return settingsOpen;
	}
	
	public boolean isAboutOpen() {
		return aboutOpen;
	}

	public void setSettingsOpen(boolean settingsOpen) {
		this.settingsOpen = settingsOpen;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setAboutOpen(boolean aboutOpen) {
		this.aboutOpen = aboutOpen;
	}
	
	public boolean isConfigChanged() {
		return configChanged;
	}

	public void setConfigChanged(boolean configChanged) {
		this.configChanged = configChanged;
	}

	/**
	 * Reads the doReload field, so this pair uses get/set naming instead of is/set.
	 */
	public boolean getReload() {
		return doReload;
	}

	public void setReload(boolean doReload) {
		this.doReload = doReload;
	}

}
