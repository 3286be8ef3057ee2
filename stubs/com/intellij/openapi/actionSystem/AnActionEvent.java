// Stand-in for the host IDE API: the occasion of an action's update or run (its presentation, place and data).
package com.intellij.openapi.actionSystem;

public class AnActionEvent {
    private final Presentation myPresentation;
    private final String myPlace;
    private final DataContext myDataContext;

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

    public <T> T getData(DataKey<T> key) {
        return key.getData(myDataContext);
    }
}
