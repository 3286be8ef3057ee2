// Stand-in for the host IDE API: opens a file, selects a range (-1 for none) and puts the caret at an offset.
package com.intellij.modcommand;

import com.intellij.openapi.vfs.VirtualFile;

public record ModNavigate(VirtualFile file, int selectionStart, int selectionEnd, int caret) implements ModCommand {
}
