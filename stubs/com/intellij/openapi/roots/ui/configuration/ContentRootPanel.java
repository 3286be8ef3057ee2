// Stand-in for the host's view of one content entry: its source, test and excluded folders, each with a remove button.
package com.intellij.openapi.roots.ui.configuration;

import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.SourceFolder;

import java.awt.FlowLayout;
import java.awt.Font;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ContentRootPanel extends JPanel {
    /**
     * What the panel's buttons and editors ask of the content entry editor.
     */
    public interface ActionCallback {
        void deleteExcludeFolder(@NotNull String url);

        void removeSourceFolder(@NotNull SourceFolder folder);

        void onSourceRootPropertiesChanged(@NotNull SourceFolder folder);
    }

    private final ActionCallback myCallback;
    private final List<ModuleSourceRootEditHandler<?>> myEditHandlers;

    public ContentRootPanel(@NotNull ActionCallback callback, @NotNull List<ModuleSourceRootEditHandler<?>> editHandlers) {
        myCallback = callback;
        myEditHandlers = editHandlers;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createEmptyBorder(4, 4, 8, 4));
    }

    /**
     * The editor of a source folder's properties shown beside it; none by default.
     */
    protected @Nullable JComponent createRootPropertiesEditor(@NotNull ModuleSourceRootEditHandler<?> handler, @NotNull SourceFolder folder) {
        return null;
    }

    /**
     * Fills the panel with the entry's folders, grouped by the root kinds of the edit handlers.
     */
    public void initUI(@NotNull ContentEntry entry) {
        removeAll();
        JLabel root = new JLabel(entry.getUrl());
        root.setFont(root.getFont().deriveFont(Font.BOLD));
        add(root);
        for (ModuleSourceRootEditHandler<?> handler : myEditHandlers) {
            List<SourceFolder> folders = List.of(entry.getSourceFolders()).stream().filter(f -> f.getRootType() == handler.getRootType()).toList();
            if (folders.isEmpty()) continue;
            add(new JLabel(handler.getRootTypeName()));
            for (SourceFolder folder : folders) {
                JComponent row = row(entry, folder.getUrl(), () -> myCallback.removeSourceFolder(folder));
                JComponent editor = createRootPropertiesEditor(handler, folder);
                if (editor != null) row.add(editor, 1);
                add(row);
            }
        }
        if (!entry.getExcludeFolderUrls().isEmpty()) {
            add(new JLabel("Excluded Folders"));
            for (String url : entry.getExcludeFolderUrls()) {
                add(row(entry, url, () -> myCallback.deleteExcludeFolder(url)));
            }
        }
    }

    private static JComponent row(ContentEntry entry, String url, Runnable remove) {
        String path = url.startsWith(entry.getUrl() + "/") ? url.substring(entry.getUrl().length() + 1) : url;
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT, 6, 0));
        row.setAlignmentX(LEFT_ALIGNMENT);
        row.add(new JLabel(path));
        JButton button = new JButton("\u00d7");
        button.setToolTipText("Remove " + path);
        button.addActionListener(e -> remove.run());
        row.add(button);
        return row;
    }
}
