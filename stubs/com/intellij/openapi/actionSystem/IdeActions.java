// Stand-in for the host IDE API: ids of the host's own actions.
package com.intellij.openapi.actionSystem;

public interface IdeActions {
    String ACTION_EDIT_SOURCE = "EditSource";
    String ACTION_VIEW_SOURCE = "ViewSource";
}
