package com.intellij.dupLocator;

import com.intellij.dupLocator.util.PsiFragment;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The result of a duplicates search: the duplicated patterns, each with the fragments where it occurs.
 */
public final class DupInfo {
  private final List<PsiFragment[]> myPatterns;

  public DupInfo(@NotNull List<PsiFragment[]> patterns) {
    // List.copyOf snapshots the list and rejects null elements; the arrays themselves are shared.
    myPatterns = List.copyOf(patterns);
  }

  public int getPatterns() {
    return myPatterns.size();
  }

  public PsiFragment @NotNull [] getFragmentOccurrences(int pattern) {
    // The index must be 0..getPatterns()-1. The stored array itself is returned.
    return myPatterns.get(pattern);
  }
}
