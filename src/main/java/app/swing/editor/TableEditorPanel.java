/*
 * Shows an options model as a three-column table (icon, boolean, value) with an optional HTML help
 * pane beside it. populateRows turns each model item into an OptionValue bound to that item, and
 * createTable wires the table model, renderers and value editor. buildComponent arranges the table
 * and help pane according to the layout mode, and applyColors styles both. load swaps in a new
 * model and values on the same widgets. The static accessors give helpers in the package the
 * table, its model, help text and labels.
 */
package app.swing.editor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLEditorKit;

class TableEditorPanel extends AbstractItemEditor {
    private static final Icon blankIcon = ColorStyles.blankIcon();
    private static final Icon defaultIcon = ColorStyles.defaultIcon();
    private static final String PREFIX_KEY = OptionItem.PREFIX;
    private static final String EDITOR_KEY = EditorKeys.EDITOR;
    private static final String TITLE_KEY = EditorKeys.TITLE;

    /**
     * Help-pane content used at creation and whenever setHelpText gets null or empty text.
     */
    private static final String BLANK_HTML = "<html>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;<br><br></html>";

    private JTable table;
    private JEditorPane htmlPane;
    private JComponent panel;

    private Options itemModel;
    private BooleanRenderer booleanRenderer;
    private ValueRenderer valueRenderer;
    private ValueEditor valueEditor;
    private ItemTableModel tableModel;

    /**
     * Field initializers run before the constructor body, so these defaults already exist when
     * createTable passes colors.gridColor to the renderers and applyColors falls back to them.
     */
    private final EditorColors colors = createColors();

    TableEditorPanel(Options model, EditorKeys keys) {
        this(model, keys, null);
    }

    /**
     * The order matters: rows must exist before buildComponent builds the table, and itemModel is
     * set last.
     */
    TableEditorPanel(Options model, EditorKeys keys, Map values) {
        populateRows(model);
        buildComponent(model, keys, values);
        this.itemModel = model;
    }

    public Dimension getPanelPreferredSize() {
        return panel.getPreferredSize();
    }

    public void setPanelPreferredSize(Dimension size) {
        panel.setPreferredSize(size);
    }

    public JComponent getComponent() {
        return panel;
    }

    Options getItemModel() {
        return itemModel;
    }

    Map getEditorValues() {
        return valueEditor.getValues();
    }


    /**
     * Reloads the editor in place. The first pass re-registers every nested PropertyItem with its
     * owner. Then the old model's rows are cleared and it is detached before the new rows, labels,
     * values and cell renderers are set. The table is then told all data changed, and only after
     * that is the panel attached to the new options. itemModel is reassigned last, so detach acts
     * on the previous model.
     */
    void load(Options options, Map values, EditorKeys keys) {
        boolean isProperty;

        // Walks the nested containers and registers each property with its owner.

        ItemContainer item;

        // An explicit stack walks the container tree depth-first, starting from this editor,
        // without recursion.
        ArrayList stack = new ArrayList();

        stack.add(this);

        while (!stack.isEmpty()) {
            item = (ItemContainer) stack.remove(stack.size() - 1);

            if (item.childCount() > 0) {
                for (Iterator it = item.children(); it.hasNext(); ) {
                    Object next = it.next();
                    isProperty = (next instanceof PropertyItem);

                    if (isProperty) {
                        PropertyItem widget = (PropertyItem) next;
                        widget.getOwner().addProperty(widget);
                    }

                    if (next instanceof ItemContainer) {
                        stack.add(next);
                    }
                }
            }
        }

        clearRows();
        itemModel.detach(this);
        populateRows(options);
        booleanRenderer.setBooleanStyle(keys.getBooleanLabels());
        valueEditor.setValues(values);
        refreshRenderers();
        refreshCells(options, keys);
        applyColors(options, values);

        // Fired after rows and renderers are rebuilt, so the table redraws against the new content
        // in one pass.
        tableModel.fireTableDataChanged();

        options.attach(this);
        itemModel = options;
    }


