// Stand-in for the host IDE API: one line of the parameter info hint.
package com.intellij.lang.parameterInfo;

import java.awt.Color;

public interface ParameterInfoUIContext {
    void setUIComponentEnabled(boolean enabled);

    int getCurrentParameterIndex();

    Color getDefaultParameterColor();

    String setupUIComponentPresentation(String text, int highlightStartOffset, int highlightEndOffset, boolean isDisabled,
                                        boolean strikeout, boolean isDisabledBeforeHighlight, Color background);
}
