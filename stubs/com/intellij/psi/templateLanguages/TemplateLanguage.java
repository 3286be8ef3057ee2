// Stand-in for the host IDE API: marks a template language, whose files hold a data language (such as HTML) around template code.
package com.intellij.psi.templateLanguages;

public interface TemplateLanguage {
}
