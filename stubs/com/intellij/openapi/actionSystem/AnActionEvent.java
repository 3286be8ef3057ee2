// Stand-in for the host IDE API: the occasion of an action's run (the project it runs in and the place it came from).
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public class AnActionEvent {
    private final Project myProject;
    private final String myPlace;

    public AnActionEvent(Project project, String place) {
        myProject = project;
        myPlace = place;
    }

    public Project getProject() {
        return myProject;
    }

    public String getPlace() {
        return myPlace;
    }
}
