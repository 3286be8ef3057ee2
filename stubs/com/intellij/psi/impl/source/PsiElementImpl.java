// Stand-in for the host IDE: the PSI element of a syntax-tree node, answering from the node.
package com.intellij.psi.impl.source;

import com.intellij.lang.ASTNode;
import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.TreeElement;

import java.util.ArrayList;
import java.util.List;

public class PsiElementImpl implements PsiElement {
    protected final TreeElement myNode;

    public PsiElementImpl(TreeElement node) {
        myNode = node;
    }

    @Override
    public Project getProject() {
        PsiFile file = getContainingFile();
        // This stub throws IllegalStateException for an element whose node is not under a file
        // node, where the platform throws PsiInvalidElementAccessException.
        if (file == null) throw new IllegalStateException("Element outside a file: " + this);
        return file.getProject();
    }

    @Override
    public Language getLanguage() {
        return myNode.getElementType().getLanguage();
    }

    @Override
    public PsiElement getParent() {
        TreeElement parent = myNode.getTreeParent();
        return parent == null ? null : parent.getPsi();
    }

    @Override
    public PsiElement[] getChildren() {
        List<PsiElement> result = new ArrayList<>();
        for (ASTNode child = myNode.getFirstChildNode(); child != null; child = child.getTreeNext()) result.add(child.getPsi());
        return result.toArray(EMPTY_ARRAY);
    }

    @Override
    public PsiElement getFirstChild() {
        ASTNode child = myNode.getFirstChildNode();
        return child == null ? null : child.getPsi();
    }

    @Override
    public PsiElement getNextSibling() {
        ASTNode next = myNode.getTreeNext();
        return next == null ? null : next.getPsi();
    }

    @Override
    public PsiFile getContainingFile() {
        FileElement file = myNode.getFileElement();
        return file == null ? null : (PsiFile) file.getPsi();
    }

    @Override
    public TextRange getTextRange() {
        return myNode.getTextRange();
    }

    @Override
    public int getTextOffset() {
        return myNode.getStartOffset();
    }

    @Override
    public int getTextLength() {
        return myNode.getTextLength();
    }

    @Override
    public String getText() {
        return myNode.getText();
    }

    @Override
    public ASTNode getNode() {
        return myNode;
    }

    @Override
    public boolean isValid() {
        PsiFile file = getContainingFile();
        // Once the file has parsed its changed document again, the elements left in the old tree are gone.
        return file != null && file.isValid() && file.getNode() == myNode.getFileElement();
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
        visitor.visitElement(this);
    }

    @Override
    public String toString() {
        return "PsiElement(" + myNode.getElementType() + ")";
    }
}
