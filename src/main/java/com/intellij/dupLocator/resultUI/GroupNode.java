package com.intellij.dupLocator.resultUI;

import com.intellij.dupLocator.DupLocatorBundle;

import org.jetbrains.annotations.NotNull;

/**
 * A duplicated pattern; its children are the fragments where it occurs.
 */
public class GroupNode extends BasicTreeNode {
  GroupNode(int pattern) {
    super(pattern);
  }

  /** The number of occurrences and the line count of the first one. */
  @Override
  public @NotNull Title getTitle(boolean selected) {
    // An empty group shows 0 lines instead of failing on getChildAt(0).
    int lines = getChildCount() == 0 ? 0 : ((CodeNode)getChildAt(0)).getLineCount();
    return new Title(DupLocatorBundle.message("group.title", getChildCount(), lines));
  }
}
