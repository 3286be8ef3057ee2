/*
 * Drives the options dialog and the table editor panel the way a user would and checks what
 * reaches the options. The options come from ImageOptions, which builds a set named JPG with
 * viewport and tiling sections. show opens the dialog on the test thread while onDialog's watcher
 * thread waits for it and runs the driver on the event thread; a throwable from the driver is
 * rethrown once the dialog has closed. The remaining helpers find components by type, by action
 * command and by the row of an item's value, editing in column 2.
 */
package app.swing.editor;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import app.editor.ArrowPainter;
import app.graph.format.TgfOutputFormat;

/**
 * The options dialog and its editors, run as a user would; the dialog tests need a display
 * (.ci/run runs the build under Xvfb).
 */
@Timeout(60)
class OptionsEditorTest {

    /** A format's options as the image formats build them: a viewport and a tiling section. */
    static final class ImageOptions extends TgfOutputFormat {
        /**
         * Calls the size and tiling parameter methods inherited from TgfOutputFormat. The name JPG
         * becomes the dialog title that show and onDialog match.
         */
        Options create() {
            Options options = new Options("JPG");
            options.addSection(VIEWPORT_KEY);
            addSizeParameters(options);
            options.addSection(TILING_KEY);
            addTilingParameters(options);
            return options;
        }
    }

    private static Options imageOptions() {
        return new ImageOptions().create();
    }

    /**
     * One dialog is accepted with OK after three edits and one is dismissed with Cancel after one
     * edit; only the first may change the options.
     */
    @Test
    void showEditorWritesBackOnOkAndLeavesOnCancel() throws Exception {
        Options options = imageOptions();
        options.addSection("STYLE");
        options.addInt("FILL", 0);
        options.set("FILL", Color.blue);

        boolean ok = show(options, "JPG", dialog -> {
            JTabbedPane tabs = first(dialog, JTabbedPane.class);
            assertEquals(3, tabs.getTabCount());
            assertEquals("VIEWPORT", tabs.getTitleAt(0));
            JTable viewport = tableOf(dialog, "MARGIN");
            assertEquals(7, viewport.getRowCount()); // the section's title row and its six items
            assertInstanceOf(JComboBox.class, editor(viewport, "SIZE"));
            SpinnerNumberModel scale = (SpinnerNumberModel) ((JSpinner) editor(viewport, "SCALING_FACTOR")).getModel();
            assertEquals(0.0000001, ((Number) scale.getMinimum()).doubleValue());
            // editor opened an edit on the value cell. Cancelling ends it without writing, so only
            // the MARGIN edit below is stopped and kept.
            viewport.getCellEditor().cancelCellEditing();
            ((JSpinner) editor(viewport, "MARGIN")).setValue(30);
            // Stopping the edit writes the 30 into the row's value.
            viewport.getCellEditor().stopCellEditing();

            JTable tiling = tableOf(dialog, "TILING_ACTIVE");
            ((JCheckBox) editor(tiling, "TILING_ACTIVE")).doClick();
            JSpinner columns = (JSpinner) editor(tiling, "TILE_COLUMN_COUNT");
            assertEquals(1, ((SpinnerNumberModel) columns.getModel()).getMinimum());
            tiling.getCellEditor().cancelCellEditing();

            JTable style = tableOf(dialog, "FILL");
            JButton fill = (JButton) editor(style, "FILL");
            // The watcher is started before the click, so it is already polling when the chooser
            // dialog titled FILL appears. Its action picks red and presses the chooser's OK.
            onDialog("FILL", chooser -> {
                first(chooser, JColorChooser.class).setColor(Color.red);
                button(chooser, "OK").doClick();
            });
            fill.doClick();
            button(dialog, "OK_ACTION").doClick();
        });

        assertTrue(ok);
        // TILING_ACTIVE is expected true after one click, and FILL red after starting as blue.
        assertEquals(30, options.getInt("MARGIN"));
        assertTrue(options.getBoolean("TILING_ACTIVE"));
        assertEquals(Color.red, options.getColor("FILL"));

        boolean cancelled = show(options, "JPG", dialog -> {
            JTable viewport = tableOf(dialog, "MARGIN");
            ((JSpinner) editor(viewport, "MARGIN")).setValue(99);
            viewport.getCellEditor().stopCellEditing();
            button(dialog, "CANCEL_ACTION").doClick();
        });
        // The 99 written into the table is dropped on Cancel, so MARGIN keeps the 30 from the
        // first dialog.
        assertFalse(cancelled);
        assertEquals(30, options.getInt("MARGIN"));
    }

