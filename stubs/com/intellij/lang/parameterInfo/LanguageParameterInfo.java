// Stand-in for the host IDE API: the parameter info handlers registered per language (codeInsight.parameterInfo).
package com.intellij.lang.parameterInfo;

import com.intellij.lang.LanguageExtension;

public final class LanguageParameterInfo extends LanguageExtension<ParameterInfoHandler<?, ?>> {
    public static final LanguageParameterInfo INSTANCE = new LanguageParameterInfo();

    private LanguageParameterInfo() {
        super("com.intellij.codeInsight.parameterInfo");
    }
}
