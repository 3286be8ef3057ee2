// Stand-in for the host IDE API: one tab of a tool window (a component, its title and what it disposes on close).
package com.intellij.ui.content;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;

public class Content {
    private final JComponent myComponent;
    private final String myDisplayName;
    private ContentManager myManager;
    private JComponent myPreferredFocusableComponent;
    private Disposable myDisposer;
    private boolean myShouldDisposeContent = true;

    /**
     * The isLockable flag is ignored here; the host's content keeps it as whether the tab can be
     * pinned.
     */
    Content(JComponent component, String displayName, boolean isLockable) {
        myComponent = component;
        myDisplayName = displayName;
    }

    public JComponent getComponent() {
        return myComponent;
    }

    public String getDisplayName() {
        return myDisplayName;
    }

    public ContentManager getManager() {
        return myManager;
    }

    void setManager(ContentManager manager) {
        myManager = manager;
    }

    public JComponent getPreferredFocusableComponent() {
        return myPreferredFocusableComponent != null ? myPreferredFocusableComponent : myComponent;
    }

    public void setPreferredFocusableComponent(JComponent component) {
        myPreferredFocusableComponent = component;
    }

    public Disposable getDisposer() {
        return myDisposer;
    }

    public void setDisposer(Disposable disposer) {
        myDisposer = disposer;
    }

    public boolean shouldDisposeContent() {
        return myShouldDisposeContent;
    }

    public void setShouldDisposeContent(boolean value) {
        myShouldDisposeContent = value;
    }
}
