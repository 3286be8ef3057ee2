/*
 * Exercises the LSP client against a TypeScript language server. One project in a shared temp
 * directory, holding tsconfig.json and shapes.ts, is opened before all tests and closed after
 * them. Each test writes its own file there and opens it, which is what brings the file to the
 * server. Tests cover completion parameters and items, organize imports, semantic-token
 * highlighting and how it shifts on edits, declaration and type navigation, and parameter info. A
 * node script answering from a JSON file covers replies the real server does not give, an empty
 * server directory covers a server process that exits, and await polls past the empty answers a
 * just-opened file may get.
 */
package com.intellij.platform.lsp;

import com.intellij.codeInsight.actions.OptimizeImportsProcessor;
import com.intellij.codeInsight.completion.CodeCompletionHandlerBase;
import com.intellij.codeInsight.hint.ParameterInfoController;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.navigation.actions.GotoDeclarationAction;
import com.intellij.codeInsight.navigation.actions.GotoTypeDeclarationAction;
import com.intellij.model.psi.ImplicitReferenceProvider;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.DocumentMarkupModel;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.lsp.api.LspServerDescriptor;
import com.intellij.platform.lsp.impl.LspServerImpl;
import com.intellij.platform.lsp.impl.LspServerManagerImpl;
import com.intellij.platform.lsp.impl.completion.LspCompletionUtilKt;
import com.intellij.platform.lsp.impl.formatter.LspImportOptimizer;
import com.intellij.platform.lsp.impl.highlighting.LspSemanticToken;
import com.intellij.platform.lsp.impl.highlightingCommon.LspCachedHighlighting;
import com.intellij.platform.lsp.impl.highlightingCommon.LspCachedHighlightingKt;
import com.intellij.platform.lsp.impl.highlightingCommon.PendingEdit;
import com.intellij.platform.lsp.impl.navigation.LspNavigatableSymbol;
import com.intellij.platform.lsp.impl.navigation.LspResolvedSymbolReference;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.eclipse.lsp4j.CompletionItem;
import org.eclipse.lsp4j.CompletionItemDefaults;
import org.eclipse.lsp4j.CompletionList;
import org.eclipse.lsp4j.CompletionParams;
import org.eclipse.lsp4j.CompletionTriggerKind;
import org.eclipse.lsp4j.Position;
import org.eclipse.lsp4j.Range;
import org.eclipse.lsp4j.jsonrpc.messages.Either;
import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import static org.junit.jupiter.api.Assertions.*;

/** The LSP client on the stand-in host with typescript-language-server (lsp-server/, installed by .ci/run). */
@Timeout(value = 120, unit = TimeUnit.SECONDS)
class LspClientTest {
  /**
   * Static, so JUnit shares one directory across the class's tests, matching the single project
   * opened in openProject.
   */
  @TempDir
  static Path dir;
  static Project project;

  @BeforeAll
  static void openProject() throws IOException {
    // Includes every top-level .ts file, so the files the tests add sit in the same program as
    // shapes.ts.
    write("tsconfig.json", "{ \"compilerOptions\": { \"strict\": true }, \"include\": [\"*.ts\"] }\n");
    // Imported by the imports, nav and params tests. Its first line declares Point, which type
    // navigation expects at characters 17-22.
    write("shapes.ts", """
      export interface Point { x: number; y: number }
      export function distance(a: Point, b: Point): number { return Math.hypot(a.x - b.x, a.y - b.y); }
      export const origin: Point = { x: 0, y: 0 };
      export const unit = 1;
      """);
    project = ProjectManager.getInstance().loadAndOpenProject(dir);
  }

  @AfterAll
  static void closeProject() {
    // project is null if openProject failed before assigning it. disposeApplication runs once,
    // after the project is closed.
    if (project != null) ProjectManager.getInstance().closeAndDispose(project);
    ApplicationManager.disposeApplication();
  }

