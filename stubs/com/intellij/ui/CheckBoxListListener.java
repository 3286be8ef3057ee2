// Stand-in for the host IDE API: hears a check box of a CheckBoxList change.
package com.intellij.ui;

public interface CheckBoxListListener {
    void checkBoxSelectionChanged(int index, boolean value);
}
