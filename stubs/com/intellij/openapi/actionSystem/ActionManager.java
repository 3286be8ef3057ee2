// Stand-in for the host IDE API: the registered actions by id (the host's own and those of plug-in descriptors) and toolbars of action groups.
package com.intellij.openapi.actionSystem;

import com.intellij.pom.Navigatable;

import java.util.HashMap;
import java.util.Map;

public class ActionManager {
    private static final ActionManager INSTANCE = new ActionManager();

    private final Map<String, AnAction> myActions = new HashMap<>();

    private ActionManager() {
        registerAction(IdeActions.ACTION_EDIT_SOURCE, new NavigateAction("Jump to Source", true));
        registerAction(IdeActions.ACTION_VIEW_SOURCE, new NavigateAction("Show Source", false));
    }

    /** The host's own actions: open the context's navigatable, with or without moving the focus to the editor. */
    private static final class NavigateAction extends AnAction {
        private final boolean myRequestFocus;

        NavigateAction(String text, boolean requestFocus) {
            super(text, null, null);
            myRequestFocus = requestFocus;
        }

        @Override
        public void update(AnActionEvent e) {
            Navigatable navigatable = e.getData(CommonDataKeys.NAVIGATABLE);
            e.getPresentation().setEnabled(navigatable != null && navigatable.canNavigate());
        }

        @Override
        public void actionPerformed(AnActionEvent e) {
            Navigatable navigatable = e.getData(CommonDataKeys.NAVIGATABLE);
            if (navigatable != null) navigatable.navigate(myRequestFocus);
        }
    }

    public static ActionManager getInstance() {
        return INSTANCE;
    }

    /** Registers the action under the id; a later registration of the id replaces it. */
    public synchronized void registerAction(String id, AnAction action) {
        myActions.put(id, action);
    }

    public synchronized AnAction getAction(String id) {
        return myActions.get(id);
    }

    public ActionToolbar createActionToolbar(String place, ActionGroup group, boolean horizontal) {
        return new ActionToolbar(place, group, horizontal);
    }
}