  @Test
  void completion() throws Exception {
    VirtualFile file = open("complete.ts", "interface Shape { alpha: number; beta(): void }\ndeclare const shape: Shape;\nshape.");
    Document document = FileDocumentManager.getInstance().getDocument(file);
    LspServerImpl server = server(file);
    // The text length puts the offset right after the final dot.
    int offset = document.getTextLength();

    CompletionParams params = LspCompletionUtilKt.createCompletionParams(server, file, document, offset, true);
    assertEquals(CompletionTriggerKind.TriggerCharacter, params.getContext().getTriggerKind());
    assertEquals(".", params.getContext().getTriggerCharacter());
    // Zero-based: the third line, after the six characters of 'shape.'.
    assertEquals(new Position(2, 6), params.getPosition());
    assertEquals(CompletionTriggerKind.Invoked, LspCompletionUtilKt.createCompletionParams(server, file, document, offset, false).getContext().getTriggerKind());

    // Completion at the caret gets the server's items, whose edits replace the dot too. While the server checks a file it
    // has just opened, it may answer with nothing: asked again then.
    Editor editor = FileEditorManager.getInstance(project).openTextEditor(new OpenFileDescriptor(project, file, offset), true);
    // An empty lookup list maps to null, which makes await try again.
    List<String> items = await(() -> {
      List<LookupElement> elements = new CodeCompletionHandlerBase(true).invokeCompletion(project, editor);
      return elements.isEmpty() ? null : elements.stream().map(LookupElement::getLookupString).toList();
    });
    assertTrue(items.containsAll(List.of(".alpha", ".beta")), items.toString());

    // Item defaults fill what an item lacks; a plain list becomes a complete CompletionList.
    CompletionList withDefaults = new CompletionList(false, List.of(new CompletionItem("gamma")));
    CompletionItemDefaults defaults = new CompletionItemDefaults();
    defaults.setEditRange(Either.forLeft(new Range(new Position(1, 6), new Position(1, 6))));
    defaults.setCommitCharacters(List.of(";"));
    withDefaults.setItemDefaults(defaults);
    CompletionItem filled = LspCompletionUtilKt.asCompletionList(Either.forRight(withDefaults)).getItems().get(0);
    // The item had no edit, so one is built on the default range with the label as its text.
    assertEquals("gamma", filled.getTextEdit().getLeft().getNewText());
    assertEquals(List.of(";"), filled.getCommitCharacters());
    // A bare item list has no incomplete flag of its own, and the result reports itself complete.
    assertFalse(LspCompletionUtilKt.asCompletionList(Either.forLeft(List.of(filled))).isIncomplete());
  }

  @Test
  void optimizeImports() throws Exception {
    VirtualFile file = open("imports.ts", """
      import { origin, distance } from "./shapes";
      import { unit } from "./shapes";
      import { Point } from "./shapes";
      const p: Point = { x: 3, y: 4 };
      console.log(distance(p, origin));
      """);
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    assertTrue(new LspImportOptimizer().supports(psiFile));
    Document document = FileDocumentManager.getInstance().getDocument(file);
    // Captured so await can tell when the server's edit has landed.
    String before = document.getText();
    // While the server checks a file it has just opened, it may offer no action: asked again then.
    String organized = await(() -> {
      // Each attempt runs the whole processor again; an unchanged document counts as no answer.
      new OptimizeImportsProcessor(psiFile).run();
      return document.getText().equals(before) ? null : document.getText();
    });
    // The server's organize imports sorts and combines them; unused ones stay (typescript-language-server 5 with TypeScript 5).
    assertTrue(organized.startsWith("import { distance, origin, Point, unit } from \"./shapes\";\nconst p"), organized);

    // Nothing left to do: the shared no-op.
    LspImportOptimizer optimizer = new LspImportOptimizer();
    // Two calls on an already organized file must give the identical object.
    assertSame(optimizer.processFile(psiFile), optimizer.processFile(psiFile));
    new OptimizeImportsProcessor(psiFile).run();
    assertEquals(organized, document.getText());
  }

