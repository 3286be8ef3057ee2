/*
 * Opens the project and the file, then queries each feature in turn against the same editor,
 * document and PSI file, printing as it goes. The editor carries the caret for completion, while
 * the navigation and parameter info calls take the offset explicitly. Highlighting is polled first
 * because it appears only once the server has answered. Optimize Imports runs last because it
 * rewrites the document, and the import lines are read from that rewritten text. The project and
 * application are disposed before the process is forced to end.
 */
package com.intellij.platform.lsp.example;

import com.intellij.codeInsight.actions.OptimizeImportsProcessor;
import com.intellij.codeInsight.completion.CodeCompletionHandlerBase;
import com.intellij.codeInsight.hint.ParameterInfoController;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationAction;
import com.intellij.codeInsight.navigation.actions.GotoTypeDeclarationAction;
import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.DocumentMarkupModel;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.lsp.impl.navigation.LspNavigatableSymbol;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.nio.file.Path;
import java.util.List;

/**
 * Opens the folder given on the command line as a project in the stand-in host and the file in an editor (its
 * language server starts with it); prints the file's semantic highlighting and, at the offset, the completion items,
 * the Go to Declaration and Go to Type Declaration targets and the parameter info hint; then runs Optimize Imports and
 * prints the file's import lines.
 */
public final class LspFeatures
{
    public static void main(String[] args) throws Exception
    {
        if (args.length != 3)
        {
            System.err.println("Usage: LspFeatures <folder> <file in the folder> <offset>");
            System.exit(2);
        }
        Path folder = Path.of(args[0]);
        // A non-numeric offset throws NumberFormatException here, before any project is opened.
        int offset = Integer.parseInt(args[2]);
        Project project = ProjectManager.getInstance().loadAndOpenProject(folder);
        // The second argument is resolved against the folder, so a relative path names a file
        // inside it.
        VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(folder.resolve(args[1]).toFile());
        // The descriptor puts the caret at the offset, and completion below relies on that because
        // it is given only the editor.
        Editor editor = FileEditorManager.getInstance(project).openTextEditor(new OpenFileDescriptor(project, file, offset), true);
        Document document = editor.getDocument();
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);

        // The highlighting comes when the server has answered; waited for up to 30 s.
        MarkupModel markup = DocumentMarkupModel.forDocument(document, project, true);
        // The loop stops as soon as any highlighter exists, so it may print a partial set; 150
        // tries at 200 ms give the 30 s limit, after which an empty list is printed.
        for (int i = 0; i < 150 && markup.getAllHighlighters().length == 0; i++) Thread.sleep(200);
        System.out.println("Semantic highlighting:");
        // Taken once, so every highlighter's start and end offset indexes this same text.
        String text = document.getText();
        for (RangeHighlighter highlighter : markup.getAllHighlighters())
        {
            System.out.println("  " + highlighter.getStartOffset() + "-" + highlighter.getEndOffset() + " '"
                               + text.substring(highlighter.getStartOffset(), highlighter.getEndOffset()) + "' "
                               + highlighter.getTextAttributesKey().getExternalName());
        }

        System.out.println("Completion at " + offset + ":");
        for (LookupElement element : new CodeCompletionHandlerBase(false).invokeCompletion(project, editor))
        {
            // A null type text prints the lookup string alone; otherwise it prints, for example, "
            // foo  String".
            String typeText = ((LookupElementBuilder) element).getTypeText();
            System.out.println("  " + element.getLookupString() + (typeText == null ? "" : "  " + typeText));
        }
        // Each action hands back a reference, or null, in which case printTargets prints only the
        // heading.
        printTargets("Go to Declaration", new GotoDeclarationAction().actionPerformed(psiFile, offset));
        printTargets("Go to Type Declaration", new GotoTypeDeclarationAction().actionPerformed(psiFile, offset));

        ParameterInfoController hint = ParameterInfoController.showParameterInfo(psiFile, offset);
        System.out.println("Parameter info:");
        // A null hint gives an empty list, so only the heading is printed.
        for (ParameterInfoController.Line line : hint == null ? List.<ParameterInfoController.Line>of() : hint.getLines())
        {
            if (!line.enabled()) continue;
            // A negative highlight start means no parameter is marked and prints nothing after the
            // colon; otherwise the marked range is cut out, e.g. 7..15 of "int a, String b" gives
            // "String b".
            String current = line.highlightStart() < 0 ? "" : line.text().substring(line.highlightStart(), line.highlightEnd());
            System.out.println("  " + line.text() + "  current parameter " + hint.getCurrentParameter() + ": " + current);
        }

        new OptimizeImportsProcessor(psiFile).run();
        System.out.println("Imports after Optimize Imports:");
        // Only lines starting with "import " at column 0 are matched, so indented import lines are
        // not printed.
        document.getText().lines().filter(line -> line.startsWith("import ")).forEach(line -> System.out.println("  " + line));

        ProjectManager.getInstance().closeAndDispose(project);
        ApplicationManager.disposeApplication();
        // The language client's pooled threads stay for a minute after the server has gone: the host process ends here.
        System.exit(0);
    }

    /**
     * Each resolved target is cast to an LSP symbol, and its zero-based start line is printed
     * 1-based, so a start line of 9 prints ":10".
     */
    private static void printTargets(String action, PsiSymbolReference reference)
    {
        System.out.println(action + ":");
        if (reference == null) return;
        for (Object target : reference.resolveReference())
        {
            LspNavigatableSymbol symbol = (LspNavigatableSymbol) target;
            System.out.println("  " + symbol.getFile().getPath() + ":" + (symbol.getRange().getStart().getLine() + 1));
        }
    }
}
