/*
 * Exports the duplicates tree as a single HTML page. After the user picks a file in a save dialog,
 * toHtml walks the root's children as groups. Each group becomes an h2 heading followed by an
 * ordered list of its code nodes, and the page is written as UTF-8. Each fragment's code is cut
 * from its file's current text by its text range, and all text passes through escape before it
 * enters the markup.
 */
package com.intellij.dupLocator.resultUI;

import com.intellij.dupLocator.DupLocatorBundle;
import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jetbrains.annotations.NotNull;

/**
 * Writes the duplicates tree to an HTML file the user picks: a heading per group, then each fragment's place and code.
 */
public class ExportHTMLAction extends AnAction {
  /**
   * The tree is read only when the action runs, so the page shows the nodes as they are at that
   * moment.
   */
  private final BasicTreeNode myRoot;

  public ExportHTMLAction(@NotNull BasicTreeNode root) {
    super(DupLocatorBundle.message("export.html.action.text"), DupLocatorBundle.message("export.html.action.description"), null);
    myRoot = root;
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle(DupLocatorBundle.message("export.html.action.text"));
    chooser.setFileFilter(new FileNameExtensionFilter("HTML", "html", "htm"));
    // Cancelling or closing the dialog ends the action without writing anything.
    if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) return;
    File file = chooser.getSelectedFile();
    try {
      // Files.writeString with no options creates the file or overwrites an existing one. An I/O
      // failure is rethrown as an unchecked exception.
      Files.writeString(file.toPath(), toHtml(), StandardCharsets.UTF_8);
    }
    catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }

  private String toHtml() {
    String title = escape(myRoot.getTitle(false).getText());
    StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html>\n<head><meta charset=\"UTF-8\"><title>")
      .append(title).append("</title></head>\n<body>\n<h1>").append(title).append("</h1>\n");
    for (int i = 0; i < myRoot.getChildCount(); i++) {
      // Expects exactly two levels below the root, groups and then code nodes; a node of any other
      // type makes these casts throw ClassCastException.
      BasicTreeNode group = (BasicTreeNode)myRoot.getChildAt(i);
      html.append("<h2>").append(escape(group.getTitle(false).getText())).append("</h2>\n<ol>\n");
      for (int j = 0; j < group.getChildCount(); j++) {
        CodeNode node = (CodeNode)group.getChildAt(j);
        html.append("<li><b>").append(escape(node.getTitle(false).getText())).append("</b>\n<pre>")
          .append(escape(textOf(node.getFragment()))).append("</pre></li>\n");
      }
      html.append("</ol>\n");
    }
    return html.append("</body>\n</html>\n").toString();
  }

  private static String textOf(PsiFragment fragment) {
    PsiFile file = fragment.getFile();
    TextRange range = fragment.getTextRange();
    // Gives empty text once the fragment's elements are no longer valid, so the entry keeps its
    // heading with an empty pre block.
    return file == null || range == null ? "" : range.substring(file.getText());
  }

  private static String escape(String text) {
    // The ampersand is replaced first: if it were replaced last, the "&lt;" made by the next step
    // would become "&amp;lt;". For example, a<b becomes a&lt;b.
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
