/*
 * Lays out content in the center with a vertical toolbar on the west, built from one action group.
 * Every addAction or addActionSeparator rebuilds the whole toolbar so that it shows the group as
 * it stands. The toolbar targets the content, so its actions take their data context from it.
 */
package com.intellij.dupLocator.resultUI;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * A results tab: a column of actions beside the content, the actions acting on the content.
 */
public class ContentPanel extends JPanel {
  private final JComponent myContent;
  private final DefaultActionGroup myActions = new DefaultActionGroup();
  private ActionToolbar myToolbar;

  public ContentPanel(@NotNull JComponent content) {
    super(new BorderLayout());
    myContent = content;
    add(content, BorderLayout.CENTER);
    rebuildToolbar();
  }

  public void addAction(@NotNull AnAction action) {
    myActions.add(action);
    rebuildToolbar();
  }

  public void addActionSeparator() {
    myActions.addSeparator();
    rebuildToolbar();
  }

  private void rebuildToolbar() {
    // The old toolbar is removed first, so only one ever sits in the west slot.
    if (myToolbar != null) remove(myToolbar.getComponent());
    myToolbar = ActionManager.getInstance().createActionToolbar("DuplicatesToolbar", myActions, false);
    myToolbar.setTargetComponent(myContent);
    add(myToolbar.getComponent(), BorderLayout.WEST);
    // Revalidating lets the layout pick up the new toolbar.
    revalidate();
  }
}
