/*
 * Holds the project reference for project-aware widget states; it starts non-null, so readers need
 * no null check before a project is chosen.
 */
package com.ixmevia.plugin.dev.widget.engine;

import com.ixmevia.plugin.dev.widget.IWidgetState;
import com.ixmevia.web.ProjectReference;

public abstract class AbstractProjectState implements IWidgetState {

    private ProjectReference project = new ProjectReference("");

    public ProjectReference getProject() {
        return project;
    }

    public void setProject(ProjectReference project) {
        this.project = project;
    }
}
