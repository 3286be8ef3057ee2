package app.swing.editor;

import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * An abstract button factory class, the subclasses are responsible for
 * supplying the button text.
 **/
public abstract class AbstractButtonFactory implements ButtonFactory {

    /**
     * Creates a button with the supplied name, the name cannot be <code>null</code>.
     *
     * @param name a required property name
     * @return the named button
     **/
    public JButton createButton(String name) {
        // A null label gives a button with the standard text below.
        String label = getButtonText(name);
        JButton result = new JButton(label);

        // The standard text and mnemonic apply only when the subclass text is null or a suffix of
        // the name. For example, "OK_ACTION.NAME" with text "NAME" becomes "Ok" with mnemonic O.
        if (label == null || name.endsWith(label)) {
            // Both OK and Apply are marked default-capable.
            if ("OK_ACTION".equals(name) ||
                    "OK_ACTION.NAME".equals(name)) {
                result.setText("Ok");
                result.setMnemonic(KeyEvent.VK_O);
                result.setDefaultCapable(true);
            }

            if ("CANCEL_ACTION".equals(name) ||
                    "CANCEL_ACTION.NAME".equals(name)) {
                result.setText("Cancel");
            }

            if ("APPLY_ACTION".equals(name) ||
                    "APPLY_ACTION.NAME".equals(name)) {
                result.setText("Apply");
                result.setMnemonic(KeyEvent.VK_A);
                result.setDefaultCapable(true);
            }

            if ("RESET_ACTION".equals(name) ||
                    "RESET_ACTION.NAME".equals(name)) {
                result.setText("Reset");
                result.setMnemonic(KeyEvent.VK_R);
            }

            if ("QUERY_ACTION".equals(name) ||
                    "QUERY_ACTION.NAME".equals(name)) {
                result.setText("Query");
                result.setMnemonic(KeyEvent.VK_Q);
            }

            if ("HELP_ACTION".equals(name) ||
                    "HELP_ACTION.NAME".equals(name)) {
                result.setText("Help");
                result.setMnemonic(KeyEvent.VK_H);
            }
        }

        // The command is always the name, never the shown text, so listeners match on it whatever
        // the label.
        result.setActionCommand(name);

        return result;
    }

    /**
     * Returns <code>null</code> for this implementation.
     *
     * @param name of the action
     * @return <code>null</code>
     **/
    public Action getAction(String name) {
        // Subclasses that supply actions override this.
        return null;
    }
}
