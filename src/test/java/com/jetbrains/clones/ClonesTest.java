/*
 * Exercises duplicate detection end to end on a temporary project: setup writes seven Java files,
 * with one loop in four of them and one run of statements in two, then opens the project. Each
 * test then drives one part through that project: the hash fragment index, the analyzer and its
 * uniting of nearby clones, the inspection and its quick fixes, stored settings, the scope filter,
 * or the node hasher. The helpers turn paths under the temporary directory into virtual files and
 * PSI. A project is opened before each test and disposed after it; the index test resets the
 * registry values it changes.
 */
package com.jetbrains.clones;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.codeInspection.InspectionEngine;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.lang.LighterAST;
import com.intellij.lang.LighterASTNode;
import com.intellij.lang.LighterASTTokenNode;
import com.intellij.lang.braces.BraceDuplicateScope;
import com.intellij.lang.braces.BraceFileType;
import com.intellij.lang.braces.BraceTypes;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileTypes.PlainTextFileType;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.registry.Registry;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.indexing.FileBasedIndex;
import com.intellij.util.xmlb.XmlSerializer;
import com.jetbrains.clones.configuration.CommonDuplicateSettings;
import com.jetbrains.clones.configuration.CommonDuplicateState;
import com.jetbrains.clones.configuration.RestrictedDuplicateScope;
import com.jetbrains.clones.core.CommonUtilsKtKt;
import com.jetbrains.clones.core.DuplicateAnalyzer;
import com.jetbrains.clones.core.LightAstNodeHasher;
import com.jetbrains.clones.core.postprocessing.DuplicatesScopeFilter;
import com.jetbrains.clones.core.postprocessing.UniteNearbyClonesKt;
import com.jetbrains.clones.index.HashFragmentIndex;
import com.jetbrains.clones.languagescope.DuplicateScope;
import com.jetbrains.clones.languagescope.DuplicateScopeExtension;
import com.jetbrains.clones.languagescope.common.HideDuplicatesFix;
import com.jetbrains.clones.languagescope.common.NavigateToDuplicateFix;
import com.jetbrains.clones.structures.CodeFragment;
import com.jetbrains.clones.structures.CodeFragmentClone;
import com.jetbrains.clones.structures.FileCodeFragment;
import com.jetbrains.clones.structures.TextClone;
import com.jetbrains.clones.structures.TextFragment;
import kotlin.ranges.IntRange;
import kotlin.sequences.SequencesKt;
import org.jdom.Element;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

class ClonesTest {
    /**
     * Embedded in Orders and Invoices under src, and in generated/Copy and test/CopyTest; strip()
     * drops the leading indent and trailing newline, giving exactly the text from "for" to the
     * closing brace that a reported clone is expected to span.
     */
    private static final String LOOP = """
            for (int i = 0; i < prices.length; i++) {
                if (counts[i] > 0) {
                    total += prices[i] * counts[i];
                    System.out.println("item " + i + " costs " + prices[i]);
                }
            }
        """;

    /** Three statements, each lighter than an index window; only together they make a clone. */
    private static final String RUN = """
                int x = compute(1, 2, 3);
                int y = compute(4, 5, 6);
                log(x + y, "total");
        """;

    /**
     * JUnit gives each test a fresh directory, which becomes the project root, so files written by
     * one test do not reach another.
     */
    @TempDir
    Path dir;
    /**
     * Reassigned when the settings test reopens the project, so closeProject disposes whichever
     * project is open at the end.
     */
    Project project;

    @BeforeEach
    void openProject() throws IOException {
        write("src/Orders.java", "class Orders {\n    int total(int[] prices, int[] counts) {\n        int total = 0;\n" + LOOP
                                 + "        return total;\n    }\n}\n");
        write("src/Invoices.java", "class Invoices {\n    int sum(int[] prices, int[] counts) {\n        int total = 1;\n" + LOOP
                                   + "        return -total;\n    }\n}\n");
        write("src/Sums.java", "class Sums {\n    void a() {\n        first();\n" + RUN + "        second();\n    }\n}\n");
        write("src/Totals.java", "class Totals {\n    void b() {\n        int z = other(42);\n" + RUN + "    }\n}\n");
        write("src/Unique.java", "class Unique {\n    boolean check(String s) { return s != null; }\n}\n");
        write("generated/Copy.java", "class Copy {\n    void copy() {\n" + LOOP + "    }\n}\n");
        write("test/CopyTest.java", "class CopyTest {\n    void copy() {\n" + LOOP + "    }\n}\n");
        project = ProjectManager.getInstance().loadAndOpenProject(dir);
    }

