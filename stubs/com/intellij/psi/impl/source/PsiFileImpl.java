// Stand-in for the host IDE: the PSI of a file, parsed from its document and parsed again after each change.
package com.intellij.psi.impl.source;

import com.intellij.lang.ASTNode;
import com.intellij.lang.FileASTNode;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.tree.FileElement;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.impl.source.tree.TreeElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;

public class PsiFileImpl implements PsiFile {
    private static final IFileElementType PLAIN_FILE = new IFileElementType(PlainTextLanguage.INSTANCE);
    private static final IElementType PLAIN_TEXT = new IElementType("PLAIN_TEXT", PlainTextLanguage.INSTANCE);

    private final Project myProject;
    private final VirtualFile myFile;
    private FileElement myTree;
    private long myTreeStamp = -1;

    public PsiFileImpl(Project project, VirtualFile file) {
        myProject = project;
        myFile = file;
    }

    /** The tree of the document's current text, parsed again when the document changed (keeping the nodes outside the change). */
    @Override
    public synchronized FileASTNode getNode() {
        // This tree follows the document's current text as soon as it is read, with no commit
        // step; in the platform, PSI changes only when PsiDocumentManager commits the document.
        Document document = FileDocumentManager.getInstance().getDocument(myFile);
        long stamp = document == null ? 0 : document.getModificationStamp();
        if (myTree == null || stamp != myTreeStamp) {
            CharSequence text = document == null ? "" : document.getCharsSequence();
            ParserDefinition parser = LanguageParserDefinitions.INSTANCE.forLanguage(getLanguage());
            FileElement tree;
            if (parser != null) {
                tree = parser.parseFile(text);
            }
            else {
                tree = new FileElement(PLAIN_FILE);
                if (text.length() > 0) tree.rawAddChild(new LeafElement(PLAIN_TEXT, text));
                tree.finish();
            }
            if (myTree != null) tree.keepNodes(myTree);
            tree.setPsi(this);
            myTree = tree;
            myTreeStamp = stamp;
        }
        return myTree;
    }

    @Override
    public long getModificationStamp() {
        getNode();
        return myTreeStamp;
    }

    @Override
    public VirtualFile getVirtualFile() {
        return myFile;
    }

    @Override
    public String getName() {
        return myFile.getName();
    }

    @Override
    public FileType getFileType() {
        return myFile.getFileType();
    }

    @Override
    public Project getProject() {
        return myProject;
    }

    @Override
    public Language getLanguage() {
        FileType type = getFileType();
        return type instanceof LanguageFileType ? ((LanguageFileType) type).getLanguage() : PlainTextLanguage.INSTANCE;
    }

    @Override
    public PsiElement findElementAt(int offset) {
        LeafElement leaf = ((TreeElement) getNode()).findLeafElementAt(offset);
        return leaf == null ? null : leaf.getPsi();
    }

    @Override
    public PsiElement getParent() {
        // This stub always gives null, while the platform gives the file's containing directory.
        return null;
    }

    @Override
    public PsiElement[] getChildren() {
        return new PsiElementImpl((TreeElement) getNode()).getChildren();
    }

    @Override
    public PsiElement getFirstChild() {
        ASTNode child = getNode().getFirstChildNode();
        return child == null ? null : child.getPsi();
    }

    @Override
    public PsiElement getNextSibling() {
        return null;
    }

    @Override
    public PsiFile getContainingFile() {
        return this;
    }

    @Override
    public TextRange getTextRange() {
        return getNode().getTextRange();
    }

    @Override
    public int getTextOffset() {
        return 0;
    }

    @Override
    public int getTextLength() {
        return getNode().getTextLength();
    }

    @Override
    public String getText() {
        return getNode().getText();
    }

    @Override
    public boolean isValid() {
        return myFile.isValid();
    }

    @Override
    public void accept(PsiElementVisitor visitor) {
        visitor.visitFile(this);
    }

    @Override
    public String toString() {
        return "PsiFile:" + getName();
    }
}
