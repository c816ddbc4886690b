/*
 * A project reference tagged with an id, which the favorites code uses to find or delete a single
 * entry.
 */
package com.ixmevia.plugin.dev.widget.engine.favorites;

import com.ixmevia.web.ProjectReference;

public class Favorite extends ProjectReference
{
	
	private final String id;
	
	public Favorite(final String id, final String projectName)
	{
		super(projectName);
		this.id = id;
	}
	
	/**
	 * Copies the project name, version, flow, language, UI, theme, channel and private-access flag
	 * from the given reference.
	 */
	public Favorite(final String id, final ProjectReference project)
	{
		super(project.getProjectName());
		this.id = id;
		setVersion(project.getVersion());
		setFlow(project.getFlow());
		setLanguageCode(project.getLanguageCode());
		setIxmeviaUI(project.getIxmeviaUI());
		setTheme(project.getTheme());
		setChannel(project.getChannel());
		setPrivateAccess(project.hasPrivateAccess());
	}
	
	public String getId()
	{
		return id;
	}
	
}
