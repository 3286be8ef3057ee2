package com.intellij.dupLocator.util;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.usageView.UsageInfo;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A duplicated piece of code: the run of sibling elements that covers a text range of a file.
 */
public final class PsiFragment {
  private final PsiElement[] myElements;

  public PsiFragment(@NotNull PsiFile file, @NotNull TextRange range) {
    myElements = findElements(file, range);
  }

  /**
   * The outermost elements inside the range, from the one at its start to the last one ending in it.
   */
  private static PsiElement[] findElements(PsiFile file, TextRange range) {
    PsiElement first = file.findElementAt(range.getStartOffset());
    // Climbs while the parent lies wholly inside the range, stopping below the file, so the file
    // itself is never an element.
    while (first != null && first.getParent() != null && first.getParent() != file
           && range.contains(first.getParent().getTextRange())) {
      first = first.getParent();
    }
    List<PsiElement> elements = new ArrayList<>();
    // Collects siblings until the first that reaches past the range; a null start gives no
    // elements.
    for (PsiElement e = first; e != null && range.contains(e.getTextRange()); e = e.getNextSibling()) {
      elements.add(e);
    }
    // May be empty; the getters below then give null.
    return elements.toArray(PsiElement.EMPTY_ARRAY);
  }

  public PsiElement @NotNull [] getElements() {
    return myElements;
  }

  @Nullable
  public PsiFile getFile() {
    // Only the first element is checked; no elements or an invalid first one gives null.
    return myElements.length == 0 || !myElements[0].isValid() ? null : myElements[0].getContainingFile();
  }

  @Nullable
  public VirtualFile getVirtualFile() {
    PsiFile file = getFile();
    return file == null ? null : file.getVirtualFile();
  }

  /**
   * From the start of the first element to the end of the last one; null once they are gone.
   */
  @Nullable
  public TextRange getTextRange() {
    // A non-null file also means the array is not empty. Example: elements at [10,20) and [21,35)
    // give [10,35).
    if (getFile() == null) return null;
    return new TextRange(myElements[0].getTextRange().getStartOffset(),
                         myElements[myElements.length - 1].getTextRange().getEndOffset());
  }

  /**
   * Where the fragment is found; null when its elements are no longer valid.
   */
  @Nullable
  public UsageInfo getUsageInfo() {
    // Null when getFile is null, for the same reason as getTextRange.
    return getFile() == null ? null : new UsageInfo(myElements[0]);
  }
}
