/*
 * Drives duplicate detection end to end. Each test starts from a project of four Java sources in
 * which LOOP appears three times and RUN twice. It runs the LocateDuplicates action with only the
 * project in its data context and shows the tool window's panel in a visible frame, so the form's
 * tree, diff panes and buttons can be driven as a user would. Tests then check the tree's titles,
 * which fragments the two text areas compare, editor navigation and highlighters, replacing one
 * duplicate, and HTML export. All Swing access goes through onEdt, which must be called off the
 * event thread, and delayed updates are waited for with settle or await.
 */
package com.intellij.dupLocator;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.dupLocator.resultUI.BasicTreeNode;
import com.intellij.dupLocator.resultUI.CodeNode;
import com.intellij.dupLocator.resultUI.DuplicatesForm;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.IdeActions;
import com.intellij.openapi.actionSystem.impl.ComponentDataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiElement;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.content.Content;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

/** Locate Duplicates through the stand-in host: the form in its tool window, shown in a frame (needs a display). */
class DupLocatorTest {
    private static final String LOOP = """
            for (int i = 0; i < prices.length; i++) {
                if (counts[i] > 0) {
                    total += prices[i] * counts[i];
                    System.out.println("item " + i + " costs " + prices[i]);
                }
            }
        """;
    private static final String RUN = """
                int x = compute(1, 2, 3);
                int y = compute(4, 5, 6);
                log(x + y, "total");
                int w = compute(x, y, 7);
                log(w * 2, "double");
        """;

    @TempDir
    Path dir;
    Project project;
    JFrame frame;
    DuplicatesForm form;
    JTree tree;

    @BeforeEach
    void locateDuplicates() throws Exception {
        write("src/Invoices.java", "class Invoices {\n    int sum(int[] prices, int[] counts) {\n        int total = 1;\n" + LOOP + "        return -total;\n    }\n}\n");
        write("src/Orders.java", "class Orders {\n    int total(int[] prices, int[] counts) {\n        int total = 0;\n" + LOOP + "        return total;\n    }\n}\n");
        write("src/Payments.java", "class Payments {\n    void pay(int[] prices, int[] counts) {\n" + LOOP + "    }\n    void a() {\n        first();\n" + RUN
                                   + "        second();\n    }\n}\n");
        write("src/Totals.java", "class Totals {\n    void b() {\n        int z = other(42);\n" + RUN + "    }\n}\n");
        project = ProjectManager.getInstance().loadAndOpenProject(dir);
        onEdt(() -> {
            frame = new JFrame("Locate Duplicates");
            // The frame shows the whole tool-window panel, not just the form, so button() can
            // search it for toolbar buttons, and the tree gets real row bounds once the frame is
            // visible.
            frame.setContentPane(ToolWindowManager.getInstance(project).getFramePanel());
            AnAction locate = ActionManager.getInstance().getAction("LocateDuplicates");
            // The data context answers only the project key and returns null for every other key,
            // so that is all the action is given.
            locate.actionPerformed(new AnActionEvent(locate.getTemplatePresentation().copy(), "test",
                                                     id -> CommonDataKeys.PROJECT.getName().equals(id) ? project : null));
            frame.setSize(1000, 500);
            frame.setVisible(true);
            // The form is reached as the selected content's disposer, which ties its life to that
            // content; a later test removes the content and relies on this.
            form = (DuplicatesForm) toolWindow().getContentManager().getSelectedContent().getDisposer();
            tree = form.getDuplicatesTree();
            // getRowCount is read again on each pass, so rows revealed by expanding a group are
            // expanded too. Afterwards row 0 is the first group, rows 1-3 its fragments, row 4 the
            // second group and rows 5-6 its fragments, and every test indexes rows by this layout.
            for (int row = 0; row < tree.getRowCount(); row++) tree.expandRow(row);
            return null;
        });
        // Runs after the frame is built, so the form's delayed refresh has finished before any
        // test reads it.
        settle();
    }

    @AfterEach
    void close() throws Exception {
        onEdt(() -> {
            frame.dispose();
            return null;
        });
        ProjectManager.getInstance().closeAndDispose(project);
    }

