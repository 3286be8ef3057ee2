// Stand-in for the host IDE API: a group of actions in the order they are added.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.List;

public class DefaultActionGroup extends ActionGroup {
    private final List<AnAction> myActions = new ArrayList<>();

    public DefaultActionGroup(AnAction... actions) {
        myActions.addAll(List.of(actions));
    }

    public void add(AnAction action) {
        myActions.add(action);
    }

    public void addSeparator() {
        myActions.add(Separator.getInstance());
    }

    @Override
    public AnAction[] getChildren(AnActionEvent e) {
        return myActions.toArray(new AnAction[0]);
    }
}
