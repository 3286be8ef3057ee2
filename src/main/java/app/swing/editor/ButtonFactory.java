package app.swing.editor;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * Supplies buttons, their text and their actions to editors.
 *
 * @see AbstractButtonFactory
 **/

public interface ButtonFactory {

    /**
     * Creates the named button. Implementations should set the button's
     * actionCommand to the supplied string.
     *
     * @param name the button to construct
     * @return the constructed button
     **/
    JButton createButton(String name);


    /**
     * Returns the action for the name, or <code>null</code> if none is defined.
     *
     * @param name the property to search
     * @return the action or <code>null</code>
     * @see #createButton
     **/
    Action getAction(String name);

    /**
     * Returns the text for this property name, perhaps <code>null</code>.
     *
     * @param name the property to read
     * @return the button's text
     **/
    String getButtonText(String name);
}