    @AfterEach
    void closeProject() {
        // Disposing the project each time keeps the index, editors and undo history of one test
        // out of the next.
        ProjectManager.getInstance().closeAndDispose(project);
    }

    private void write(String path, String text) throws IOException {
        // Files.writeString fails if the parent directory is missing, hence the directories are
        // created first.
        Files.createDirectories(dir.resolve(path).getParent());
        Files.writeString(dir.resolve(path), text);
    }

    private VirtualFile file(String path) {
        // Looks the path up in the local file system, which yields the VirtualFile the IDE
        // services work with.
        return LocalFileSystem.getInstance().findFileByNioFile(dir.resolve(path));
    }

    private PsiFile psi(String path) {
        return PsiManager.getInstance(project).findFile(file(path));
    }

    private static DuplicateScope scope() {
        // The duplicate scope registered for the brace language; the analyzer, the inspection
        // settings and the hasher below all take it.
        return DuplicateScopeExtension.Companion.findDuplicateScope(com.intellij.lang.braces.BraceLanguage.INSTANCE);
    }

    private boolean indexed(String path) {
        // True when the hash fragment index holds any entry for the file; a file left out of
        // indexing gives an empty map and so false.
        return !FileBasedIndex.getInstance().getFileData(HashFragmentIndex.Companion.getNAME(), file(path), project).isEmpty();
    }

    private List<ProblemDescriptor> inspect(String path) {
        // Takes the tool registered under the short name "DuplicatedCode" from the project's
        // current profile, the same one the host runs.
        var tool = InspectionProjectProfileManager.getInstance(project).getCurrentProfile().getInspectionTool("DuplicatedCode");
        return InspectionEngine.inspect(tool, psi(path), true);
    }

    private String text(TextClone clone) {
        // Cuts the main fragment's range out of its file's PSI text, giving the source that is
        // compared with LOOP.strip() or RUN.strip().
        return clone.getMain().getRange().substring(PsiManager.getInstance(project).findFile(clone.getMain().getFile()).getText());
    }

    private static <T> T fix(ProblemDescriptor problem, Class<T> fixClass) {
        // Picks the first quick fix of the requested class; orElseThrow fails the test if the
        // descriptor does not offer one.
        return Arrays.stream(problem.getFixes()).filter(fixClass::isInstance).map(fixClass::cast).findFirst().orElseThrow();
    }

    @Test
    void indexSkipsGeneratedTestAndLargeFiles() {
        // By default only src is indexed: the copies under generated and test are left out.
        assertTrue(indexed("src/Orders.java"));
        assertFalse(indexed("generated/Copy.java"));
        assertFalse(indexed("test/CopyTest.java"));
        try {
            // Allows test sources into the index so that only the size limit below decides which
            // of the two files is kept.
            Registry.get("duplicates.index.file.test.enable").setValue(true);
            // Orders.java is the longer of the two.
            Registry.get("duplicates.index.file.maxSize").setValue((int) file("test/CopyTest.java").getLength() + 1);
            // Settings changed in the registry only reach files already indexed once the index is
            // rebuilt.
            HashFragmentIndex.Companion.requestRebuild();
            assertTrue(indexed("test/CopyTest.java"));
            assertFalse(indexed("src/Orders.java"));
        }
        finally {
            // The registry is application-wide, so the defaults are restored and the index rebuilt
            // again before the next test runs.
            Registry.get("duplicates.index.file.test.enable").resetToDefault();
            Registry.get("duplicates.index.file.maxSize").resetToDefault();
            HashFragmentIndex.Companion.requestRebuild();
        }
    }

