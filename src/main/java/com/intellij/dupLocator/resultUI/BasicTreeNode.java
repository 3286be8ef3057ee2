package com.intellij.dupLocator.resultUI;

import com.intellij.ui.SimpleColoredComponent;

import javax.swing.tree.DefaultMutableTreeNode;

import org.jetbrains.annotations.NotNull;

/**
 * A row of the duplicates tree; the root's title is its user object.
 */
public class BasicTreeNode extends DefaultMutableTreeNode {
  public BasicTreeNode(Object userObject) {
    super(userObject);
  }

  /** The text a row shows. */
  public static final class Title {
    private final String myText;

    Title(@NotNull String text) {
      myText = text;
    }

    public @NotNull String getText() {
      return myText;
    }

    public void customize(@NotNull SimpleColoredComponent component) {
      // The text is appended plain, with no style attributes.
      component.append(myText);
    }
  }

  public @NotNull Title getTitle(boolean selected) {
    // String.valueOf shows a null user object as "null". The selected flag is unused here.
    return new Title(String.valueOf(getUserObject()));
  }
}
