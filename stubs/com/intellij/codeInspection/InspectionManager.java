// Stand-in for the host IDE API: the project's inspection manager, handed to inspections.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

public class InspectionManager {
    private final Project myProject;

    public InspectionManager(Project project) {
        myProject = project;
    }

    public static InspectionManager getInstance(Project project) {
        return project.getService(InspectionManager.class);
    }

    public Project getProject() {
        return myProject;
    }
}