    @Test
    void analyzerFindsUnitedBlockAboveMinimumSize() {
        // With arguments 20 and 2 the loop in Orders is found once; raising the first number to
        // 100 or the second to 3 leaves no result.
        List<TextClone> clones = new DuplicateAnalyzer(scope()).searchDuplicates(psi("src/Orders.java"), 20, 2);
        assertEquals(1, clones.size(), clones::toString);
        assertEquals(LOOP.strip(), text(clones.get(0)));
        // The only duplicate is in Invoices: the copies in generated/Copy and test/CopyTest are
        // not indexed, so they are not reported.
        assertEquals(file("src/Invoices.java"), clones.get(0).getDuplicates().get(0).getFile());
        assertTrue(new DuplicateAnalyzer(scope()).searchDuplicates(psi("src/Orders.java"), 100, 2).isEmpty());
        assertTrue(new DuplicateAnalyzer(scope()).searchDuplicates(psi("src/Orders.java"), 20, 3).isEmpty());
        // The overlapping two-statement windows are united into one clone of the three statements.
        List<TextClone> windows = new DuplicateAnalyzer(scope()).searchDuplicates(psi("src/Sums.java"), 20, 2);
        // One clone, whose main text is exactly the three statements of RUN in Sums.
        assertEquals(List.of(RUN.strip()), windows.stream().map(this::text).collect(Collectors.toList()));
        // Its duplicate in Totals spans the same three statements, although the lines before them
        // differ in the two files.
        assertEquals(List.of(RUN.strip()), windows.get(0).getDuplicates().stream().map(d -> d.getRange().substring(psi("src/Totals.java").getText())).collect(Collectors.toList()));
        // Even with a first argument of 1, a file with no copy yields nothing.
        assertTrue(new DuplicateAnalyzer(scope()).searchDuplicates(psi("src/Unique.java"), 1, 2).isEmpty());
        // A clone whose nodes lie within another's, but under another parent, is kept apart.
        CodeFragmentClone outer = clone(1, new IntRange(0, 5), new TextRange(0, 50));
        CodeFragmentClone inner = clone(2, new IntRange(1, 2), new TextRange(60, 70));
        // Both clones come back, in their original order, with neither merged into the other.
        assertEquals(List.of(outer, inner), UniteNearbyClonesKt.uniteTextRanges(List.of(outer, inner)));
    }

    private CodeFragmentClone clone(int parent, IntRange nodes, TextRange text) {
        // The same fragment serves as main in Orders and duplicate in Invoices, so the two test
        // clones differ only by parent, node range and text range.
        CodeFragment fragment = CodeFragment.Companion.of(parent, nodes, text);
        return new CodeFragmentClone(new FileCodeFragment(file("src/Orders.java"), fragment),
                                     List.of(new FileCodeFragment(file("src/Invoices.java"), fragment)));
    }

    @Test
    void inspectionReportsEachBlockWithItsFixes() {
        List<ProblemDescriptor> problems = inspect("src/Orders.java");
        assertEquals(1, problems.size());
        DuplicateProblemDescriptor problem = (DuplicateProblemDescriptor) problems.get(0);
        assertEquals(LOOP.strip(), text(problem.getTextClone()));
        // "1 found" counts the duplicates other than the main fragment; "2 fragments" counts the
        // main fragment too.
        assertEquals(List.of("Navigate to duplicate (1 found)", "Show all duplicates like this (2 fragments)", "Hide duplicates of this size"),
                     Arrays.stream(problem.getFixes()).map(LocalQuickFix::getName).collect(Collectors.toList()));
        // The loop spans six lines, hence "6 lines long".
        assertEquals("Duplicated code fragment (6 lines long)", problem.getDescriptionTemplate());
        assertTrue(inspect("src/Unique.java").isEmpty());
    }

    @Test
    void navigateFixOpensDuplicateAndHighlightsIt() {
        DuplicateProblemDescriptor problem = (DuplicateProblemDescriptor) inspect("src/Orders.java").get(0);
        // Applying the navigation fix opens Invoices in an editor; the checks below read that
        // editor's state.
        InspectionEngine.applyFix(fix(problem, NavigateToDuplicateFix.class), problem);
        Editor editor = FileEditorManager.getInstance(project).getSelectedTextEditor();
        TextRange duplicate = problem.getTextClone().getDuplicates().get(0).getRange();
        assertEquals(file("src/Invoices.java"), editor.getVirtualFile());
        // The caret is placed at the start of the duplicate, and that range is the only
        // highlighter in the editor's markup.
        assertEquals(duplicate.getStartOffset(), editor.getCaretModel().getOffset());
        assertEquals(List.of(duplicate), Arrays.stream(editor.getMarkupModel().getAllHighlighters())
            .map(RangeHighlighter::getTextRange).collect(Collectors.toList()));
    }

    @Test
    void hideFixRaisesMinimumSizeWithUndoAndRedo() {
        ProblemDescriptor problem = inspect("src/Orders.java").get(0);
        // The hide fix raises the minimum size so this clone falls below it, and the next
        // inspection reports nothing.
        InspectionEngine.applyFix(fix(problem, HideDuplicatesFix.class), problem);
        assertTrue(inspect("src/Orders.java").isEmpty());
        // Undo and redo go through the project's UndoManager, so the fix must record its change as
        // an undoable action for these steps to flip the result.
        UndoManager.getInstance(project).undo();
        assertEquals(1, inspect("src/Orders.java").size());
        UndoManager.getInstance(project).redo();
        assertTrue(inspect("src/Orders.java").isEmpty());
    }

