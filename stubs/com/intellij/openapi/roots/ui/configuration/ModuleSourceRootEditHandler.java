// Stand-in for the host's editor support of one source root kind: its name and the editor of a root's package prefix.
package com.intellij.openapi.roots.ui.configuration;

import com.intellij.openapi.roots.SourceFolder;

import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

public final class ModuleSourceRootEditHandler<P> {
    private final JpsModuleSourceRootType<P> myRootType;

    private ModuleSourceRootEditHandler(@NotNull JpsModuleSourceRootType<P> rootType) {
        myRootType = rootType;
    }

    /**
     * Any root type gets a new handler here; the host looks up the handler registered for the type
     * and gives null when there is none.
     */
    public static <P> @NotNull ModuleSourceRootEditHandler<P> getEditHandler(@NotNull JpsModuleSourceRootType<P> rootType) {
        return new ModuleSourceRootEditHandler<>(rootType);
    }

    public @NotNull JpsModuleSourceRootType<P> getRootType() {
        return myRootType;
    }

    public @NotNull String getRootTypeName() {
        return myRootType.isForTests() ? "Test Source Folders" : "Source Folders";
    }

    /**
     * The editor of the folder's package prefix: Enter or leaving the field stores it and tells the callback.
     */
    public @Nullable JComponent createPropertiesEditor(@NotNull SourceFolder folder, @NotNull JComponent parentComponent,
                                                                                                        @NotNull ContentRootPanel.ActionCallback callback) {
        JTextField prefix = new JTextField(folder.getPackagePrefix(), 12);
        Runnable store = () -> {
            if (!prefix.getText().equals(folder.getPackagePrefix())) {
                folder.setPackagePrefix(prefix.getText());
                callback.onSourceRootPropertiesChanged(folder);
            }
        };
        prefix.addActionListener(e -> store.run());
        prefix.addFocusListener(new java.awt.event.FocusAdapter() {
            @Override
            public void focusLost(java.awt.event.FocusEvent e) {
                store.run();
            }
        });
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
        panel.add(new JLabel("Package prefix:"));
        panel.add(prefix);
        return panel;
    }
}
