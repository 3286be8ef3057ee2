// Stand-in for the host IDE API: an action that a toolbar shows with a component of its own.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.Presentation;

import javax.swing.JComponent;

public interface CustomComponentAction {
    JComponent createCustomComponent(Presentation presentation, String place);

    default void updateCustomComponent(JComponent component, Presentation presentation) {
    }
}
