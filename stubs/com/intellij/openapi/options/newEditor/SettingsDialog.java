// Stand-in for the host IDE: the settings dialog; the registered pages by display name, the selected page beside them.
package com.intellij.openapi.options.newEditor;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurableEP;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.serviceContainer.ComponentManagerImpl;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The application's pages, then the project's; OK applies each modified page, Cancel leaves them.
 */
public final class SettingsDialog extends DialogWrapper {
    private static final ExtensionPointName<ConfigurableEP> APPLICATION_PAGES = new ExtensionPointName<>("com.intellij.applicationConfigurable");
    private static final ExtensionPointName<ConfigurableEP> PROJECT_PAGES = new ExtensionPointName<>("com.intellij.projectConfigurable");

    private final List<Configurable> myPages = new ArrayList<>();

    public SettingsDialog(Project project) {
        super(project);
        for (ConfigurableEP page : APPLICATION_PAGES.getExtensionList()) add(page.createConfigurable((ComponentManagerImpl) ApplicationManager.getApplication()));
        for (ConfigurableEP page : PROJECT_PAGES.getExtensionList()) add(page.createConfigurable((ComponentManagerImpl) project));
        setTitle("Settings");
        init();
    }

    private void add(Configurable page) {
        if (page != null) myPages.add(page);
    }

    @Override
    protected JComponent createCenterPanel() {
        CardLayout cards = new CardLayout();
        JPanel pages = new JPanel(cards);
        // The pages form one flat list in registration order, each keyed by its display name, and
        // parentId is not used; the host's dialog shows them as a tree nested by parentId, with a
        // search field.
        JList<String> names = new JList<>(myPages.stream().map(Configurable::getDisplayName).toArray(String[]::new));
        for (Configurable page : myPages) pages.add(page.createComponent(), page.getDisplayName());
        names.addListSelectionListener(e -> cards.show(pages, names.getSelectedValue()));
        names.setSelectedIndex(0);
        JPanel panel = new JPanel(new BorderLayout(8, 0));
        panel.add(new JScrollPane(names), BorderLayout.WEST);
        panel.add(pages, BorderLayout.CENTER);
        return panel;
    }

    @Override
    protected void doOKAction() {
        for (Configurable page : myPages) {
            if (page.isModified()) page.apply();
        }
        super.doOKAction();
    }

    @Override
    public void close(int exitCode) {
        myPages.forEach(Configurable::disposeUIResources);
        super.close(exitCode);
    }
}
