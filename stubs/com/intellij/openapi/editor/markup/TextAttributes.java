// Stand-in for the host IDE API: how highlighted text looks (foreground colour and font style).
package com.intellij.openapi.editor.markup;

import java.awt.Color;
import java.awt.Font;

public final class TextAttributes {
    private final Color myForegroundColor;
    private final int myFontType;

    public TextAttributes(Color foregroundColor, int fontType) {
        myForegroundColor = foregroundColor;
        myFontType = fontType;
    }

    public Color getForegroundColor() {
        return myForegroundColor;
    }

    /** {@link Font#PLAIN}, {@link Font#BOLD} or {@link Font#ITALIC}. */
    public int getFontType() {
        return myFontType;
    }
}
