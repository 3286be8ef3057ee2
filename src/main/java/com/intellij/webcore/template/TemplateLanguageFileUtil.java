/*
 * Works out which language fills the data parts of a template file. A per-project mapping for the
 * file wins. Without one, the second-to-last extension of the file name decides, so page.html.twig
 * gives the language registered for html. That language may be replaced by a substitutor's
 * non-template result, and HTML is the fallback whenever no usable language is found.
 */
package com.intellij.webcore.template;

import com.intellij.lang.Language;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.LanguageSubstitutor;
import com.intellij.psi.LanguageSubstitutors;
import com.intellij.psi.templateLanguages.TemplateDataLanguageMappings;
import com.intellij.psi.templateLanguages.TemplateLanguage;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class TemplateLanguageFileUtil {
  private TemplateLanguageFileUtil() {
  }

  public static @NotNull Language getTemplateDataLanguage(@NotNull Project project, @NotNull VirtualFile virtualFile) {
    Language result = TemplateDataLanguageMappings.getInstance(project).getMapping(virtualFile);
    if (result == null) {
      result = getTemplateDataLanguageByExtension(virtualFile, project);
    }
    return result;
  }

  /**
   * For a.js.tpl, the last dot splits off tpl, the name becomes a.js, and the part after its last
   * dot, js, is looked up as an extension. Names with a single dot, such as a.tpl, reach the HTML
   * fallback.
   */
  private static @NotNull Language getTemplateDataLanguageByExtension(@NotNull VirtualFile virtualFile, @NotNull Project project) {
    String fileName = virtualFile.getName();
    int lastDotIndex = fileName.lastIndexOf('.');

    if (lastDotIndex >= 0) {
      String fileNameWithoutLastExtension = fileName.substring(0, lastDotIndex);
      int dotBeforeLastIndex = fileNameWithoutLastExtension.lastIndexOf('.');

      // The length check rejects an empty middle part, as in a..tpl.
      if (dotBeforeLastIndex >= 0 && dotBeforeLastIndex + 1 < fileNameWithoutLastExtension.length()) {
        String twoPartExtension = fileNameWithoutLastExtension.substring(dotBeforeLastIndex + 1);
        if (!twoPartExtension.isEmpty()) {
          FileType fileType = FileTypeManager.getInstance().getFileTypeByExtension(twoPartExtension);

          if (fileType instanceof LanguageFileType) {
            Language baseLanguage = ((LanguageFileType)fileType).getLanguage();

            // A base language that is itself a template language is not used, so the result falls
            // through to HTML.
            if (!(baseLanguage instanceof TemplateLanguage)) {

              // The first substitutor that returns a non-null, non-template language wins; if none
              // does, the base language is returned.
              for (LanguageSubstitutor substitutor : LanguageSubstitutors.getInstance().forKey(baseLanguage)) {
                Language substitutedLanguage = substitutor.getLanguage(virtualFile, project);
                if (substitutedLanguage != null && !(substitutedLanguage instanceof TemplateLanguage)) {
                  return substitutedLanguage;
                }
              }

              return baseLanguage;
            }
          }
        }
      }
    }
    // Reached when the name has no usable middle extension, when the type found is not a language
    // file type, or when its language is a template language.
    return HTMLLanguage.INSTANCE;
  }
}