    /**
     * The dialog is built but never shown. The editability of the custom width and height rows
     * follows the SIZE value set in the table's value column.
     */
    @Test
    void dependentItemsFollowTheEditedValueLive() {
        assumeDisplay();
        Options options = imageOptions();
        EditorDialog dialog = new EditorDialog(options, null);
        JTable table = tableOf(dialog.getDialog(), "SIZE");
        int width = rowOf(table, "CUSTOM_WIDTH");
        int height = rowOf(table, "CUSTOM_HEIGHT");
        assertFalse(table.isCellEditable(width, 2));

        table.setValueAt("USE_CUSTOM_WIDTH", rowOf(table, "SIZE"), 2);
        assertTrue(table.isCellEditable(width, 2));
        assertFalse(table.isCellEditable(height, 2));
        // the options keep their value until OK
        assertEquals("USE_ORIGINAL_SIZE", options.getString("SIZE"));

        table.setValueAt("USE_CUSTOM_HEIGHT", rowOf(table, "SIZE"), 2);
        assertFalse(table.isCellEditable(width, 2));
        assertTrue(table.isCellEditable(height, 2));
        dialog.getDialog().dispose();
    }

    /**
     * For each layout mode, checks the split's orientation and whether the help pane comes first.
     * Selecting the MARGIN row must then put its TITLE text into the help pane.
     */
    @Test
    void helpPaneShowsTheSelectedItemWhereTheLayoutPutsIt() {
        Options options = imageOptions();
        options.getItem("MARGIN").setAttribute(EditorKeys.TITLE, "Space around the graph");

        LayoutMode[] modes = {LayoutMode.HTML_LEFT, LayoutMode.HTML_RIGHT, LayoutMode.HTML_TOP, LayoutMode.DEFAULT};
        int[] splits = {JSplitPane.HORIZONTAL_SPLIT, JSplitPane.HORIZONTAL_SPLIT, JSplitPane.VERTICAL_SPLIT,
                JSplitPane.VERTICAL_SPLIT};
        boolean[] helpFirst = {true, false, true, false};
        for (int i = 0; i < modes.length; i++) {
            TableEditorPanel panel = new TableEditorPanel(options, new EditorKeys(),
                    Map.of(EditorKeys.VALUE_EDITOR, modes[i]));
            JSplitPane split = (JSplitPane) panel.getComponent().getComponent(0);
            assertEquals(splits[i], split.getOrientation(), modes[i].toString());
            Component first = split.getLeftComponent();
            assertEquals(helpFirst[i], !all((Container) first, JEditorPane.class).isEmpty(), modes[i].toString());

            JTable table = TableEditorPanel.getTable(panel);
            table.setRowSelectionInterval(rowOf(table, "MARGIN"), rowOf(table, "MARGIN"));
            assertTrue(first(split, JEditorPane.class).getText().contains("Space around the graph"));
        }

        // Table-only mode holds just the scroll pane and no help pane, and selecting a row there
        // must still work.
        TableEditorPanel tableOnly = new TableEditorPanel(options, new EditorKeys(),
                Map.of(EditorKeys.VALUE_EDITOR, LayoutMode.TABLE_ONLY));
        assertEquals(1, tableOnly.getComponent().getComponentCount());
        assertInstanceOf(JScrollPane.class, tableOnly.getComponent().getComponent(0));
        assertTrue(all(tableOnly.getComponent(), JEditorPane.class).isEmpty());
        JTable table = TableEditorPanel.getTable(tableOnly);
        table.setRowSelectionInterval(1, 1);
    }

