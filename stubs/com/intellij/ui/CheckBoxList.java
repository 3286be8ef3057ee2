// Stand-in for the host IDE API: a list of items, each drawn as a check box; a click on the box or Space toggles it.
package com.intellij.ui;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;

/**
 * Extends JList directly, where the host's CheckBoxList extends its JBList.
 */
public class CheckBoxList<T> extends JList<JCheckBox> {
    private final DefaultListModel<JCheckBox> myModel = new DefaultListModel<>();
    private final java.util.List<T> myItems = new java.util.ArrayList<>();
    private CheckBoxListListener myListener;

    public CheckBoxList() {
        setModel(myModel);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setCellRenderer((list, box, index, isSelected, cellHasFocus) -> {
            box.setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
            box.setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
            box.setFont(list.getFont());
            box.setFocusPainted(false);
            box.setBorder(UIManager.getBorder("List.cellNoFocusBorder"));
            return box;
        });
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int index = locationToIndex(e.getPoint());
                if (index < 0 || !getCellBounds(index, index).contains(e.getPoint())) return;
                int boxWidth = new JCheckBox().getPreferredSize().height;
                if (e.getX() - getCellBounds(index, index).x < boxWidth) toggle(index);
            }
        });
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE && getSelectedIndex() >= 0) toggle(getSelectedIndex());
            }
        });
    }

    public void addItem(T item, String text, boolean selected) {
        myItems.add(item);
        myModel.addElement(new JCheckBox(text, selected));
    }

    public T getItemAt(int index) {
        return index >= 0 && index < myItems.size() ? myItems.get(index) : null;
    }

    public boolean isItemSelected(T item) {
        int index = myItems.indexOf(item);
        return index >= 0 && myModel.get(index).isSelected();
    }

    public void setItemSelected(T item, boolean selected) {
        int index = myItems.indexOf(item);
        if (index >= 0) myModel.get(index).setSelected(selected);
    }

    public boolean isEmpty() {
        return myItems.isEmpty();
    }

    public void setCheckBoxListListener(CheckBoxListListener listener) {
        myListener = listener;
    }

    private void toggle(int index) {
        JCheckBox box = myModel.get(index);
        box.setSelected(!box.isSelected());
        repaint();
        if (myListener != null) myListener.checkBoxSelectionChanged(index, box.isSelected());
    }
}
