// Stand-in for the host IDE API: told before and after each action the host runs (a topic of application listeners).
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.extensions.ExtensionPointName;

public interface AnActionListener {
    ExtensionPointName<AnActionListener> TOPIC = ExtensionPointName.create(AnActionListener.class.getName());

    default void beforeActionPerformed(Object action) {
    }

    default void afterActionPerformed(Object action) {
    }
}