    @Test
    void colorsComeFromTheirKeysFontsReachRenderersAndBindingsAreWeak() {
        Options options = imageOptions();
        // The key is set only while the first panel is built and is cleared in finally. A yellow
        // table afterwards means the panel read the key at construction.
        UIManager.put("TableEditor.table.background", Color.yellow);
        TableEditorPanel keyed;
        try {
            keyed = new TableEditorPanel(options, new EditorKeys());
        } finally {
            UIManager.put("TableEditor.table.background", null);
        }
        assertEquals(Color.yellow, TableEditorPanel.getTable(keyed).getBackground());

        // The grid color comes from the scheme, while both backgrounds come from ColorStyles keys,
        // with white and gray as the fallbacks passed in.
        EditorColors scheme = EditorKeys.newColors();
        scheme.gridColor = Color.red;
        TableEditorPanel panel = new TableEditorPanel(options, new EditorKeys(), Map.of(EditorKeys.COLORS, scheme));
        JTable table = TableEditorPanel.getTable(panel);
        assertEquals(Color.red, table.getGridColor());
        assertEquals(ColorStyles.get("Table.background", Color.white), table.getBackground());
        assertEquals(ColorStyles.get("Panel.background", Color.gray), table.getParent().getBackground());

        // A font set on the table must reach the FONT_NAME editor component.
        Font font = new Font("Dialog", Font.BOLD, 21);
        table.setFont(font);
        assertEquals(font, ((Component) panel.getEditor(EditorKeys.FONT_NAME)).getFont());

        OptionValue source = OptionValue.of(options.getItem("TILING_ACTIVE"));
        OptionValue target = OptionValue.of(options.getItem("TILE_ROW_COUNT"));
        // The binding enables TILE_ROW_COUNT while TILING_ACTIVE holds TRUE, which is checked by
        // toggling the source both ways.
        source.addListener("value", new WeakPropertyBinding(panel, target,
                ie -> Boolean.TRUE.equals(source.getValue()), false));
        source.setValue(Boolean.TRUE);
        assertTrue(target.isEnabled());
        source.setValue(Boolean.FALSE);
        assertFalse(target.isEnabled());

        // Once target is dropped, up to 50 gc calls must clear the weak reference, so the binding
        // may hold the target only weakly. The final setValue then has to run with the target
        // gone.
        WeakReference<OptionValue> ref = new WeakReference<>(target);
        target = null;
        for (int i = 0; i < 50 && ref.get() != null; i++) System.gc();
        assertNull(ref.get());
        source.setValue(Boolean.TRUE);
    }

    /**
     * Buttons are found by the action commands in EditorDialog.BUTTONS, in order. Cancel carries
     * no mnemonic, read back as 0, and OK must be the root pane's default button.
     */
    @Test
    void dialogButtonsComeFromTheFactoryAndRenderersDrawTheirCells() {
        assumeDisplay();
        EditorDialog dialog = new EditorDialog(imageOptions(), null);
        String[] texts = {"Ok", "Cancel", "Apply", "Reset", "Help"};
        int[] mnemonics = {'O', 0, 'A', 'R', 'H'};
        for (int i = 0; i < texts.length; i++) {
            JButton b = button(dialog.getDialog(), EditorDialog.BUTTONS[i]);
            assertEquals(texts[i], b.getText());
            assertEquals(mnemonics[i], b.getMnemonic());
        }
        assertSame(button(dialog.getDialog(), "OK_ACTION"), dialog.getDialog().getRootPane().getDefaultButton());
        dialog.getDialog().dispose();

        JList list = new JList();
        // The color renderer shows red as "#FF0000" and paints a red pixel. The composite renderer
        // paints in the list's foreground for an arrow but not for a plain string.
        Component color = new ColorListCellRenderer().getListCellRendererComponent(list, Color.red, 0, false, false);
        assertEquals("#FF0000", ((javax.swing.JLabel) color).getText());
        assertTrue(hasPixel(paint(color, 40, 20), Color.red.getRGB()));

        BufferedImage arrow = paint(new CompositeCellRenderer().getListCellRendererComponent(list, arrow(), 0,
                false, false), 30, 20);
        assertTrue(hasPixel(arrow, list.getForeground().getRGB()));
        BufferedImage empty = paint(new CompositeCellRenderer().getListCellRendererComponent(list, "x", 0,
                false, false), 30, 20);
        assertFalse(hasPixel(empty, list.getForeground().getRGB()));
    }

