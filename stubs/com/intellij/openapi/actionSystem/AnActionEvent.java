// Stand-in for the host IDE API: the occasion of an action's run (the project it runs in).
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public class AnActionEvent {
    private final Project myProject;

    public AnActionEvent(Project project) {
        myProject = project;
    }

    public Project getProject() {
        return myProject;
    }
}
