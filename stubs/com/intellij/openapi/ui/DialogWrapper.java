// Stand-in for the host's dialog base: a modal JDialog with the subclass's center panel and OK/Cancel buttons.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.jetbrains.annotations.Nullable;

/**
 * A subclass builds its content in {@link #createCenterPanel()} and calls {@link #init()}; {@link #show()}
 * opens the dialog modally and returns when it closes. OK runs {@link #doOKAction()}, Cancel, Escape and
 * the window's close box run {@link #doCancelAction()}.
 */
public abstract class DialogWrapper {
    public static final int OK_EXIT_CODE = 0;
    public static final int CANCEL_EXIT_CODE = 1;

    private final JDialog myDialog;
    private final JButton myOkButton = new JButton("OK");
    private final JButton myCancelButton = new JButton("Cancel");
    private int myExitCode = CANCEL_EXIT_CODE;

    /**
     * The project is ignored, so the dialog has no owner; the host parents it to the project's
     * window.
     */
    protected DialogWrapper(@Nullable Project project) {
        myDialog = new JDialog((Window)null, JDialog.DEFAULT_MODALITY_TYPE);
        myDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        myDialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                doCancelAction();
            }
        });
        myOkButton.addActionListener(e -> doOKAction());
        myCancelButton.addActionListener(e -> doCancelAction());
    }

    protected abstract @Nullable JComponent createCenterPanel();

    /**
     * Builds the dialog's content; subclasses call it once their fields are set.
     */
    protected void init() {
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(myOkButton);
        buttons.add(myCancelButton);
        JPanel content = new JPanel(new BorderLayout());
        content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        JComponent center = createCenterPanel();
        if (center != null) content.add(center, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        content.registerKeyboardAction(e -> doCancelAction(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                                                                     JComponent.WHEN_IN_FOCUSED_WINDOW);
        myDialog.setContentPane(content);
        myDialog.getRootPane().setDefaultButton(myOkButton);
    }

    public void setTitle(String title) {
        myDialog.setTitle(title);
    }

    public String getTitle() {
        return myDialog.getTitle();
    }

    public void setOKButtonText(String text) {
        myOkButton.setText(text);
    }

    public void setCancelButtonText(String text) {
        myCancelButton.setText(text);
    }

    public void setOKActionEnabled(boolean enabled) {
        myOkButton.setEnabled(enabled);
    }

    public Window getWindow() {
        return myDialog;
    }

    public @Nullable JComponent getPreferredFocusedComponent() {
        return null;
    }

    /**
     * No Help button appears here even when this returns an id; the host adds one then.
     */
    protected @Nullable String getHelpId() {
        return null;
    }

    public void pack() {
        myDialog.pack();
    }

    /**
     * Opens the dialog and waits until it is closed.
     */
    public void show() {
        myDialog.pack();
        myDialog.setLocationRelativeTo(null);
        JComponent focused = getPreferredFocusedComponent();
        if (focused != null) SwingUtilities.invokeLater(focused::requestFocusInWindow);
        myDialog.setVisible(true);
    }

    /**
     * Opens the dialog, waits until it is closed and tells whether it was closed with OK.
     */
    public boolean showAndGet() {
        show();
        return isOK();
    }

    public boolean isOK() {
        return myExitCode == OK_EXIT_CODE;
    }

    protected void doOKAction() {
        close(OK_EXIT_CODE);
    }

    public void doCancelAction() {
        close(CANCEL_EXIT_CODE);
    }

    public void close(int exitCode) {
        myExitCode = exitCode;
        myDialog.dispose();
    }
}