    @Test
    void cancelledIndexingIsNotStoredAsEmpty() {
        // Cancelling makes the next index query throw ProcessCanceledException while Orders is
        // being read.
        ProgressManager.cancel();
        assertThrows(ProcessCanceledException.class, () -> indexed("src/Orders.java"));
        // Invoices still finds its one clone in Orders, so the cancelled read left no empty record
        // for Orders behind.
        assertEquals(1, inspect("src/Invoices.java").size());
    }

    @Test
    void settingsAreConvertedSavedAndLoadedAgain() throws IOException {
        // Index settings: converted from the old properties on first use, stored only when not default.
        PropertiesComponent.getInstance().setValue("duplicate.index.options.Legacy.windowSize", "20");
        CommonDuplicateSettings settings = CommonDuplicateSettings.getInstance();
        // On first access, Legacy reads its window size of 20 from the old property.
        assertEquals(20, settings.getOrRegister("Legacy").getWindowSize());
        // Plain is registered with default values only.
        settings.getOrRegister("Plain");
        // Saving writes the application's settings to options/duplicatesDetector.xml under the
        // config path.
        ApplicationManager.getApplication().saveSettings();
        Path stored = ((ApplicationImpl) ApplicationManager.getApplication()).getConfigPath().resolve("options/duplicatesDetector.xml");
        CommonDuplicateSettings loaded = new CommonDuplicateSettings();
        // A fresh settings object is loaded from the saved XML, so the checks see only what was
        // written.
        loaded.loadState(XmlSerializer.deserialize(JDOMUtil.load(stored).getChild("component"), CommonDuplicateState.class));
        // Only Legacy appears in the stored map; Plain, holding defaults, was not stored.
        assertEquals(Set.of("Legacy"), loaded.getState().getLanguages().keySet());
        assertEquals(20, loaded.getOrRegister("Legacy").getWindowSize());

        // Inspection options: written with the project's profile, read back; unknown languages are ignored.
        InspectionProjectProfileManager.getInstance(project).getCurrentProfile()
            .modifyToolSettings(Key.<DuplicateInspection>create("DuplicatedCode"), psi("src/Orders.java"), tool -> {
                // The minimum size and the minimum occurrences are changed in the profile's copy
                // of the tool's state.
                tool.getState().findConfiguration(scope()).setMinSize(30);
                tool.getState().getGlobalSettings().setMinimumOccurrences(3);
            });
        // Closing the project writes its inspection profile under .idea, which is edited next.
        ProjectManager.getInstance().closeAndDispose(project);
        Path profile = dir.resolve(".idea/inspectionProfiles.xml");
        Element root = JDOMUtil.load(profile);
        // A language entry named Unknown is added so that reading back must skip it and still
        // restore the known values.
        root.getChild("component").getChild("profile").getChild("inspection_tool").getChild("Languages")
            .addContent(new Element("language").setAttribute("name", "Unknown").setAttribute("minSize", "7"));
        JDOMUtil.write(root, profile);
        // The reopened project is held in the field, so closeProject disposes this one.
        project = ProjectManager.getInstance().loadAndOpenProject(dir);
        DuplicateInspection inspection = (DuplicateInspection) InspectionProjectProfileManager.getInstance(project)
            .getCurrentProfile().getInspectionTool("DuplicatedCode");
        // 30 and 3 come back from the file, unaffected by the Unknown entry.
        assertEquals(30, inspection.getState().findConfiguration(scope()).getMinSize());
        assertEquals(3, inspection.getState().getGlobalSettings().getMinimumOccurrences());
    }

