// Stand-in for the host IDE API: a panel whose components are bound to settings: apply writes them, reset reads them.
package com.intellij.openapi.ui;

import javax.swing.JPanel;
import java.util.ArrayList;
import java.util.List;

public class DialogPanel extends JPanel {
    /** One component bound to one setting. */
    public interface Binding {
        void apply();

        void reset();

        boolean isModified();
    }

    private final List<Binding> myBindings = new ArrayList<>();

    public void addBinding(Binding binding) {
        myBindings.add(binding);
    }

    public void apply() {
        for (Binding binding : myBindings) binding.apply();
    }

    public void reset() {
        for (Binding binding : myBindings) binding.reset();
    }

    public boolean isModified() {
        for (Binding binding : myBindings) {
            if (binding.isModified()) return true;
        }
        return false;
    }
}