    @Test
    void locateShowsGroupPerPatternAndRowPerFragment() throws Exception {
        BasicTreeNode root = (BasicTreeNode) tree.getModel().getRoot();
        List<String> rows = onEdt(() -> {
            List<String> titles = new ArrayList<>();
            for (int group = 0; group < root.getChildCount(); group++) {
                BasicTreeNode node = (BasicTreeNode) root.getChildAt(group);
                titles.add(node.getTitle(false).getText());
                // Fragment titles get two leading spaces, so one flat list shows which group each
                // belongs to.
                for (int i = 0; i < node.getChildCount(); i++) titles.add("  " + ((BasicTreeNode) node.getChildAt(i)).getTitle(false).getText());
            }
            return titles;
        });
        assertEquals(List.of("3 occurrences of 6 lines", "  Invoices.java: lines 4-9", "  Orders.java: lines 4-9", "  Payments.java: lines 3-8",
                             "2 occurrences of 5 lines", "  Payments.java: lines 12-16", "  Totals.java: lines 4-8"), rows);
    }

    @Test
    void sendButtonsAndActionsSetTheComparedFragments() throws Exception {
        // At the start, the first two fragments are compared.
        assertEquals(List.of(LOOP.strip(), LOOP.strip()), comparedTexts());
        onEdt(() -> {
            // Row 5 is the RUN fragment in Payments.
            select(5);
            // The right-hand arrow of the row, right of the left arrow (placed where the rows were last painted).
            Rectangle row = tree.getRowBounds(5);
            // Painting first makes the renderer place its arrows at the row's current bounds, so
            // the press at x + 20 lands on the right-hand arrow.
            tree.paintImmediately(row);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                                              row.x + 20, row.y + row.height / 2, 1, false, MouseEvent.BUTTON1));
            select(6);
            // Row 6 is the RUN fragment in Totals. The popup action puts it on the left, so both
            // panes now hold RUN, as the await below checks.
            run(ActionManager.getInstance().getAction("DuplicatesForm.SendToLeft"));
            return null;
        });
        // Polled because the panes may update after the event handling returns.
        await(() -> comparedTexts().equals(List.of(RUN.strip(), RUN.strip())));
        assertTrue(node(6).isLeftInDiff());
        assertTrue(node(5).isRightInDiff());
    }

    @Test
    void doubleClickAndAutoScrollOpenTheFragmentAndDisposingRemovesHighlights() throws Exception {
        Editor editor = onEdt(() -> {
            select(2);
            Rectangle row = tree.getRowBounds(2);
            // A clickCount of 2 with no modifiers makes a double click. x is 5 pixels inside the
            // row's right edge, away from the arrows near the row's left end.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                                              row.x + row.width - 5, row.y + row.height / 2, 2, false, MouseEvent.BUTTON1));
            return FileEditorManager.getInstance(project).getSelectedTextEditor();
        });
        CodeNode orders = node(2);
        assertEquals("Orders.java", editor.getVirtualFile().getName());
        // Builds a range from the caret to the fragment's end, so equality holds only when the
        // caret sits at the fragment's start offset.
        assertEquals(rangeOf(orders), new TextRange(editor.getCaretModel().getOffset(), rangeOf(orders).getEndOffset()));
        List<TextRange> highlighted = new ArrayList<>();
        // Every highlighter in the editor is collected, so the assertion also proves nothing else
        // is highlighted; their order must match the fragment's elements.
        for (RangeHighlighter h : editor.getMarkupModel().getAllHighlighters()) highlighted.add(new TextRange(h.getStartOffset(), h.getEndOffset()));
        List<TextRange> elements = new ArrayList<>();
        for (PsiElement e : orders.getFragment().getElements()) elements.add(e.getTextRange());
        assertEquals(elements, highlighted);

        // Auto-scroll is off by default; once on (kept in the properties), a selection opens its fragment.
        onEdt(() -> {
            // Row 5 is in Payments; with auto-scroll off, the Orders editor stays selected.
            select(5);
            return null;
        });
        assertEquals("Orders.java", FileEditorManager.getInstance(project).getSelectedTextEditor().getVirtualFile().getName());
        PropertiesComponent.getInstance().setValue("DuplicatesForm.settings.scrollToSource", true);
        Editor sums = onEdt(() -> {
            select(5);
            // Selecting row 6 opens Totals, the file of that fragment, with the caret at its
            // start.
            select(6);
            return FileEditorManager.getInstance(project).getSelectedTextEditor();
        });
        assertEquals("Totals.java", sums.getVirtualFile().getName());
        assertEquals(rangeOf(node(6)).getStartOffset(), sums.getCaretModel().getOffset());
        // Reset because the application-level PropertiesComponent outlives the project and would
        // otherwise carry auto-scroll into later tests.
        PropertiesComponent.getInstance().setValue("DuplicatesForm.settings.scrollToSource", false);

        // The popup's jump to source opens the selected fragment too.
        onEdt(() -> {
            select(3);
            // Row 3 is the loop in Payments. run() checks that the action is enabled for the
            // tree's context before performing it.
            run(ActionManager.getInstance().getAction(IdeActions.ACTION_EDIT_SOURCE));
            return null;
        });
        assertEquals("Payments.java", FileEditorManager.getInstance(project).getSelectedTextEditor().getVirtualFile().getName());

        onEdt(() -> {
            ToolWindow toolWindow = toolWindow();
            Content content = toolWindow.getContentManager().getSelectedContent();
            // Passing true disposes the content, and with it the form that is its disposer.
            toolWindow.getContentManager().removeContent(content, true);
            return null;
        });
        // Checks the Orders editor opened first: its highlighters went away with the form.
        assertEquals(0, editor.getMarkupModel().getAllHighlighters().length);
    }

    @Test
    void eliminateReplacesTheSelectedDuplicateOnly() throws Exception {
        // Found by tooltip in the frame's panel; the same button object is used across the
        // selections below.
        AbstractButton eliminate = button("Eliminate Duplicates");
        CodeNode payments = node(3);
        String before = text("src/Payments.java");
        // Taken before the edit, while offsets still match the original text, to build the
        // expected text.
        TextRange range = rangeOf(payments);
        onEdt(() -> {
            select(3);
            return null;
        });
        // The button may be enabled after the selection event has returned, hence the polling.
        await(() -> onEdt(eliminate::isEnabled));
        // The first occurrence is what the others refer to: no fix for it.
        onEdt(() -> {
            // Row 1 is Invoices, the first fragment of the group.
            select(1);
            return null;
        });
        await(() -> !onEdt(eliminate::isEnabled));
        onEdt(() -> {
            select(3);
            return null;
        });
        await(() -> onEdt(eliminate::isEnabled));
        onEdt(() -> {
            eliminate.doClick();
            return null;
        });
        // The six lines of LOOP in Payments become one comment line naming the first occurrence's
        // file and lines; the text outside the range is kept unchanged.
        String expected = before.substring(0, range.getStartOffset()) + "// duplicate of Invoices.java: lines 4-9" + before.substring(range.getEndOffset());
        assertEquals(expected, text("src/Payments.java"));
        // Only the selected duplicate changes; Orders still holds the whole loop.
        assertTrue(text("src/Orders.java").contains(LOOP));
        // The replaced fragment is gone: its row shows no stale lines and offers no second fix.
        Container row = (Container) onEdt(() -> tree.getCellRenderer().getTreeCellRendererComponent(tree, payments, true, false, true, 3, false));
        assertEquals("?", find(row, SimpleColoredComponent.class).getText());
        // The file's other fragment is unchanged, at its new lines.
        CodeNode other = node(5);
        assertEquals("Payments.java: lines 7-11", onEdt(() -> other.getTitle(false).getText()));
        // Row 3 is still selected and its fragment is gone, so the button turns disabled again.
        await(() -> !onEdt(eliminate::isEnabled));
    }

    @Test
    void exportWritesEveryGroupAndFragment() throws Exception {
        AbstractButton export = button("Export to HTML");
        // invokeLater rather than onEdt, because the click opens a modal file chooser and
        // invokeAndWait would not return until it closed.
        SwingUtilities.invokeLater(export::doClick);
        Path out = dir.resolve("duplicates.html");
        JFileChooser chooser = null;
        // Polls up to 100 times at 100 ms intervals, about ten seconds, checking every showing
        // window for a JFileChooser.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(100);
            chooser = onEdt(() -> {
                for (Window window : Window.getWindows()) {
                    JFileChooser found = window.isShowing() ? find(window, JFileChooser.class) : null;
                    if (found != null) return found;
                }
                return null;
            });
        }
        assertNotNull(chooser);
        // An effectively final copy, so the lambda below can capture it.
        JFileChooser dialog = chooser;
        onEdt(() -> {
            dialog.setSelectedFile(out.toFile());
            // approveSelection closes the dialog as if the approve button were pressed, and the
            // export continues with out as its target.
            dialog.approveSelection();
            return null;
        });
        // Waits until the file ends with the closing tag, so the checks read a finished file
        // rather than one still being written.
        await(() -> Files.exists(out) && Files.readString(out).endsWith("</html>\n"));
        String html = Files.readString(out);
        for (String title : List.of("3 occurrences of 6 lines", "Invoices.java: lines 4-9", "Orders.java: lines 4-9", "Payments.java: lines 3-8",
                                    "2 occurrences of 5 lines", "Payments.java: lines 12-16", "Totals.java: lines 4-8")) {
            assertTrue(html.contains(title), title);
        }
        assertTrue(html.contains("total += prices[i] * counts[i];"));
        // The double quotes of RUN's string literal appear escaped as &quot; in the HTML.
        assertTrue(html.contains("log(x + y, &quot;total&quot;);"));
    }

    private void write(String path, String text) throws Exception {
        Files.createDirectories(dir.resolve(path).getParent());
        Files.writeString(dir.resolve(path), text);
    }

    private String text(String path) {
        // Reads the in-memory Document rather than the disk, so unsaved edits such as an
        // elimination are visible.
        return FileDocumentManager.getInstance().getDocument(
            com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByNioFile(dir.resolve(path))).getText();
    }

    private ToolWindow toolWindow() {
        return ToolWindowManager.getInstance(project).getToolWindow("Locate Duplicates");
    }

    private CodeNode node(int row) throws Exception {
        // Row indexes follow the layout set up in locateDuplicates; the cast fails on a group row.
        return onEdt(() -> (CodeNode) tree.getPathForRow(row).getLastPathComponent());
    }

    private static TextRange rangeOf(CodeNode node) {
        return node.getFragment().getTextRange();
    }

    private void select(int row) {
        tree.setSelectionPath(tree.getPathForRow(row));
    }

    private void run(AnAction action) {
        // The place and a data context built from the tree give the action what it would get from
        // the tree's popup.
        AnActionEvent event = new AnActionEvent(action.getTemplatePresentation().copy(), "DuplicatesPopup", new ComponentDataContext(tree));
        action.update(event);
        // Fails the test when the action is disabled for this selection, instead of silently doing
        // nothing.
        assertTrue(event.getPresentation().isEnabled());
        action.actionPerformed(event);
    }

    private List<String> comparedTexts() throws Exception {
        return onEdt(() -> {
            List<String> texts = new ArrayList<>();
            // Depth-first order puts the left pane before the right. Only showing areas count, so
            // hidden text areas are ignored.
            for (Component c : all(form.getComponent())) {
                if (c instanceof JTextArea && c.isShowing()) texts.add(((JTextArea) c).getText());
            }
            return texts;
        });
    }

    private AbstractButton button(String tooltip) throws Exception {
        return onEdt(() -> {
            for (Component c : all(frame.getContentPane())) {
                if (c instanceof AbstractButton && tooltip.equals(((AbstractButton) c).getToolTipText())) return (AbstractButton) c;
            }
            // fail always throws; its generic return type only lets it stand as the lambda's
            // result.
            return fail("no button " + tooltip);
        });
    }

    private static <T> T find(Container root, Class<T> type) {
        // Searches depth-first, root first, so the outermost match is returned.
        for (Component c : all(root)) if (type.isInstance(c)) return type.cast(c);
        return null;
    }

    private static List<Component> all(Container root) {
        // The root is listed first, and each child container adds itself through the recursive
        // call.
        List<Component> result = new ArrayList<>(List.of(root));
        for (Component child : root.getComponents()) {
            if (child instanceof Container) result.addAll(all((Container) child));
            else result.add(child);
        }
        return result;
    }

    /** Waits past the form's 200 ms refresh and the toolbar's update, then for the event queue to empty. */
    private static void settle() throws Exception {
        // 700 ms covers the form's 200 ms refresh and the toolbar update with some margin.
        Thread.sleep(700);
        // An empty task on the event thread returns only after everything queued before it has
        // run.
        onEdt(() -> null);
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 100 checks 100 ms apart, about ten seconds. The final assertTrue evaluates the
        // condition once more, so a success that arrives late still passes.
        for (int i = 0; i < 100 && !condition.call(); i++) Thread.sleep(100);
        assertTrue(condition.call());
    }

    /**
     * Must not be called on the event thread, where invokeAndWait throws an Error.
     */
    private static <T> T onEdt(Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            }
            catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) throw error.get();
        return result.get();
    }
}
