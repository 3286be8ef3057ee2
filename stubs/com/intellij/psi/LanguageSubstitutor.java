// Stand-in for the host IDE API: picks another language for a particular file of a language (extension point lang.substitutor).
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class LanguageSubstitutor {
    /** The language to use for the file instead, or null to keep its own. */
    public abstract Language getLanguage(VirtualFile file, Project project);
}
