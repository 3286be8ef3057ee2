// Stand-in for the host IDE API: a plain JList.
package com.intellij.ui.components;

import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public class JBList<E> extends JList<E> {
    public JBList() {
    }

    public static <T> DefaultListModel<T> createDefaultListModel(List<? extends T> items) {
        DefaultListModel<T> model = new DefaultListModel<>();
        model.addAll(items);
        return model;
    }
}