    @Test
    void candidateSlipsCheckedByRunning() {
        // CompositeCellRenderer: the end line stands where the head ends and as far below the
        // shaft (y 10) as above it, inside the cell's 1-pixel border.
        JTable table = new JTable(1, 1);
        Component cell = new CompositeCellRenderer().getTableCellRendererComponent(table, arrow(), false, false, 0, 0);
        BufferedImage image = paint(cell, 30, 20);
        int ink = table.getForeground().getRGB();
        // Both points are at x 24, with y 2 and y 18 lying 8 pixels either side of the shaft at y
        // 10.
        assertEquals(ink, image.getRGB(24, 2));
        assertEquals(ink, image.getRGB(24, 18));

        // TableEditorPanel's parent walk ends, on load too, and colours the table's viewport.
        EditorColors scheme = EditorKeys.newColors();
        scheme.viewportBackground = Color.orange;
        TableEditorPanel panel = new TableEditorPanel(imageOptions(), new EditorKeys());
        // After load the table shows the two rows of TgfOutputFormat's settings, and the scheme's
        // viewport background colours the table's parent.
        panel.load(new TgfOutputFormat().getSettings(), Map.of(EditorKeys.COLORS, scheme), new EditorKeys());
        assertEquals(Color.orange, TableEditorPanel.getTable(panel).getParent().getBackground());
        assertEquals(2, TableEditorPanel.getTable(panel).getRowCount());

        // stopEditing commits the value being typed
        TableEditorPanel margins = new TableEditorPanel(imageOptions(), new EditorKeys());
        JTable viewport = TableEditorPanel.getTable(margins);
        ((JSpinner) editor(viewport, "MARGIN")).setValue(30);
        // The spinner edit is still open here. After stopEditing the OptionValue in column 2 holds
        // 30.
        margins.stopEditing();
        assertEquals(30, ((OptionValue) viewport.getValueAt(rowOf(viewport, "MARGIN"), 2)).getValue());

        // a factory may give no text: the button gets the standard one
        JButton ok = new AbstractButtonFactory() {
            // Returning null here makes createButton fall back to the standard text "Ok".
            public String getButtonText(String name) {
                return null;
            }
        }.createButton("OK_ACTION");
        assertEquals("Ok", ok.getText());
    }

    // ---------------------------------------------------------------------

    private static ArrowPainter arrow() {
        // A closed triangle from 0,-3 to the tip at 6,0 and back to 0,3, pointing along x.
        Path2D head = new Path2D.Double();
        head.moveTo(0, -3);
        head.lineTo(6, 0);
        head.lineTo(0, 3);
        head.closePath();
        return new ArrowPainter(head, 6, 2);
    }