    @Test
    void scopeFilterKeepsDuplicatesOfTheChosenScope(@TempDir Path outside) throws IOException {
        // Module a holds two Java files and a text file; a depends on b; c is unrelated; Out.java
        // lies in a second temporary directory outside every module.
        write("a/A1.java", "a");
        write("a/A2.java", "a");
        write("a/notes.txt", "a");
        write("b/B.java", "b");
        write("c/C.java", "c");
        Files.writeString(outside.resolve("Out.java"), "o");
        ModuleManager modules = ModuleManager.getInstance(project);
        ModuleImpl a = modules.newModule("a", dir.resolve("a"));
        modules.newModule("b", dir.resolve("b"));
        modules.newModule("c", dir.resolve("c"));
        a.addDependency(modules.findModuleByName("b"));
        // Both fragments are in A1, one character apart, so only the file decides the same-file
        // case.
        TextFragment main = fragment(file("a/A1.java"), 0);
        TextFragment sameFile = fragment(file("a/A1.java"), 1);
        List<TextFragment> all = List.of(sameFile, fragment(file("a/A2.java"), 0), fragment(file("a/notes.txt"), 0),
                                         fragment(file("b/B.java"), 0), fragment(file("c/C.java"), 0));
        DuplicatesScopeFilter filter = new DuplicatesScopeFilter(project);
        TextClone clone = new TextClone(main, all);
        assertEquals(List.of(sameFile), filter.restrict(clone, RestrictedDuplicateScope.SAME_FILE).getDuplicates());
        // notes.txt is absent from every result below, even though it lies in module a.
        assertEquals(List.of(all.get(0), all.get(1)), filter.restrict(clone, RestrictedDuplicateScope.SAME_MODULE).getDuplicates());
        // B is added because module a depends on b.
        assertEquals(List.of(all.get(0), all.get(1), all.get(3)),
                     filter.restrict(clone, RestrictedDuplicateScope.DEPENDED_MODULES).getDuplicates());
        // C is added only when every module is allowed.
        assertEquals(List.of(all.get(0), all.get(1), all.get(3), all.get(4)),
                     filter.restrict(clone, RestrictedDuplicateScope.EVERYWHERE).getDuplicates());
        // The dependency counts in the other direction too; nothing kept, or a main outside any module, gives null.
        assertEquals(List.of(main), filter.restrict(new TextClone(all.get(3), List.of(main, all.get(4))),
                                                    RestrictedDuplicateScope.DEPENDED_MODULES).getDuplicates());
        // When no duplicate is left, restrict returns null rather than an empty clone.
        assertNull(filter.restrict(new TextClone(main, List.of(all.get(4))), RestrictedDuplicateScope.SAME_MODULE));
        TextClone fromOutside = new TextClone(fragment(LocalFileSystem.getInstance().findFileByNioFile(outside.resolve("Out.java")), 0), all);
        // A main file outside every module also gives null, even with all candidates on offer.
        assertNull(filter.restrict(fromOutside, RestrictedDuplicateScope.SAME_MODULE));
    }

    private static TextFragment fragment(VirtualFile file, int start) {
        // A one-character range starting at the given offset; the files hold a single letter, so
        // their content plays no part.
        return new TextFragment(file, new TextRange(start, start + 1));
    }

    @Test
    void scopeLookupAndHashingAnswerForTheRegisteredLanguage() throws IOException {
        // Lookup by file type finds the brace language's scope, and plain text has none.
        assertInstanceOf(BraceDuplicateScope.class, DuplicateScopeExtension.Companion.findDuplicateScope(BraceFileType.INSTANCE));
        assertNull(DuplicateScopeExtension.Companion.findDuplicateScope(PlainTextFileType.INSTANCE));
        // Exactly one unique scope is registered in this test setup.
        assertEquals(1, SequencesKt.count(DuplicateScopeExtension.Companion.findAllUniqueDuplicateScopes()));

        // Identifiers are anonymized by default: renaming keeps the hash, another operator changes it.
        write("src/Renamed.java", "class Renamed {\n    boolean check(String t) { return t != null; }\n}\n");
        write("src/Other.java", "class Other {\n    boolean check(String t) { return t == null; }\n}\n");
        // Renaming leaves the whole-file hash unchanged, while the different operator changes it.
        assertEquals(rootHash("src/Unique.java"), rootHash("src/Renamed.java"));
        assertNotEquals(rootHash("src/Unique.java"), rootHash("src/Other.java"));
        LighterAST ast = psi("src/Unique.java").getNode().getLighterAST();
        // Collects identifier tokens; names.get(0) is the first one found.
        List<LighterASTNode> names = CommonUtilsKtKt.findFirstChildren(ast, ast.getRoot(), n -> n.getTokenType() == BraceTypes.IDENTIFIER);
        LighterASTTokenNode unique = (LighterASTTokenNode) names.get(0);
        LighterASTTokenNode string = (LighterASTTokenNode) names.stream()
            .filter(n -> ((LighterASTTokenNode) n).getText().toString().equals("String")).findFirst().orElseThrow();
        // With true, two different identifiers hash alike; with false they hash differently.
        assertEquals(CommonUtilsKtKt.hashOf(unique, true), CommonUtilsKtKt.hashOf(string, true));
        assertNotEquals(CommonUtilsKtKt.hashOf(unique, false), CommonUtilsKtKt.hashOf(string, false));
    }

    @SuppressWarnings("deprecation")
    private long rootHash(String path) {
        LighterAST ast = psi(path).getNode().getLighterAST();
        // Hashes the whole file from its root node through the scope's hasher.
        return new LightAstNodeHasher(scope(), ast).getHashInfo(ast.getRoot()).getHash();
    }
}
