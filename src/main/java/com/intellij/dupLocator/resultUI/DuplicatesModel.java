package com.intellij.dupLocator.resultUI;

import com.intellij.dupLocator.DupInfo;
import com.intellij.dupLocator.DupLocatorBundle;
import com.intellij.dupLocator.DuplicatesPresentation;
import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The duplicates tree (a group per pattern, a row per fragment), its selection and the two fragments compared. The
 * first two fragments of the first pattern are compared at the start.
 */
public final class DuplicatesModel {
  public interface Listener {
    /** The selected row or a compared fragment changed. */
    void onSelectionChanged();
  }

  /**
   * The array is copied on write, so a listener may remove itself while listeners are being
   * notified.
   */
  private final List<Listener> myListeners = new CopyOnWriteArrayList<>();
  private final BasicTreeNode myRoot = new BasicTreeNode(DupLocatorBundle.message("export.html.title"));
  private final DefaultTreeModel myTreeModel = new DefaultTreeModel(myRoot);
  private final TreeSelectionModel mySelectionModel = new DefaultTreeSelectionModel();
  private CodeNode myLeft;
  private CodeNode myRight;

  public DuplicatesModel(@NotNull DupInfo info, @NotNull Project project) {
    for (int pattern = 0; pattern < info.getPatterns(); pattern++) {
      // The presentation is looked up once per pattern and shared by its fragments. It may be
      // null.
      DuplicatesPresentation presentation = DuplicatesPresentation.Service.findPresentationForDuplicate(info, pattern);
      GroupNode group = new GroupNode(pattern);
      for (PsiFragment fragment : info.getFragmentOccurrences(pattern)) {
        group.add(new CodeNode(this, project, fragment, presentation));
      }
      myRoot.add(group);
    }
    // The first pattern needs at least two fragments; otherwise both compared sides stay null.
    if (myRoot.getChildCount() > 0 && myRoot.getChildAt(0).getChildCount() > 1) {
      myLeft = (CodeNode)myRoot.getChildAt(0).getChildAt(0);
      myRight = (CodeNode)myRoot.getChildAt(0).getChildAt(1);
    }
    mySelectionModel.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    // Every selection change notifies the listeners, the same as a change of the compared
    // fragments.
    mySelectionModel.addTreeSelectionListener(e -> fireSelectionChanged());
  }

  public void addListener(@NotNull Listener listener) {
    myListeners.add(listener);
  }

  public void removeListener(@NotNull Listener listener) {
    myListeners.remove(listener);
  }

  private void fireSelectionChanged() {
    for (Listener listener : myListeners) {
      listener.onSelectionChanged();
    }
  }

  public @NotNull DefaultTreeModel getTreeModel() {
    return myTreeModel;
  }

  public @NotNull TreeSelectionModel getSelectionModel() {
    return mySelectionModel;
  }

  public @NotNull BasicTreeNode getRoot() {
    return myRoot;
  }

  /** The selected row when it is a fragment. */
  public @Nullable CodeNode getSelectedCodeNode() {
    TreePath path = mySelectionModel.getSelectionPath();
    // A group or root row gives null.
    return path != null && path.getLastPathComponent() instanceof CodeNode ? (CodeNode)path.getLastPathComponent() : null;
  }

  /** Compares the node on the left (0) or right (1) side; without a node the side stays as it is. */
  public void setDiff(int side, @Nullable CodeNode node) {
    // A null node changes nothing and sends no event.
    if (node == null) return;
    // Any side other than 0 sets the right side.
    if (side == 0) {
      myLeft = node;
    }
    else {
      myRight = node;
    }
    fireSelectionChanged();
  }

  public @Nullable CodeNode getLeft() {
    return myLeft;
  }

  public @Nullable CodeNode getRight() {
    return myRight;
  }
}
