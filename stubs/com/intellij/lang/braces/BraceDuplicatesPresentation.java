// Stand-in for a language plug-in's part: how duplicates of the host's plain brace language are compared and removed.
package com.intellij.lang.braces;

import com.intellij.diff.DiffContentFactory;
import com.intellij.diff.DiffManager;
import com.intellij.diff.DiffRequestPanel;
import com.intellij.diff.contents.DiffContent;
import com.intellij.diff.contents.EmptyContent;
import com.intellij.diff.requests.SimpleDiffRequest;
import com.intellij.diff.util.DiffUserDataKeys;
import com.intellij.dupLocator.DuplicatesPresentation;
import com.intellij.dupLocator.resultUI.CodeNode;
import com.intellij.dupLocator.resultUI.DuplicatesView;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;

/**
 * The comparison shows the two fragments side by side; the fix replaces a fragment by a one-line comment naming the
 * place of its group's first occurrence, which it offers for every other occurrence.
 */
public class BraceDuplicatesPresentation implements DuplicatesPresentation {
    @Override
    public boolean isFixAbilityProvided() {
        return true;
    }

    @Override
    public DuplicatesView createView(Project project) {
        return new DuplicatesView() {
            private final DiffRequestPanel myPanel = DiffManager.getInstance().createRequestPanel(project, this, null);

            {
                myPanel.putContextHints(DiffUserDataKeys.FORCE_READ_ONLY, true);
            }

            @Override
            public JComponent getComponent() {
                return myPanel.getComponent();
            }

            @Override
            public void setContent(CodeNode left, CodeNode right) {
                myPanel.setRequest(new SimpleDiffRequest(null, contentOf(project, left), contentOf(project, right),
                                                         left.getTitle(false).getText(), right.getTitle(false).getText()));
            }

            @Override
            public void dispose() {
            }
        };
    }

    private static DiffContent contentOf(Project project, CodeNode node) {
        Document document = documentOf(node);
        TextRange range = node.getFragment().getTextRange();
        return document == null || range == null ? new EmptyContent() : DiffContentFactory.getInstance().createFragment(project, document, range);
    }

    private static Document documentOf(CodeNode node) {
        VirtualFile file = node.getFragment().getVirtualFile();
        return file == null ? null : FileDocumentManager.getInstance().getDocument(file);
    }

    private static CodeNode firstOccurrence(CodeNode node) {
        return (CodeNode) node.getParent().getChildAt(0);
    }

    @Override
    public boolean isFixAvailable(CodeNode node) {
        CodeNode first = firstOccurrence(node);
        return node != first && documentOf(node) != null && node.getFragment().getTextRange() != null
               && first.getFragment().getVirtualFile() != null;
    }

    @Override
    public void applyFix(CodeNode node) {
        if (!isFixAvailable(node)) return;
        String reference = "// duplicate of " + firstOccurrence(node).getTitle(false).getText();
        Document document = documentOf(node);
        TextRange range = node.getFragment().getTextRange();
        WriteAction.run(() -> document.replaceString(range.getStartOffset(), range.getEndOffset(), reference));
    }
}