  @Test
  void semanticTokens() throws Exception {
    VirtualFile file = open("tokens.ts", "function greet(name: string) { return name; }\nconst message = greet(\"x\");\n");
    Document document = FileDocumentManager.getInstance().getDocument(file);
    // Blocks up to 30 seconds for the token refresh to finish.
    server(file).getSemanticTokensCache().refresh(file).get(30, TimeUnit.SECONDS);
    ((ApplicationImpl)ApplicationManager.getApplication()).dispatchAllInvocationEvents();

    RangeHighlighter[] highlighters = DocumentMarkupModel.forDocument(document, project, false).getAllHighlighters();
    // 'function ' is nine characters long, so greet spans offsets 9 to 14.
    RangeHighlighter greet = Arrays.stream(highlighters).filter(h -> h.getStartOffset() == 9).findFirst().orElseThrow();
    assertEquals(14, greet.getEndOffset());
    assertEquals("LSP_FUNCTION_DECLARATION", greet.getTextAttributesKey().getExternalName());
    // The parameter name starts after 'function greet(', 15 characters in.
    assertTrue(Arrays.stream(highlighters).anyMatch(h -> h.getStartOffset() == 15 && h.getTextAttributesKey().getExternalName().equals("LSP_PARAMETER_DECLARATION")));
    // The cache's first entry is greet's declaration, with the token type and modifiers the server
    // gave.
    assertEquals(new LspSemanticToken("function", List.of("declaration")), server(file).getSemanticTokensCache().getHighlightings(file).get(0).getHighlightingInfo());

    // An edit before a cached range moves it at once, before the server answers again.
    ApplicationManager.getApplication().runWriteAction(() -> document.insertString(0, "\n\n"));
    // Read straight from the cache, without waiting for a refresh.
    TextRange moved = server(file).getSemanticTokensCache().getHighlightings(file).get(0).getTextRange();
    assertEquals(new TextRange(11, 16), moved);
  }

  @Test
  void pendingEditsMoveKeepOrDropRanges() {
    List<LspCachedHighlighting<String>> cached = List.of(new LspCachedHighlighting<>(new TextRange(0, 5), "before"),
                                                         new LspCachedHighlighting<>(new TextRange(10, 20), "around"),
                                                         new LspCachedHighlighting<>(new TextRange(30, 35), "after"),
                                                         new LspCachedHighlighting<>(new TextRange(18, 25), "overlap"));
    // No edits gives back the same list instance.
    assertSame(cached, LspCachedHighlightingKt.applyPendingEdits(cached, List.of(), false));
    // 3 characters at 12 become 1: the range before stays, the one around shrinks, the one after moves, the overlap goes.
    List<PendingEdit> edits = List.of(new PendingEdit(12, 3, 1));
    // The edit covers 12-15 and shrinks the text by 2. 10-20 holds it and becomes 10-18, while
    // 30-35 and 18-25 lie after it and move to 28-33 and 16-23.
    assertEquals(List.of(new TextRange(0, 5), new TextRange(10, 18), new TextRange(28, 33), new TextRange(16, 23)),
                 ranges(LspCachedHighlightingKt.applyPendingEdits(cached, edits, false)));
    // With the flag true, the range that contains the edit is dropped rather than resized; the
    // others move as before.
    assertEquals(List.of(new TextRange(0, 5), new TextRange(28, 33), new TextRange(16, 23)),
                 ranges(LspCachedHighlightingKt.applyPendingEdits(cached, edits, true)));
    // Two characters at 17 become four, a gain of 2. 10-20 grows to 10-22 and 30-35 moves to
    // 32-37, while 18-25 starts inside 17-19 and is dropped even with the flag false.
    assertEquals(List.of(new TextRange(0, 5), new TextRange(10, 22), new TextRange(32, 37)),
                 ranges(LspCachedHighlightingKt.applyPendingEdits(cached, List.of(new PendingEdit(17, 2, 4)), false)));
  }

