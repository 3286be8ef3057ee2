// Stand-in for the host IDE API: the occasion of an action's update or run (its presentation, place and data).
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public class AnActionEvent {
    private final Presentation myPresentation;
    private final String myPlace;
    private final DataContext myDataContext;
    private Project myProject;

    /** An event for a run outside any toolbar or menu, in the given project. */
    public AnActionEvent(Project project) {
        this(new Presentation(), "", DataContext.EMPTY_CONTEXT);
        myProject = project;
    }

    public AnActionEvent(Presentation presentation, String place, DataContext dataContext) {
        myPresentation = presentation;
        myPlace = place;
        myDataContext = dataContext;
    }

    public Presentation getPresentation() {
        return myPresentation;
    }

    public String getPlace() {
        return myPlace;
    }

    public DataContext getDataContext() {
        return myDataContext;
    }

    /**
     * Only the Project constructor sets this. The host reads it from the data context.
     */
    public Project getProject() {
        return myProject;
    }

    public <T> T getData(DataKey<T> key) {
        return key.getData(myDataContext);
    }
}
