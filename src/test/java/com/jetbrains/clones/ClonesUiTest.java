/*
 * Drives the Swing windows of duplicate detection on a project where the same loop is copied into
 * Orders, Invoices and Bills. Tests open the results tab through the show-all fix and use its list
 * rows to feed the comparison and move editor highlights; they also drive the settings page, which
 * rebuilds the index, and the inspection preview and XML export. Any UI step runs through edt,
 * which waits on the Swing thread for the step and then for the tasks it queued, so the assertions
 * that follow see a settled state. Each test gets a new project and a disposable that parents
 * preview panels and is disposed before the project.
 */
package com.jetbrains.clones;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.codeInspection.InspectionEngine;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiManager;
import com.intellij.ui.CheckBoxList;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.ui.content.Content;
import com.intellij.util.indexing.FileBasedIndex;
import com.jetbrains.clones.configuration.DuplicateLanguageState;
import com.jetbrains.clones.configuration.DuplicatesConfigurable;
import com.jetbrains.clones.index.HashFragmentIndex;
import com.jetbrains.clones.languagescope.DuplicateScopeExtension;
import com.jetbrains.clones.languagescope.common.ShowDuplicatesLikeThisFix;
import com.jetbrains.clones.presentation.DuplicateInspectionPresentation;
import com.jetbrains.clones.presentation.PreviewPanel;
import com.jetbrains.clones.structures.TextFragment;
import com.jetbrains.clones.toolwindow.RowPanel;
import com.jetbrains.clones.toolwindow.ShowAllDuplicatesPanel;
import org.jdom.Element;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

/** The windows of duplicate detection, run through the stand-in host on a project with three copies of a loop. */
class ClonesUiTest {
    private static final String LOOP = """
            for (int i = 0; i < prices.length; i++) {
                if (counts[i] > 0) {
                    total += prices[i] * counts[i];
                    System.out.println("item " + i + " costs " + prices[i]);
                }
            }
        """;

    @TempDir
    Path dir;
    Project project;
    /**
     * Parent of the preview panel; closeProject disposes it on the UI thread before the project
     * goes.
     */
    Disposable disposable = Disposer.newDisposable();

    @BeforeEach
    void openProject() throws IOException {
        // Each file holds one copy of the loop, so each inspects to one problem whose duplicates
        // are the other two.
        write("src/Orders.java", "class Orders {\n    int total(int[] prices, int[] counts) {\n        int total = 0;\n" + LOOP
                                 + "        return total;\n    }\n}\n");
        write("src/Invoices.java", "class Invoices {\n    int sum(int[] prices, int[] counts) {\n        int total = 1;\n" + LOOP
                                   + "        return -total;\n    }\n}\n");
        write("src/Bills.java", "class Bills {\n    String name;\n\n    void pay(int[] prices, int[] counts) {\n" + LOOP + "    }\n}\n");
        project = ProjectManager.getInstance().loadAndOpenProject(dir);
    }

    @AfterEach
    void closeProject() throws Exception {
        // Disposal touches Swing components, so it runs on the UI thread.
        edt(() -> Disposer.dispose(disposable));
        ProjectManager.getInstance().closeAndDispose(project);
    }

    private void write(String path, String text) throws IOException {
        Files.createDirectories(dir.resolve(path).getParent());
        Files.writeString(dir.resolve(path), text);
    }

    private VirtualFile file(String path) {
        return LocalFileSystem.getInstance().findFileByNioFile(dir.resolve(path));
    }

    private DuplicateProblemDescriptor problem(String path) {
        var tool = InspectionProjectProfileManager.getInstance(project).getCurrentProfile().getInspectionTool("DuplicatedCode");
        // Each file must yield exactly one problem, or the test fails here rather than later on a
        // wrong cast or index.
        List<ProblemDescriptor> problems = InspectionEngine.inspect(tool, PsiManager.getInstance(project).findFile(file(path)), false);
        assertEquals(1, problems.size());
        return (DuplicateProblemDescriptor) problems.get(0);
    }

    private static String text(TextFragment fragment) {
        // Reads the document rather than the file on disk, so unsaved edits are reflected.
        return fragment.getRange().substring(FileDocumentManager.getInstance().getDocument(fragment.getFile()).getText());
    }

    /** Runs the step on the UI thread, after the tasks queued there so far; the tasks it queues run before the next step. */
    private static void edt(ThrowingRunnable step) throws Exception {
        // A lambda cannot assign a captured local, so the failure is kept in an array and rethrown
        // on the calling thread.
        Exception[] failure = {null};
        SwingUtilities.invokeAndWait(() -> {
            try {
                step.run();
            }
            catch (Exception e) {
                failure[0] = e;
            }
        });
        // An empty task queued after the step runs only once the tasks the step queued with
        // invokeLater have run.
        SwingUtilities.invokeAndWait(() -> {
        });
        if (failure[0] != null) throw failure[0];
    }

