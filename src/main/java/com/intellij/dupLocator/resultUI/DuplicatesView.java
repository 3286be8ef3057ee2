package com.intellij.dupLocator.resultUI;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * The comparison of two fragments beside the duplicates tree; one view per presentation, disposed with the form.
 */
public interface DuplicatesView extends Disposable {
  @NotNull JComponent getComponent();

  /**
   * Replaces what is shown with the two given fragments, left and right.
   */
  void setContent(@NotNull CodeNode left, @NotNull CodeNode right);
}