  @Test
  void goToDeclarationAndTypeDeclaration() throws IOException {
    VirtualFile file = open("nav.ts", """
      import { distance, origin, Point } from "./shapes";
      const p: Point = { x: 3, y: 4 };
      console.log(distance(p, origin));
      """);
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    String text = FileDocumentManager.getInstance().getDocument(file).getText();
    // The offset of the p passed to distance, a usage rather than its declaration.
    int usage = text.indexOf("p, origin");

    LspResolvedSymbolReference declaration = (LspResolvedSymbolReference)new GotoDeclarationAction().actionPerformed(psiFile, usage);
    // The reference spans just the one-character name.
    assertEquals(new TextRange(usage, usage + 1), declaration.getRangeInElement());
    // const p is declared in the same file on its second line, at characters 6-7 after 'const '.
    assertEquals(List.of(new LspNavigatableSymbol(file, new Range(new Position(1, 6), new Position(1, 7)))), declaration.getSymbols());

    LspResolvedSymbolReference type = (LspResolvedSymbolReference)new GotoTypeDeclarationAction().actionPerformed(psiFile, usage);
    LspNavigatableSymbol point = type.getSymbols().get(0);
    assertEquals("shapes.ts", point.getFile().getName());
    // Point starts after 'export interface ', 17 characters in, on the first line of shapes.ts.
    assertEquals(new Range(new Position(0, 17), new Position(0, 22)), point.getRange());

    // At its own declaration a symbol has no other; with no navigation action running there is no reference at all.
    assertNull(new GotoDeclarationAction().actionPerformed(psiFile, text.indexOf("p: Point")));
    assertNull(ImplicitReferenceProvider.EP_NAME.getExtensionList().get(0).getImplicitReference(psiFile, usage));
  }

  @Test
  void parameterInfo() throws Exception {
    VirtualFile file = open("params.ts", "import { distance, origin } from \"./shapes\";\ndistance(origin, origin);\nconst z = 1;\n");
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    String text = FileDocumentManager.getInstance().getDocument(file).getText();
    // The offset just after the opening parenthesis, inside the first argument.
    int call = text.indexOf("distance(origin") + "distance(".length();

    // While the server checks a file it has just opened, it may answer signature help with nothing: asked again then.
    ParameterInfoController hint = await(() -> ParameterInfoController.showParameterInfo(psiFile, call));
    // Bounds 9-17 mark 'a: Point' in the label, the first parameter, since 'distance(' is nine
    // characters long.
    assertEquals(List.of(new ParameterInfoController.Line(true, "distance(a: Point, b: Point): number", 9, 17)), hint.getLines());
    assertEquals(0, hint.getCurrentParameter());
    // Adding 2 skips ', ' to the start of the second origin.
    int second = text.indexOf(", origin)") + 2;
    // Each attempt shows a new hint and moves its caret; only a hint still visible after the move
    // counts.
    ParameterInfoController moved = await(() -> {
      ParameterInfoController shown = ParameterInfoController.showParameterInfo(psiFile, call);
      if (shown != null) shown.caretMoved(second);
      return shown != null && shown.isVisible() ? shown : null;
    });
    assertEquals(1, moved.getCurrentParameter());
    // 'distance(a: Point, ' is 19 characters long, so 'b: Point' spans 19-27.
    assertEquals(new ParameterInfoController.Line(true, "distance(a: Point, b: Point): number", 19, 27), moved.getLines().get(0));
    // Moving outside the call's arguments hides the hint.
    moved.caretMoved(text.indexOf("z = 1"));
    assertFalse(moved.isVisible());
  }

  /** The candidate slips, with a scripted server for answers the real one never gives. */
  @Test
  void scriptedAnswers() throws Exception {
    // A .txt file, the only kind ScriptedDescriptor accepts.
    VirtualFile file = write("slip.txt", "abc defgh\nf(1, 2)\nf(3, 4)\n");
    String answers = Files.readString(Path.of("src/test/resources/lsp/scripted-answers.json"))
      .replace("SLIP_FILE_URI", new File(file.getPath()).toURI().toString().replace("file:/", "file:///"));
    Path answersFile = Files.writeString(dir.resolve("answers.json"), answers);
    // Started explicitly with the answers path, before the file is opened.
    LspServerManagerImpl.getInstanceImpl(project).ensureServerStarted(new ScriptedDescriptor(project, answersFile));
    FileEditorManager.getInstance(project).openFile(file, true);
    LspServerImpl server = server(file);
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);

    // A link whose target is unknown is skipped, and so is its origin: the reference covers the kept link's origin only.
    LspResolvedSymbolReference reference = (LspResolvedSymbolReference)new GotoDeclarationAction().actionPerformed(psiFile, 5);
    assertEquals(new TextRange(4, 7), reference.getRangeInElement());
    assertEquals(1, reference.getSymbols().size());

