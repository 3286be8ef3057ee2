// Stand-in for the host IDE API: highlights ranges in a file's editor.
package com.intellij.modcommand;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

public record ModHighlight(VirtualFile file, List<HighlightInfo> highlights) implements ModCommand {
    public record HighlightInfo(TextRange range, TextAttributesKey attributesKey, boolean hideByTextChange) {
    }
}
