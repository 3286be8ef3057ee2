/*
 * Builds the factory and tabbed editor, gathers every OptionValue under the factory's panels,
 * binds their dependency conditions, and then builds the modal dialog. Buttons route their action
 * command to perform, which applies, resets, closes or shows help. Values are committed to the
 * options only by apply; close records whether OK was used, unbinds every item and disposes the
 * dialog, which ends the blocking show().
 */
package app.swing.editor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.WindowConstants;

/**
 * The modal dialog of Options.showEditor: a TabbedItemEditor of TableEditorPanels (one tab per
 * section) above the buttons OK, Cancel, Apply, Reset and Help.
 */
class EditorDialog {
    /**
     * Order sets the buttons from left to right; index 0, OK, becomes the root pane's default
     * button.
     */
    static final String[] BUTTONS = {"OK_ACTION", "CANCEL_ACTION", "APPLY_ACTION", "RESET_ACTION",
            "HELP_ACTION"};

    private final Options options;
    private final EditorFactory factory;
    private final TabbedItemEditor editor;
    private final JDialog dialog;
    /**
     * Filled once by collectValues; apply, reset, close and bindDependencies all go through it.
     */
    private final List values = new ArrayList();
    /**
     * Set only in close, so closing from the title bar leaves it false.
     */
    private boolean confirmed;

    EditorDialog(Options options, JFrame parent) {
        this.options = options;
        factory = new EditorFactory(options, new EditorKeys());
        editor = new TabbedItemEditor(options, factory);
        // Must run before bindDependencies, which reads values.
        collectValues();
        bindDependencies();

        dialog = new JDialog(parent, options.getName(), true);
        // The close box goes through close(false), so an open edit is dropped and the items are
        // unbound.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                close(false);
            }
        });

        JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        ButtonFactory buttons = factory.getButtonFactory();
        for (int i = 0; i < BUTTONS.length; i++) {
            JButton button = buttons.createButton(BUTTONS[i]);
            button.addActionListener(e -> perform(e.getActionCommand()));
            buttonBar.add(button);
            if (i == 0) dialog.getRootPane().setDefaultButton(button);
        }

        dialog.getContentPane().add(editor.getComponent(), BorderLayout.CENTER);
        dialog.getContentPane().add(buttonBar, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
    }

    JDialog getDialog() {
        return dialog;
    }

    /**
     * Shows the dialog until it is closed; true when it was closed with OK.
     */
    boolean show() {
        // Modal, so this blocks until close disposes the dialog, after confirmed is set.
        dialog.setVisible(true);
        return confirmed;
    }

    private void perform(String command) {
        if ("OK_ACTION".equals(command)) {
            apply();
            close(true);
        } else if ("CANCEL_ACTION".equals(command)) {
            close(false);
        } else if ("APPLY_ACTION".equals(command)) {
            apply();
        } else if ("RESET_ACTION".equals(command)) {
            // Drops any cell edit in progress before the values are reset.
            stopEditing(false);
            for (Iterator it = values.iterator(); it.hasNext(); ) ((OptionValue) it.next()).reset();
        } else if ("HELP_ACTION".equals(command)) {
            JOptionPane.showMessageDialog(dialog, helpText(),
                    options.getName(), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Writes every edited value back into the options.
     */
    private void apply() {
        // Commits an open cell edit into its shown value first, so the text being typed is
        // included.
        stopEditing(true);
        for (Iterator it = values.iterator(); it.hasNext(); ) ((OptionValue) it.next()).commit();
    }

    private void close(boolean ok) {
        // On OK, apply has already committed the open edit.
        if (!ok) stopEditing(false);
        confirmed = ok;
        // the items no longer hold the closed dialog's values
        for (Iterator it = values.iterator(); it.hasNext(); ) ((OptionValue) it.next()).getItem().bind(null);
        dialog.dispose();
    }

    /**
     * Ends the edit in progress: committed into the shown value, or dropped.
     */
    private void stopEditing(boolean commit) {
        for (Iterator it = factory.getPanels().iterator(); it.hasNext(); ) {
            TableEditorPanel panel = (TableEditorPanel) it.next();
            JTable table = TableEditorPanel.getTable(panel);
            // Cancels only while editing, as JTable has no cell editor otherwise.
            if (commit) panel.stopEditing();
            else if (table.isEditing()) table.getCellEditor().cancelCellEditing();
        }
    }

    /**
     * The help of the selected row of the panel shown, else the options' name.
     */
    private String helpText() {
        for (Iterator it = factory.getPanels().iterator(); it.hasNext(); ) {
            TableEditorPanel panel = (TableEditorPanel) it.next();
            // Only a showing panel counts; the first help text found wins.
            if (panel.getComponent().isShowing()) {
                String text = SelectionHandler.helpText(panel);
                if (text != null) return text;
            }
        }
        return options.getName();
    }

    private void collectValues() {
        for (Iterator it = factory.getPanels().iterator(); it.hasNext(); ) collect((ItemContainer) it.next());
    }

    private void collect(ItemContainer container) {
        for (Iterator it = container.children(); it.hasNext(); ) {
            Object child = it.next();
            // An OptionValue is kept and not descended into; other containers are walked
            // recursively.
            if (child instanceof OptionValue) values.add(child);
            else if (child instanceof ItemContainer) collect((ItemContainer) child);
        }
    }

    /**
     * Each dependency of the options enables its target value live, while the source value equals
     * the dependency's value.
     */
    private void bindDependencies() {
        for (Iterator it = values.iterator(); it.hasNext(); ) {
            OptionValue target = (OptionValue) it.next();
            final List conditions = target.getItem().getConditions();
            // Items without conditions get no binding.
            if (conditions.isEmpty()) continue;

            // All conditions must hold, each checked against the values the dialog shows, so the
            // target follows edits before Apply.
            PropertyPredicate predicate = ie -> {
                for (Iterator c = conditions.iterator(); c.hasNext(); ) {
                    if (!((Condition) c.next()).holds(EditorDialog::shownValue)) return false;
                }
                return true;
            };
            WeakPropertyBinding binding = new WeakPropertyBinding(editor, target, predicate, false);
            for (Iterator c = conditions.iterator(); c.hasNext(); ) {
                for (Iterator s = ((Condition) c.next()).sources().iterator(); s.hasNext(); ) {
                    OptionValue source = ((OptionItem) s.next()).getBound();
                    // A source the dialog does not show gets no listener; its condition reads the
                    // item's own value instead.
                    if (source != null) source.addListener("value", binding);
                }
            }
            // Applied once now, so the target starts in the state of the current values.
            binding.apply(editor, target);
        }
    }

    /**
     * The value the dialog shows for the item, else the item's own.
     */
    private static Object shownValue(OptionItem item) {
        OptionValue value = item.getBound();
        return value != null ? value.getValue() : item.getValue();
    }
}
