package com.intellij.dupLocator;

import com.intellij.dupLocator.resultUI.CodeNode;
import com.intellij.dupLocator.resultUI.DuplicatesView;
import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How a language shows its duplicates: the comparison view and, where the language has one, the fix that removes a
 * duplicate. A language plug-in registers it under {@code com.intellij.duplicates.presentation}.
 */
public interface DuplicatesPresentation {
  /** Whether this language offers a fix at all. */
  boolean isFixAbilityProvided();

  @NotNull DuplicatesView createView(@NotNull Project project);

  boolean isFixAvailable(@NotNull CodeNode node);

  void applyFix(@NotNull CodeNode node);

  final class Service {
    /**
     * This name must match the one language plug-ins register under.
     */
    private static final LanguageExtension<DuplicatesPresentation> EP = new LanguageExtension<>("com.intellij.duplicates.presentation");

    private Service() {
    }

    /** The presentation of the language of the pattern's first fragment. */
    @Nullable
    public static DuplicatesPresentation findPresentationForDuplicate(@NotNull DupInfo info, int index) {
      PsiFragment[] fragments = info.getFragmentOccurrences(index);
      // An empty pattern, or a first fragment without a file, gives null. Only the first
      // fragment's language decides.
      PsiFile file = fragments.length == 0 ? null : fragments[0].getFile();
      return file == null ? null : EP.forLanguage(file.getLanguage());
    }
  }
}
