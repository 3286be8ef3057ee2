// Stand-in for the host IDE API: a tool window, a panel of tabs (its contents) docked in the host's frame.
package com.intellij.openapi.wm;

import com.intellij.ui.content.ContentManager;

import java.awt.Dimension;
import java.util.function.Supplier;

import javax.swing.Icon;
import javax.swing.JComponent;

public class ToolWindow {
    private final String myId;
    private final ToolWindowAnchor myAnchor;
    private final Supplier<String> myStripeTitle;
    private final Icon myIcon;
    private final ContentManager myContentManager = new ContentManager();
    private final Runnable myLayoutChanged;
    private boolean myAvailable = true;
    private boolean myVisible;

    ToolWindow(String id, ToolWindowAnchor anchor, Supplier<String> stripeTitle, Icon icon, Runnable layoutChanged) {
        myId = id;
        myAnchor = anchor;
        myStripeTitle = stripeTitle;
        myIcon = icon;
        myLayoutChanged = layoutChanged;
        // Like the host's, a docked window opens at a size of its own, whatever its contents would take.
        myContentManager.getComponent().setPreferredSize(new Dimension(400, 300));
    }

    public String getId() {
        return myId;
    }

    public ToolWindowAnchor getAnchor() {
        return myAnchor;
    }

    public String getStripeTitle() {
        return myStripeTitle != null ? myStripeTitle.get() : myId;
    }

    public Icon getIcon() {
        return myIcon;
    }

    public ContentManager getContentManager() {
        return myContentManager;
    }

    public JComponent getComponent() {
        return myContentManager.getComponent();
    }

    public boolean isAvailable() {
        return myAvailable;
    }

    /** An unavailable window is not shown in the frame. */
    public void setAvailable(boolean available) {
        myAvailable = available;
        myLayoutChanged.run();
    }

    public boolean isVisible() {
        return myVisible && myAvailable;
    }

    /** Shows the window, then runs the given task (in place). */
    public void show(Runnable runnable) {
        myVisible = true;
        myLayoutChanged.run();
        if (runnable != null) runnable.run();
    }

    /** Hides the window, then runs the given task (in place). */
    public void hide(Runnable runnable) {
        myVisible = false;
        myLayoutChanged.run();
        if (runnable != null) runnable.run();
    }
}
