// Stand-in for the host's message boxes: a modal question with two buttons, shown through JOptionPane.
package com.intellij.openapi.ui;

import com.intellij.openapi.project.Project;

import javax.swing.Icon;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

import org.jetbrains.annotations.Nullable;

public final class Messages {
    public static final int OK = 0;
    public static final int CANCEL = 2;

    private Messages() {
    }

    /**
     * Asks the question and waits for the answer: {@link #OK} for the OK button, {@link #CANCEL} for
     * the other button or a closed window.
     */
    public static int showOkCancelDialog(@Nullable Project project, String message, String title, String okText, String cancelText,
                                                                             @Nullable Icon icon) {
        Object[] options = {okText, cancelText};
        int choice = JOptionPane.showOptionDialog(null, message, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE,
                                                                                            icon, options, options[0]);
        return choice == 0 ? OK : CANCEL;
    }

    public static String getCancelButton() {
        return "Cancel";
    }

    public static Icon getQuestionIcon() {
        return UIManager.getIcon("OptionPane.questionIcon");
    }
}