    /**
     * Runnable cannot throw checked exceptions; this lets a step throw them through to edt's
     * rethrow.
     */
    interface ThrowingRunnable {
        void run() throws Exception;
    }

    /**
     * Depth-first, each component before its children and children in container order; tests rely
     * on this order when they take get(0) or index 2.
     */
    private static <T> List<T> find(Component root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) found.addAll(find(child, type));
        }
        return found;
    }

    private static List<String> sides(Component root) {
        // Texts of every text area in component order; tests expect the main fragment's side
        // before the other.
        return find(root, JTextArea.class).stream().map(JTextArea::getText).collect(Collectors.toList());
    }

    private Content showAllDuplicates(DuplicateProblemDescriptor problem) throws Exception {
        // Applied on the UI thread; the tab returned is whatever is selected afterwards, which is
        // the earlier tab if the fix did nothing.
        LocalQuickFix fix = Arrays.stream(problem.getFixes()).filter(ShowDuplicatesLikeThisFix.class::isInstance).findFirst().orElseThrow();
        edt(() -> InspectionEngine.applyFix(fix, problem));
        return ToolWindowManager.getInstance(project).getToolWindow("Duplicates").getContentManager().getSelectedContent();
    }

    private List<TextRange> highlights(TextFragment fragment) {
        // Opens the fragment's file, or reuses its editor, without taking focus, and returns the
        // ranges of every highlighter on it.
        Editor editor = FileEditorManager.getInstance(project).openTextEditor(new OpenFileDescriptor(project, fragment.getFile(), -1), false);
        return Arrays.stream(editor.getMarkupModel().getAllHighlighters()).map(RangeHighlighter::getTextRange).collect(Collectors.toList());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static RowPanel render(JList list, int row) {
        // Builds a row's component as the list draws it, neither selected nor focused; raw types
        // because the list's element type is unknown here.
        return (RowPanel) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(row), row, false, false);
    }

    /** Presses the mouse on the given button area of a row, where the list's renderer puts it. */
    private static void press(JList<?> list, int row, boolean rightButton, int clickCount) {
        // The rendered panel is not in the component tree, so it is given the cell's bounds and
        // laid out to learn where its buttons sit.
        Rectangle cell = list.getCellBounds(row, row);
        RowPanel panel = render(list, row);
        panel.setBounds(cell);
        panel.doLayout();
        Rectangle button = (rightButton ? panel.getRightButton() : panel.getLeftButton()).getBounds();
        // The point is two pixels inside the button, shifted by the cell's origin into list
        // coordinates, so the list's own handler maps it back to that row and button.
        list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0,
                                          cell.x + button.x + 2, cell.y + button.y + 2, clickCount, false));
    }

    @Test
    void showFixOpensTitledTabAndClosingLastTabHidesWindow() throws Exception {
        DuplicateProblemDescriptor problem = problem("src/Orders.java");
        Content content = showAllDuplicates(problem);
        ToolWindow window = ToolWindowManager.getInstance(project).getToolWindow("Duplicates");
        assertTrue(window.isVisible());
        // The tab title names the main fragment's file and its lines.
        assertEquals("Orders.java (lines 4-9)", content.getDisplayName());
        JList<?> list = (JList<?>) content.getPreferredFocusableComponent();
        List<String> rows = rows(list);
        assertEquals(3, rows.size(), rows::toString);
        assertEquals("Lines 4-9 in Orders.java", rows.get(0));
        // The first row is the main fragment; the other two are sorted, as their order is not
        // fixed.
        assertEquals(List.of("Lines 4-9 in Invoices.java", "Lines 5-10 in Bills.java"), rows.subList(1, 3).stream().sorted().collect(Collectors.toList()));

        // Once the document changed, the fix made before does nothing.
        edt(() -> WriteAction.run(() -> FileDocumentManager.getInstance().getDocument(file("src/Orders.java")).insertString(0, " ")));
        showAllDuplicates(problem);
        // The fix, made before the document changed, opened no second tab.
        assertEquals(1, window.getContentManager().getContentCount());

        edt(() -> window.getContentManager().removeContent(content, true));
        // Removing the last tab hides the window and makes it unavailable.
        assertFalse(window.isVisible());
        assertFalse(window.isAvailable());
    }

    private static List<String> rows(JList<?> list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getModel().getSize(); i++) {
            // Each row's text is read from its rendered label.
            rows.add(render(list, i).getLabel().getText());
        }
        return rows;
    }

    @Test
    void listRowsFeedComparisonAndOpenTheirFragment() throws Exception {
        DuplicateProblemDescriptor problem = problem("src/Orders.java");
        TextFragment main = problem.getTextClone().getMain();
        TextFragment first = problem.getTextClone().getDuplicates().get(0);
        TextFragment second = problem.getTextClone().getDuplicates().get(1);
        Content content = showAllDuplicates(problem);
        JList<?> list = (JList<?>) content.getPreferredFocusableComponent();
        // The first two rows are compared at once, and the first one is highlighted in its editor.
        assertEquals(List.of(text(main), text(first)), sides(content.getComponent()));
        assertEquals(List.of(main.getRange()), highlights(main));

        edt(() -> {
            // The list needs a size so its cells get bounds; pressing the right button on row 2
            // and the left on row 1 sets the comparison to the first and second duplicates.
            list.setSize(600, 200);
            press(list, 2, true, 1);
            press(list, 1, false, 1);
        });
        assertEquals(List.of(text(first), text(second)), sides(content.getComponent()));

        edt(() -> {
            // Enter on row 1 opens its fragment's file and highlights that fragment.
            list.setSelectedIndex(1);
            KeyEvent enter = new KeyEvent(list, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
            // Straight to the list's key listeners: a dispatched key event would go to the focus owner.
            for (KeyListener listener : list.getKeyListeners()) listener.keyPressed(enter);
        });
        assertEquals(first.getFile(), FileEditorManager.getInstance(project).getSelectedTextEditor().getVirtualFile());
        assertEquals(List.of(first.getRange()), highlights(first));
        // A double click moves that highlight to its row's fragment.
        edt(() -> press(list, 2, false, 2));
        assertEquals(List.of(), highlights(first));
        assertEquals(List.of(second.getRange()), highlights(second));

        // Closing the tab removes the highlights it made in every editor.
        edt(() -> content.getManager().removeContent(content, true));
        assertEquals(List.of(), highlights(main));
        assertEquals(List.of(), highlights(second));

        // A list left with no rows takes presses, double clicks and moves over it.
        ShowAllDuplicatesPanel empty = new ShowAllDuplicatesPanel(project, List.of());
        JList<?> none = (JList<?>) empty.getPreferredFocusableComponent();
        edt(() -> {
            none.setSize(600, 200);
            // Each pair of event kind and click count (1 and 2) is sent to the empty list at
            // (10,10); none may throw.
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_MOVED}) {
                for (int clicks = 1; clicks <= 2; clicks++) {
                    none.dispatchEvent(new MouseEvent(none, id, System.currentTimeMillis(), 0, 10, 10, clicks, false));
                }
            }
            Disposer.dispose(empty);
        });
    }

    @Test
    void settingsPageBindsScopesAndAnonymisationAndRebuildsIndex() throws Exception {
        DuplicateLanguageState state = (DuplicateLanguageState) DuplicateScopeExtension.Companion
            .findDuplicateScope(com.intellij.lang.braces.BraceLanguage.INSTANCE).getIndexConfiguration();
        // Kept so the finally block can restore this application-wide value.
        boolean literals = state.getAnonymizeLiterals();
        DuplicatesConfigurable configurable = new DuplicatesConfigurable();
        assertEquals("duplicates.index", configurable.getId());
        try {
            JComponent page = configurable.createComponent();
            CheckBoxList<?> scopes = find(page, CheckBoxList.class).get(0);
            List<JBCheckBox> boxes = find(page, JBCheckBox.class);
            // Check boxes come back in component order, so index 2 is Literals.
            assertEquals(List.of("Identifiers", "Functions", "Literals"), boxes.stream().map(JBCheckBox::getText).collect(Collectors.toList()));
            assertFalse(configurable.isModified());

            boxes.get(2).setSelected(!literals);
            assertTrue(configurable.isModified());
            // Reset reloads the page from the stored state and drops the unsaved toggle.
            configurable.reset();
            assertEquals(literals, boxes.get(2).isSelected());
            assertFalse(configurable.isModified());

            // The index keeps a file's hashes until asked to rebuild: new hashes show that apply asked.
            problem("src/Orders.java");
            // Hashes of Orders before apply; the set changes only if apply asks for a rebuild.
            Set<Integer> hashes = FileBasedIndex.getInstance().getFileData(HashFragmentIndex.Companion.getNAME(), file("src/Orders.java"), project).keySet();
            boxes.get(2).setSelected(!literals);
            configurable.apply();
            // Apply writes the toggle to the language state.
            assertEquals(!literals, state.getAnonymizeLiterals());
            assertNotEquals(hashes, FileBasedIndex.getInstance().getFileData(HashFragmentIndex.Companion.getNAME(), file("src/Orders.java"), project).keySet());

            ((CheckBoxList<Object>) scopes).setItemSelected(scopes.getItemAt(0), false);
            assertTrue(configurable.isModified());
            configurable.apply();
            assertFalse(state.isEnabled());
        }
        finally {
            // Restores the language state and rebuilds so later tests see the default index.
            configurable.disposeUIResources();
            state.setAnonymizeLiterals(literals);
            state.setEnabled(true);
            HashFragmentIndex.Companion.requestRebuild();
        }
    }

    @Test
    void inspectionPreviewChoosesDuplicateAndExportGroupsFragments() throws Exception {
        DuplicateProblemDescriptor problem = problem("src/Orders.java");
        TextFragment first = problem.getTextClone().getDuplicates().get(0);
        TextFragment second = problem.getTextClone().getDuplicates().get(1);
        // As the host's results view has it: made from the inspection's entry in the plug-in descriptor.
        var presentation = (DuplicateInspectionPresentation) InspectionProjectProfileManager.getInstance(project).getCurrentProfile()
            .createPresentation("DuplicatedCode", project);
        // The preview is placed in a visible frame so the chooser is on screen, which its popup
        // menu needs.
        JFrame frame = new JFrame();
        try {
            JComponent[] preview = {null};
            edt(() -> {
                preview[0] = presentation.getCustomPreviewPanel(problem, disposable);
                frame.add(preview[0]);
                frame.pack();
                frame.setVisible(true);
            });
            JButton chooser = find(preview[0], JButton.class).get(0);
            // The chooser starts on the first duplicate, with that file type's icon, and the
            // preview compares it with the main fragment.
            assertEquals(PreviewPanel.getFragmentTitle(first), chooser.getText());
            assertSame(first.getFile().getFileType().getIcon(), chooser.getIcon());
            assertEquals(List.of(text(problem.getTextClone().getMain()), text(first)), sides(preview[0]));

            edt(chooser::doClick);
            // The popup is taken from the menu selection path, and its second item picks the
            // second duplicate.
            edt(() -> ((JMenuItem) ((JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0]).getComponent(1)).doClick());
            assertEquals(PreviewPanel.getFragmentTitle(second), chooser.getText());
            assertEquals(text(second), sides(preview[0]).get(1));
        }
        finally {
            edt(frame::dispose);
        }

        List<ProblemDescriptor> results = new ArrayList<>();
        // One problem per file, so three descriptors for one clone group.
        for (String path : List.of("src/Orders.java", "src/Invoices.java", "src/Bills.java")) results.add(problem(path));
        List<Element> report = new ArrayList<>();
        // All three fragments form a single group, so the export gives one element.
        presentation.exportResults(results, report::add);
        assertEquals(1, report.size());
        // Rows are sorted by file; line counts from zero, so Orders' loop on its fourth line gives
        // 3. Start 86 is where "for" begins in Orders after 15+44+23 header characters and four
        // spaces of indent; Invoices' header is as long, so its offsets match. Bills' header is 75
        // characters, so it starts at 79, and each range is 199 characters long.
        assertEquals(List.of("Bills.java 4 79 278", "Invoices.java 3 86 285", "Orders.java 3 86 285"),
                     report.get(0).getChildren("fragment").stream()
                         .map(f -> f.getAttributeValue("file").replace("file://$PROJECT_DIR$/src/", "") + " " + f.getAttributeValue("line")
                                   + " " + f.getAttributeValue("start") + " " + f.getAttributeValue("end"))
                         .collect(Collectors.toList()));
    }

    /** The report's fragments are told apart by compareTo alone: files whose names differ only in case stay apart. */
    @Test
    void exportKeepsFilesDifferingInCaseApart() throws Exception {
        // The same content under a name differing only in case, so the two files produce equal
        // clones.
        write("src/bills.java", Files.readString(dir.resolve("src/Bills.java")));
        List<ProblemDescriptor> results = List.of(problem("src/Bills.java"), problem("src/bills.java"));
        List<Element> report = new ArrayList<>();
        // Built directly on the project, without going through the profile.
        new DuplicateInspectionPresentation(project).exportResults(results, report::add);
        // Both files stay, "Bills.java" first because 'B' sorts before 'b' in compareTo.
        assertEquals(List.of("Bills.java", "bills.java"),
                     report.get(0).getChildren("fragment").stream()
                         .map(f -> f.getAttributeValue("file").replace("file://$PROJECT_DIR$/src/", ""))
                         .collect(Collectors.toList()));
    }
}
