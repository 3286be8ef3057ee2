// Stand-in for the host's editor of one content entry of a modifiable model, shown through a ContentRootPanel.
package com.intellij.openapi.roots.ui.configuration;

import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.SourceFolder;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Folder edits only redraw the panel here and tell no one, unlike the host's editor, which
 * notifies its ContentEntryEditorListeners.
 */
public abstract class ContentEntryEditor {
    private final String myContentEntryUrl;
    private final List<ModuleSourceRootEditHandler<?>> myEditHandlers;
    private final JPanel myComponent = new JPanel(new BorderLayout());

    protected final ContentRootPanel.ActionCallback myCallback = new ContentRootPanel.ActionCallback() {
        @Override
        public void deleteExcludeFolder(@NotNull String url) {
            doRemoveExcludeFolder(url);
        }

        @Override
        public void removeSourceFolder(@NotNull SourceFolder folder) {
            ContentEntry entry = getContentEntry();
            if (entry != null) entry.removeSourceFolder(folder);
            update();
        }

        @Override
        public void onSourceRootPropertiesChanged(@NotNull SourceFolder folder) {
            update();
        }
    };

    protected ContentEntryEditor(@NotNull String contentEntryUrl, @NotNull List<ModuleSourceRootEditHandler<?>> editHandlers) {
        myContentEntryUrl = contentEntryUrl;
        myEditHandlers = editHandlers;
    }

    protected abstract ModifiableRootModel getModel();

    protected ContentRootPanel createContentRootPane() {
        return new ContentRootPanel(myCallback, myEditHandlers);
    }

    /**
     * The model's entry with this editor's URL, or null when the model no longer has it.
     */
    public @Nullable ContentEntry getContentEntry() {
        for (ContentEntry entry : getModel().getContentEntries()) {
            if (entry.getUrl().equals(myContentEntryUrl)) return entry;
        }
        return null;
    }

    public @NotNull JComponent getComponent() {
        if (myComponent.getComponentCount() == 0) update();
        return myComponent;
    }

    /**
     * Shows the entry's folders as they are now in the model.
     */
    public void update() {
        myComponent.removeAll();
        ContentEntry entry = getContentEntry();
        if (entry != null) {
            ContentRootPanel panel = createContentRootPane();
            panel.initUI(entry);
            myComponent.add(panel, BorderLayout.CENTER);
        }
        myComponent.revalidate();
        myComponent.repaint();
    }

    protected void doRemoveExcludeFolder(@NotNull String excludeRootUrl) {
        ContentEntry entry = getContentEntry();
        if (entry != null) entry.removeExcludeFolder(excludeRootUrl);
        update();
    }
}
