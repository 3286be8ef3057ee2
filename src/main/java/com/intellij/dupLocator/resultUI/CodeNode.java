/*
 * A tree row for one fragment of a duplicated pattern. It keeps the model, so it can tell whether
 * it is being compared, the project, for opening editor positions, and the presentation of its
 * pattern. Its title and line count come from the document lines of the fragment's text range.
 */
package com.intellij.dupLocator.resultUI;

import com.intellij.dupLocator.DupLocatorBundle;
import com.intellij.dupLocator.DuplicatesPresentation;
import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One occurrence of a duplicated pattern.
 */
public class CodeNode extends BasicTreeNode {
  private final DuplicatesModel myModel;
  private final Project myProject;
  private final DuplicatesPresentation myPresentation;

  CodeNode(@NotNull DuplicatesModel model, @NotNull Project project, @NotNull PsiFragment fragment,
           @Nullable DuplicatesPresentation presentation) {
    super(fragment);
    myModel = model;
    myProject = project;
    myPresentation = presentation;
  }

  public @NotNull PsiFragment getFragment() {
    return (PsiFragment)getUserObject();
  }

  public @Nullable DuplicatesPresentation getPresentation() {
    return myPresentation;
  }

  /** Where the fragment starts; null once its elements are gone. */
  public @Nullable OpenFileDescriptor getOpenFileDescriptorIfValid() {
    VirtualFile file = getFragment().getVirtualFile();
    if (file == null || !file.isValid()) return null;
    // The position is the text offset of the fragment's first element, so the fragment needs at
    // least one element.
    return new OpenFileDescriptor(myProject, file, getFragment().getElements()[0].getTextOffset());
  }

  public boolean isLeftInDiff() {
    // This is an identity comparison: only this very node counts, not an equal fragment.
    return myModel.getLeft() == this;
  }

  public boolean isRightInDiff() {
    return myModel.getRight() == this;
  }

  /** The zero-based first and last line, or null without a document. */
  private int @Nullable [] getLines() {
    VirtualFile file = getFragment().getVirtualFile();
    TextRange range = getFragment().getTextRange();
    // A document is looked up only when both the file and the range exist.
    Document document = file == null || range == null ? null : FileDocumentManager.getInstance().getDocument(file);
    if (document == null) return null;
    return new int[]{document.getLineNumber(range.getStartOffset()), document.getLineNumber(range.getEndOffset())};
  }

  int getLineCount() {
    int[] lines = getLines();
    // For example, lines {4, 9} give 6. Without a document the count is 0.
    return lines == null ? 0 : lines[1] - lines[0] + 1;
  }

  /** The file name and the lines (one-based) of the fragment. */
  @Override
  public @NotNull Title getTitle(boolean selected) {
    VirtualFile file = getFragment().getVirtualFile();
    int[] lines = getLines();
    if (file == null || lines == null) return new Title("?");
    // One is added to each line for display, so lines {4, 9} show as 5 and 10.
    return new Title(DupLocatorBundle.message("code.node.title", file.getPresentableName(), lines[0] + 1, lines[1] + 1));
  }
}