    /**
     * Sizes the component and paints it once into a transparent ARGB image, then disposes the
     * graphics.
     */
    private static BufferedImage paint(Component c, int width, int height) {
        c.setSize(width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = image.createGraphics();
        c.paint(g);
        g.dispose();
        return image;
    }

    /**
     * Compares full ARGB values, so only opaque pixels can match a Color's getRGB, whose alpha is
     * 255. Returns at the first match.
     */
    private static boolean hasPixel(BufferedImage image, int rgb) {
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                if (image.getRGB(x, y) == rgb) return true;
            }
        }
        return false;
    }

    private static void assumeDisplay() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
    }

    /**
     * Shows the options' dialog on this thread while the driver works it on the event thread.
     */
    private static boolean show(Options options, String title, Consumer<JDialog> driver) throws Exception {
        assumeDisplay();
        // A one-element array lets the event thread hand a throwable back to this thread.
        Throwable[] failure = new Throwable[1];
        onDialog(title, dialog -> {
            try {
                driver.accept(dialog);
            } catch (Throwable t) {
                failure[0] = t;
                // Disposing the dialog closes it, so showEditor can return and the failure
                // surfaces here.
                dialog.dispose();
            }
        });
        boolean result = options.showEditor(null);
        // Errors, assertion failures among them, are rethrown as they are; anything else is
        // wrapped in an AssertionError.
        if (failure[0] instanceof Error) throw (Error) failure[0];
        if (failure[0] != null) throw new AssertionError(failure[0]);
        return result;
    }

    /**
     * Runs the action on the event thread once a dialog with the title shows and has the focus.
     */
    private static void onDialog(String title, Consumer<JDialog> action) {
        // Polls up to 500 times, 20 ms apart, about ten seconds in all, and acts on the first
        // matching dialog only. After 250 tries a dialog without a focus owner is accepted as
        // well. An interrupt ends the polling, and the daemon flag keeps a dialog that never shows
        // from holding the JVM open.
        Thread thread = new Thread(() -> {
            for (int i = 0; i < 500; i++) {
                for (Window w : Window.getWindows()) {
                    // once the dialog has its first focus owner, no pending focus change ends an edit
                    if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())
                            && (w.getFocusOwner() != null || i > 250)) {
                        SwingUtilities.invokeLater(() -> action.accept((JDialog) w));
                        return;
                    }
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Searches depth-first through every nested container, listing each parent before its
     * children.
     */
    private static <T> List<T> all(Container c, Class<T> type) {
        List<T> result = new ArrayList<>();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) result.add(type.cast(child));
            if (child instanceof Container) result.addAll(all((Container) child, type));
        }
        return result;
    }

    /**
     * Throws IndexOutOfBoundsException when no component of the type exists.
     */
    private static <T> T first(Container c, Class<T> type) {
        return all(c, type).get(0);
    }

    private static JButton button(Container c, String command) {
        for (JButton b : all(c, JButton.class)) {
            if (command.equals(b.getActionCommand())) return b;
        }
        throw new AssertionError("no button " + command);
    }

    /**
     * Returns the first table, in depth-first order, that has a value row for the item.
     */
    private static JTable tableOf(Container c, String item) {
        for (JTable t : all(c, JTable.class)) {
            if (rowOf(t, item) >= 0) return t;
        }
        throw new AssertionError("no table with " + item);
    }

    /**
     * Title rows hold no OptionValue and are skipped. Returns -1 when no row has the item.
     */
    private static int rowOf(JTable table, String item) {
        ItemTableModel model = (ItemTableModel) table.getModel();
        for (int r = 0; r < model.getRowCount(); r++) {
            Object entry = model.entryAt(r);
            if (entry instanceof OptionValue && item.equals(((OptionValue) entry).getItem().getName())) return r;
        }
        return -1;
    }

    /**
     * Opens an edit on the item's value cell and asserts, with the item as message, that it
     * started. A missing item gives row -1, which editCellAt refuses. The edit stays open for the
     * caller to stop or cancel.
     */
    private static Component editor(JTable table, String item) {
        assertTrue(table.editCellAt(rowOf(table, item), 2), item);
        return table.getEditorComponent();
    }
}
