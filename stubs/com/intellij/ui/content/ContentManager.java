// Stand-in for the host IDE API: the tabs of a tool window, shown as a tabbed pane; a removed tab disposes its disposer.
package com.intellij.ui.content;

import com.intellij.openapi.util.Disposer;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * A class here, while the host's ContentManager is an interface.
 */
public class ContentManager {
    private final List<Content> myContents = new ArrayList<>();
    private final List<ContentManagerListener> myListeners = new ArrayList<>();
    private final ContentFactory myFactory = new ContentFactory();
    private final JTabbedPane myTabs = new JTabbedPane();
    private Content mySelected;

    public JComponent getComponent() {
        return myTabs;
    }

    public ContentFactory getFactory() {
        return myFactory;
    }

    public void addContentManagerListener(ContentManagerListener listener) {
        myListeners.add(listener);
    }

    public Content[] getContents() {
        return myContents.toArray(new Content[0]);
    }

    public int getContentCount() {
        return myContents.size();
    }

    public void addContent(Content content) {
        content.setManager(this);
        myContents.add(content);
        myTabs.addTab(content.getDisplayName(), content.getComponent());
        ContentManagerEvent event = new ContentManagerEvent(this, content);
        for (ContentManagerListener listener : new ArrayList<>(myListeners)) listener.contentAdded(event);
    }

    public Content getSelectedContent() {
        return mySelected;
    }

    public void setSelectedContent(Content content) {
        int index = myContents.indexOf(content);
        if (index < 0) return;
        mySelected = content;
        myTabs.setSelectedIndex(index);
        ContentManagerEvent event = new ContentManagerEvent(this, content);
        for (ContentManagerListener listener : new ArrayList<>(myListeners)) listener.selectionChanged(event);
    }

    /** Closes the tab; with dispose set and the content asking for it, its disposer is disposed. */
    public boolean removeContent(Content content, boolean dispose) {
        // Removal can't be vetoed here: unlike the host, listeners get no contentRemoveQuery
        // first, so a tab that is present is always removed.
        int index = myContents.indexOf(content);
        if (index < 0) return false;
        myContents.remove(index);
        myTabs.removeTabAt(index);
        if (mySelected == content) {
            mySelected = myContents.isEmpty() ? null : myContents.get(Math.min(index, myContents.size() - 1));
        }
        if (dispose && content.shouldDisposeContent() && content.getDisposer() != null) {
            Disposer.dispose(content.getDisposer());
        }
        ContentManagerEvent event = new ContentManagerEvent(this, content);
        for (ContentManagerListener listener : new ArrayList<>(myListeners)) listener.contentRemoved(event);
        content.setManager(null);
        return true;
    }
}