    // An active signature past the list disables the hint's line instead of failing.
    ParameterInfoController outOfRange = ParameterInfoController.showParameterInfo(psiFile, 12);
    assertEquals(List.of(new ParameterInfoController.Line(false, null, -1, -1)), outOfRange.getLines());
    // With no active signature, the first signature's active parameter is the current one.
    ParameterInfoController firstSignature = ParameterInfoController.showParameterInfo(psiFile, 20);
    assertEquals(1, firstSignature.getCurrentParameter());

    // Semantic tokens whose data length is not a multiple of 5 are all dropped.
    server.getSemanticTokensCache().refresh(file).get(30, TimeUnit.SECONDS);
    assertEquals(List.of(), server.getSemanticTokensCache().getHighlightings(file));
  }

  /** With no server in lsp.server.dir its process exits at once: files open without the features, without waiting. */
  @Test
  @Timeout(value = 20, unit = TimeUnit.SECONDS)
  void exitedServer(@TempDir Path empty) throws IOException {
    // Set before the project opens, so its server lookup sees the empty directory; cleared in
    // finally, so the other tests keep the default.
    System.setProperty("lsp.server.dir", empty.toString());
    Project other = ProjectManager.getInstance().loadAndOpenProject(empty);
    try {
      LspServerManagerImpl manager = LspServerManagerImpl.getInstanceImpl(other);
      List<Object> servers = new ArrayList<>();
      for (String name : List.of("a.ts", "b.ts")) {
        // Empty files; refreshAndFindFileByIoFile makes each one known to the VFS before it is
        // opened.
        VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(Files.writeString(empty.resolve(name), "").toFile());
        FileEditorManager.getInstance(other).openFile(file, true);
        // Opening returns without any server holding the file.
        assertTrue(manager.getServersWithThisFileOpen(file).isEmpty());
        // Collected after each open, so the two entries come from the first and the second file.
        servers.addAll(manager.getLspServers());
      }
      assertSame(servers.get(0), servers.get(1)); // not started again for the second file
    }
    finally {
      System.clearProperty("lsp.server.dir");
      ProjectManager.getInstance().closeAndDispose(other);
    }
  }

  /**
   * Describes the scripted server: it accepts only .txt files and launches node on
   * scripted-server.js with the answers file as its argument.
   */
  static final class ScriptedDescriptor extends LspServerDescriptor {
    private final Path answers;

    ScriptedDescriptor(Project project, Path answers) {
      super(project, "Scripted");
      this.answers = answers;
    }

    @Override
    public boolean isSupportedFile(@NotNull VirtualFile file) {
      return "txt".equals(file.getExtension());
    }

    @Override
    public @NotNull List<String> createCommandLine() {
      // The script's relative path is resolved against the working directory, so the tests must
      // run from the module root.
      return List.of("node", new File("src/test/resources/lsp/scripted-server.js").getAbsolutePath(), answers.toString());
    }
  }

  private static <T> T await(Supplier<T> attempt) throws InterruptedException {
    // Uses a 20-second deadline measured with System.nanoTime, sleeping 200 ms after each null
    // result.
    for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20); System.nanoTime() < end; Thread.sleep(200)) {
      T result = attempt.get();
      if (result != null) return result;
    }
    // fail always throws; its generic return only satisfies the compiler.
    return fail("no answer in 20 s");
  }

  private static List<TextRange> ranges(List<LspCachedHighlighting<String>> highlightings) {
    return highlightings.stream().map(LspCachedHighlighting::getTextRange).toList();
  }

  private static LspServerImpl server(VirtualFile file) {
    // Takes the first server that has the file open, and throws NoSuchElementException if none has
    // it yet.
    return LspServerManagerImpl.getInstanceImpl(project).getServersWithThisFileOpen(file).iterator().next();
  }

  private static VirtualFile open(String name, String text) throws IOException {
    VirtualFile file = write(name, text);
    // The tests rely on opening the file in an editor to bring it to the server.
    FileEditorManager.getInstance(project).openFile(file, true);
    return file;
  }

  private static VirtualFile write(String name, String text) throws IOException {
    Path path = Files.writeString(dir.resolve(name), text);
    // Refreshing makes a file just written to disk known to the VFS; an existing file of the same
    // name is overwritten.
    return LocalFileSystem.getInstance().refreshAndFindFileByIoFile(path.toFile());
  }
}
