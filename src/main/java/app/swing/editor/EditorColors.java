package app.swing.editor;

import java.awt.Color;

/**
 * The colors of a TableEditorPanel; a null field falls back to the panel's default.
 */
class EditorColors {
    /**
     * All fields start null, so an untouched field uses the panel's default.
     */
    Color infoBackground;
    Color infoForeground;
    Color infoSelectionBackground;
    Color infoSelectionForeground;
    Color tableBackground;
    Color tableForeground;
    Color tableSelectionBackground;
    Color tableSelectionForeground;
    Color gridColor;
    Color viewportBackground;
}
