/*
 * Toolbar panel with a single combo-box action that lets the user choose which duplicate fragment
 * of a reported clone the PreviewPanel shows. The panel keeps the current choice in
 * mySelectedFragment. The combo button's update reads that field for its text and icon. Choosing a
 * popup entry goes through selectDuplicate, which stores the fragment and then asks the preview
 * panel to show it.
 */
package com.jetbrains.clones.presentation;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ex.ComboBoxAction;
import com.intellij.openapi.util.NlsSafe;
import com.jetbrains.clones.DuplicateProblemDescriptor;
import com.jetbrains.clones.structures.TextFragment;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ActionsPanel extends JPanel
{
    /**
     * Stays null when the clone has no duplicates; update then gets a null icon from
     * getFragmentIcon and passes null to getFragmentTitle.
     */
    private TextFragment mySelectedFragment;

    ActionsPanel(@NotNull DuplicateProblemDescriptor descriptor, @NotNull PreviewPanel previewPanel)
    {
        @NlsSafe List<TextFragment> duplicates = descriptor.getTextClone().getDuplicates();
        if (!duplicates.isEmpty())
        {
            // Starts on the first duplicate so the button shows a fragment before the user has
            // picked one.
            mySelectedFragment = duplicates.get(0);
        }

        AnAction action = createAction(previewPanel, duplicates);

        DefaultActionGroup actionGroup = new DefaultActionGroup(action);
        ActionToolbar toolbar = ActionManager.getInstance().createActionToolbar("DuplicateInspectionPresentation",
                                                                                actionGroup,
                                                                                true);
        // With default GridBagConstraints the toolbar keeps its preferred size and sits centred in
        // the panel.
        setLayout(new GridBagLayout());
        add(toolbar.getComponent(), new GridBagConstraints());
    }

    @NotNull
    private AnAction createAction(@NotNull PreviewPanel previewPanel, List<TextFragment> duplicates)
    {
        return new ComboBoxAction()
        {
            @Override
            protected @NotNull DefaultActionGroup createPopupActionGroup(@NotNull JComponent button,
                                                                         @NotNull DataContext context)
            {
                DefaultActionGroup group = new DefaultActionGroup();
                // The popup is rebuilt each time it opens, with one entry per duplicate, each
                // carrying that fragment's title and file-type icon.
                for (TextFragment duplicate : duplicates)
                {
                    group.add(new AnAction(PreviewPanel.getFragmentTitle(duplicate), null, getFragmentIcon(duplicate))
                    {
                        @Override
                        public void actionPerformed(@NotNull AnActionEvent e)
                        {
                            selectDuplicate(previewPanel, duplicate);
                        }
                    });
                }

                return group;
            }

            @Override
            public void update(@NotNull AnActionEvent e)
            {
                Presentation presentation = e.getPresentation();
                // Passing false keeps underscores in the title from being read as mnemonic
                // markers.
                presentation.setText(PreviewPanel.getFragmentTitle(mySelectedFragment), false);
                presentation.setIcon(getFragmentIcon(mySelectedFragment));
            }

            @Override
            public @NotNull ActionUpdateThread getActionUpdateThread()
            {
                // update reads the selected fragment and its file type, and is declared to run on
                // a background update thread.
                return ActionUpdateThread.BGT;
            }

            @Contract("null -> null; !null -> !null")
            private @Nullable Icon getFragmentIcon(@Nullable TextFragment fragment)
            {
                return fragment != null ? fragment.getFile().getFileType().getIcon() : null;
            }
        };
    }

    public void selectDuplicate(@NotNull PreviewPanel previewPanel, @NotNull TextFragment duplicate)
    {
        // The field is set before the preview is told, so the next update of the combo button
        // shows this fragment.
        mySelectedFragment = duplicate;
        previewPanel.selectDuplicate(duplicate);
    }
}