    void stopEditing() {
        // The value being typed is committed, not discarded.
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();

        }
    }

    void applyEnabled(boolean enabled) {
        applyEnabled(enabled, this);
    }

    void applyVisible(boolean visible) {
        applyVisible(visible, this);
    }

    /**
     * Each TableEditor color is looked up with a general table or panel color as its second
     * argument. For example, the info background pairs with the Table.background value, which in
     * turn pairs with white.
     */
    private EditorColors createColors() {
        Color defaultBackground = ColorStyles.get("Panel.background", Color.gray);
        Color defaultTableBackground = ColorStyles.get("Table.background", Color.white);
        Color defaultTableForeground = ColorStyles.get("Table.foreground", Color.black);
        Color defaultSelectBackground = ColorStyles.get("Table.selectionBackground",
                new Color(0xCC, 0xCC, 0xFF));
        Color defaultSelectForeground = ColorStyles.get("Table.selectionForeground", Color.black);
        
        EditorColors result = EditorKeys.newColors();
        result.infoBackground = ColorStyles.get("TableEditor.info.background", defaultTableBackground);
        result.infoForeground = ColorStyles.get("TableEditor.info.foreground", defaultTableForeground);
        result.infoSelectionBackground = ColorStyles.get("TableEditor.info.selectionBackground", defaultSelectBackground);
        result.infoSelectionForeground = ColorStyles.get("TableEditor.info.selectionForeground", defaultSelectForeground);
        result.tableBackground = ColorStyles.get("TableEditor.table.background", defaultTableBackground);
        result.tableForeground = ColorStyles.get("TableEditor.table.foreground", defaultTableForeground);
        result.tableSelectionBackground = ColorStyles.get("TableEditor.table.selectionBackground", defaultSelectBackground);
        result.tableSelectionForeground = ColorStyles.get("TableEditor.table.selectionForeground", defaultSelectForeground);
        result.gridColor = ColorStyles.get("TableEditor.table.gridColor", defaultBackground);
        result.viewportBackground = ColorStyles.get("TableEditor.table.viewportBackground", defaultBackground);

        return result;
    }

    /**
     * A model with one unnamed row is laid out flat, with its items added directly as options. Any
     * other model gets one RowEditor per row holding that row's values. In both cases each item is
     * bound to its own OptionValue.
     */
    private void populateRows(Options model) {
        ItemRow itemRow;
        RowEditor row;

        int rowCount = model.rowCount();
        if (rowCount == 1 && model.row(0).getName().length() == 0) {
            itemRow = model.row(0);
            int itemCount = itemRow.itemCount();

            for (int itemIdx = 0; itemIdx < itemCount; itemIdx += 1) {
                OptionItem item = itemRow.item(itemIdx);
                OptionValue value = OptionValue.of(item);

                addOption(value);
                item.bind(value);
            }

            return;
        }

        for (int r = 0; r < rowCount; r += 1) {
            itemRow = model.row(r);
            row = new RowEditor(itemRow);
            addRow(row);

            int itemCount = itemRow.itemCount();

            for (int itemIdx = 0; itemIdx < itemCount; itemIdx += 1) {
                OptionItem item = itemRow.item(itemIdx);
                OptionValue value = OptionValue.of(item);

                row.addValue(value);
                item.bind(value);
            }
        }
    }

    /**
     * The layout mode comes from the values map, then the model, then LayoutMode.DEFAULT; a
     * non-LayoutMode value at either source counts as absent.
     */
    private JComponent buildComponent(Options model, EditorKeys keys, Map values) {
        table = createTable(model, keys, values);
        JScrollPane tableScroller = new JScrollPane(table);
        JComponent top;

        Object layout = null;

        if (values != null) layout = values.get(EditorKeys.VALUE_EDITOR);
        if (layout instanceof LayoutMode == false) {
            layout = model.get(EditorKeys.VALUE_EDITOR);
        }
        if (layout instanceof LayoutMode == false) {
            layout = LayoutMode.DEFAULT;
        }

        panel = new BorderedPanel(new BorderLayout());

        // Table-only returns before htmlPane is created, so htmlPane stays null, and setHelpText
        // and applyColors check for that.
        if (LayoutMode.TABLE_ONLY == layout) {
            panel.add(tableScroller, BorderLayout.CENTER);
            if (OptionItem.FLAG == 0) {
                applyColors(model, values);
                return panel;
            }
        }

        htmlPane = new JEditorPane("text/html", BLANK_HTML);
        htmlPane.setEditable(false);

        int split = JSplitPane.VERTICAL_SPLIT;
        if (LayoutMode.HTML_LEFT == layout || LayoutMode.HTML_RIGHT == layout) {
            split = JSplitPane.HORIZONTAL_SPLIT;
        }

        // Help first (left or top) uses resize weight 0.0, so extra space goes to the second
        // component, the table.
        if (LayoutMode.HTML_LEFT == layout || LayoutMode.HTML_TOP == layout) {
            top = new JScrollPane(htmlPane);
            JSplitPane splitPane = new JSplitPane(split, top, tableScroller);
            splitPane.setResizeWeight(0.0);

            if (OptionItem.FLAG == 0) {
                splitPane.setOneTouchExpandable(true);
                panel.add(splitPane, BorderLayout.CENTER);
                applyColors(model, values);
                return panel;
            }
        }

        // Table first uses weight 1.0, giving extra space to the first component. Either way,
        // resizing grows the table rather than the help pane.
        top = new JSplitPane(split, tableScroller, new JScrollPane(htmlPane));
        ((JSplitPane) top).setResizeWeight(1.0);
        ((JSplitPane) top).setOneTouchExpandable(true);
        panel.add(top, BorderLayout.CENTER);
        applyColors(model, values);
        return panel;
    }

    /**
     * SHOW_BOOLEAN is read first from the values map and then from the model, and only
     * Boolean.TRUE enables it. The value renderer and the icon renderer take colors.gridColor, and
     * refreshCells fills renderer and editor entries before the columns are configured.
     */
    private JTable createTable(Options model, EditorKeys keys, Map values) {
        Object showBoolean = null;
        // SHOW_BOOLEAN comes from the values, then the model; only Boolean.TRUE turns it on, while
        // null or other types mean off.
        if (values != null) showBoolean = values.get(EditorKeys.SHOW_BOOLEAN);
        if (showBoolean instanceof Boolean == false) {
            showBoolean = model.get(EditorKeys.SHOW_BOOLEAN);
        }

        tableModel = new ItemTableModel(this);
        valueRenderer = new ValueRenderer(colors.gridColor);
        valueEditor = new ValueEditor(values);
        booleanRenderer = new BooleanRenderer(keys.getBooleanLabels(),
                Boolean.TRUE.equals(showBoolean));
        JTable result = new ItemTable(tableModel);

        result.getSelectionModel().
                addListSelectionListener(new SelectionHandler(this));
        putEditor("ItemEditor.fontName", new FontNameRenderer(result));

        refreshCells(model, keys);

        // The icon column is fixed to the larger of the blank icon's width plus 2 and the row
        // height; for example, a 16-wide icon with row height 16 gives 18.
        int width = Math.max(blankIcon.getIconWidth() + 2, result.getRowHeight());
        TableColumnModel columnModel = result.getColumnModel();

        TableColumn tc = columnModel.getColumn(0);
        tc.setMinWidth(width);
        tc.setPreferredWidth(width);
        tc.setMaxWidth(width);
        tc.setResizable(false);

        ColorIconRenderer iconRenderer = new ColorIconRenderer(colors.gridColor);
        tc.setCellRenderer(iconRenderer);

        // Column 1 shows booleans; column 2 holds values and is the only column given an editor
        // here.
        tc = columnModel.getColumn(1);
        tc.setCellRenderer(booleanRenderer);

        tc = columnModel.getColumn(2);
        tc.setCellRenderer(valueRenderer);
        tc.setCellEditor(valueEditor);

        return result;
    }

    /**
     * Clears cached rendering and editors so refreshCells can register entries for the new items.
     */
    private void refreshRenderers() {
        valueRenderer.refresh();
        valueEditor.clearEditors();
    }

    /**
     * Registers, for every item of every row, the renderer value and editor value that the keys
     * give for that item.
     */
    private void refreshCells(Options model, EditorKeys keys) {
        int rowCount = model.rowCount();
        OptionItem item;

        for (int r = 0; r < rowCount; r += 1) {
            ItemRow row = model.row(r);
            int itemCount = row.itemCount();

            for (int c = 0; c < itemCount; c += 1) {
                item = row.item(c);
                valueRenderer.put(item,
                        keys.getRendererValue(item));
                valueEditor.put(item,
                        keys.getEditorValue(item));
            }
        }
    }

    private void setHelpText(String text) {
        if (htmlPane == null) return;

        // Text already recognized as HTML is used as is; other text is wrapped, so "Size of font"
        // becomes "<html>Size of font</html>".
        if (text != null && text.length() > 0) {
            if (BasicHTML.isHTMLString(text)) {
                htmlPane.setText(text);
            } else {
                htmlPane.setText("<html>" + text + "</html>");
            }
        } else {
            htmlPane.setText(BLANK_HTML);
        }

        // Moves the caret to the start so a long help text is shown from its top.
        htmlPane.setCaretPosition(0);
    }

    /**
     * A prefix "font" with name "size" gives "font.size"; a null or empty prefix gives just the
     * name.
     */
    private static String buildLabel(OptionItem item) {
        boolean blank;

        String prefix = (String) item.get(PREFIX_KEY);
        blank = (prefix == null || prefix.length() == 0);

        if (blank) {
            return getItemName(item);
        }

        return prefix + "." + getItemName(item);
    }

    /**
     * A String under ITEM_NAME overrides the item's own name; any other type there is ignored.
     */
    private static String getItemName(OptionItem item) {
        Object name = item.get(EditorKeys.ITEM_NAME);
        if (name instanceof String) {
            return (String) name;
        }

        return item.getName();
    }

    /**
     * The scheme comes from the map, then the model, else this panel's defaults. Each color left
     * null in a given scheme falls back to the matching default color, so a partial scheme changes
     * only the colors it sets.
     */
    private void applyColors(Options model, Map map) {
        Color color;

        String colorsKey = EditorKeys.COLORS;
        Object scheme = null;

        if (map != null) scheme = map.get(colorsKey);
        if (scheme instanceof EditorColors == false) {
            scheme = model.get(colorsKey);
        }

        EditorColors definition;
        definition = scheme instanceof EditorColors ? (EditorColors) scheme : colors;
        color = (definition.tableBackground != null ? definition.tableBackground : colors.tableBackground);
        table.setBackground(color);
        color = (definition.tableForeground != null ? definition.tableForeground : colors.tableForeground);
        table.setForeground(color);
        color = (definition.tableSelectionBackground != null ? definition.tableSelectionBackground : colors.tableSelectionBackground);
        table.setSelectionBackground(color);
        color = (definition.tableSelectionForeground != null ? definition.tableSelectionForeground : colors.tableSelectionForeground);
        table.setSelectionForeground(color);
        color = (definition.gridColor != null ? definition.gridColor : colors.gridColor);
        table.setGridColor(color);
        color = (definition.viewportBackground != null ? definition.viewportBackground : colors.viewportBackground);

        // Colors the viewport that holds the table.
        Container parent;
        // Colors the viewport around the table, reached either directly as the table's parent or
        // through its scroll pane.
        while ((parent = table.getParent()) != null) {
            if (parent instanceof JViewport) {
                parent.setBackground(color);
                if (OptionItem.FLAG == 0) break;
            }

            if (parent instanceof JScrollPane) {
                ((JScrollPane) parent).getViewport().setBackground(color);
                break;
            }
        }

        if (htmlPane != null) {
            color = (definition.infoBackground != null ? definition.infoBackground : colors.infoBackground);
            htmlPane.setBackground(color);
            color = (definition.infoForeground != null ? definition.infoForeground : colors.infoForeground);
            htmlPane.setForeground(color);

            // Also sets the body style's foreground, so HTML text without its own color uses the
            // info foreground; the cast holds because the pane was created with text/html.
            StyleConstants.setForeground(((HTMLEditorKit) htmlPane.getEditorKit()).
                    getStyleSheet().getStyle("body"), color);

            color = (definition.infoSelectionBackground != null ? definition.infoSelectionBackground : colors.infoSelectionBackground);
            htmlPane.setSelectionColor(color);
            color = (definition.infoSelectionForeground != null ? definition.infoSelectionForeground : colors.infoSelectionForeground);
            htmlPane.setSelectedTextColor(color);
        }
    }

    /**
     * Static accessors like this one give classes in the package access to private state without
     * widening the fields.
     */
    static JTable getTable(TableEditorPanel p) {
        return p.table;
    }

    static void setHelpTextFor(TableEditorPanel p, String text) {
        p.setHelpText(text);
    }

    static ItemTableModel getTableModel(TableEditorPanel p) {
        return p.tableModel;
    }

    static String labelFor(OptionItem item) {
        return buildLabel(item);
    }

    static String getTitleKey() {
        return TITLE_KEY;
    }

    static String getEditorKey() {
        return EDITOR_KEY;
    }

    static Icon getDefaultIcon() {
        return defaultIcon;
    }

    static Icon getBlankIcon() {
        return blankIcon;
    }
}
