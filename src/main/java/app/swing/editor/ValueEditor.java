/*
 * Edits one option value cell of a table by building a new Swing component on each edit, chosen by
 * the kind registered for the cell's item through put. getTableCellEditorComponent keeps that
 * component in a field, and getCellEditorValue reads the value back from it, so the result always
 * belongs to the latest edit. Check boxes, text fields and combo boxes end the edit on their
 * action event. The color button ends or cancels it once the chooser dialog closes. Number kinds
 * get a spinner bounded by the item's minimum and maximum.
 */
package app.swing.editor;

import java.awt.Color;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.TableCellEditor;

/**
 * The editor of the value column, chosen by the kind the panel put for each item: a check box, a
 * number spinner within the item's minimum and maximum, a choice list, a color button that opens
 * a color chooser, a font name list, or a text field.
 */
class ValueEditor extends AbstractCellEditor implements TableCellEditor {
    private Map values;
    /**
     * Maps each OptionItem to its kind key. An item with no entry gets a null kind and so falls
     * through to the plain text field.
     */
    private final Map kinds = new HashMap();
    private JComponent component;
    private Object kind;
    /**
     * The color being edited: it is set from the cell when editing starts, replaced when the
     * chooser confirms a new one, and returned for the button.
     */
    private Object color;

    ValueEditor(Map values) {
        this.values = values;
    }

    Map getValues() {
        return values;
    }

    void setValues(Map values) {
        this.values = values;
    }

    /**
     * A later put for the same item replaces its kind.
     */
    void put(OptionItem item, Object kind) {
        kinds.put(item, kind);
    }

    void clearEditors() {
        // Once this is cleared, every item edits as text until its kind is put again.
        kinds.clear();
    }

    public boolean isCellEditable(EventObject event) {
        return !(event instanceof MouseEvent) || ((MouseEvent) event).getClickCount() >= 1;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                 int row, int column) {
        OptionValue option = (OptionValue) value;
        OptionItem item = option.getItem();
        Object state = option.getValue();
        kind = kinds.get(item);

        if (EditorKeys.BOOLEAN.equals(kind)) {
            JCheckBox box = new JCheckBox();
            // A null or non-Boolean state shows as unchecked.
            box.setSelected(Boolean.TRUE.equals(state));
            // A click commits at once, so no further step is needed to end the edit.
            box.addActionListener(e -> stopCellEditing());
            component = box;
        } else if (EditorKeys.INT.equals(kind) || EditorKeys.DOUBLE.equals(kind)) {
            // The state must be a Number or null. numberModel treats null as 0.
            component = new JSpinner(numberModel(item, (Number) state, EditorKeys.INT.equals(kind)));
        } else if (EditorKeys.CHOICE.equals(kind) || EditorKeys.FONT_NAME.equals(kind)) {
            Object[] choices = EditorKeys.CHOICE.equals(kind) ? ((ChoiceItem) item).getChoices()
                    : GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
            JComboBox box = new JComboBox(choices);
            // Only the font list is editable, so a name missing from the list can still be typed.
            // Choice items keep to their fixed choices.
            box.setEditable(EditorKeys.FONT_NAME.equals(kind));
            box.setSelectedItem(state);
            box.addActionListener(e -> {
                // An action event fired while the popup is open does not end the edit. Only one
                // fired with the popup closed does.
                if (!box.isPopupVisible()) stopCellEditing();
            });
            component = box;
        } else if (EditorKeys.COLOR.equals(kind)) {
            color = state;
            ColorIcon icon = new ColorIcon((Color) state);
            JButton button = new JButton(icon.toString(), icon);
            button.addActionListener(e -> chooseColor(button, TableEditorPanel.labelFor(item)));
            component = button;
        } else {
            // A null state starts as empty text, and the result comes back as a String.
            JTextField field = new JTextField(state == null ? "" : state.toString());
            field.addActionListener(e -> stopCellEditing());
            component = field;
        }
        return component;
    }

    public Object getCellEditorValue() {
        // The type of the returned value follows the component: Boolean, the spinner's Number, the
        // selected item, the color field, or String.
        if (component instanceof JCheckBox) return Boolean.valueOf(((JCheckBox) component).isSelected());
        if (component instanceof JSpinner) return ((JSpinner) component).getValue();
        if (component instanceof JComboBox) return ((JComboBox) component).getSelectedItem();
        if (component instanceof JButton) return color;
        if (component instanceof JTextField) return ((JTextField) component).getText();
        return null;
    }

    /**
     * A spinner keeps its last valid value when the typed text does not parse.
     */
    public boolean stopCellEditing() {
        // commitEdit moves typed but uncommitted text into the spinner model before the superclass
        // tells listeners, who then read getCellEditorValue.
        if (component instanceof JSpinner) {
            try {
                ((JSpinner) component).commitEdit();
            } catch (ParseException ignored) {
                // the last valid value stays
            }
        }
        return super.stopCellEditing();
    }

    /**
     * Opens a modal color chooser; its OK button, through a ColorChooserListener, gives the new
     * color. Cancel keeps the old one.
     */
    private void chooseColor(JButton button, String title) {
        // A state that is not a Color, such as null, starts the chooser at white.
        JColorChooser chooser = new JColorChooser(color instanceof Color ? (Color) color : Color.white);
        ColorChooserListener listener = new ColorChooserListener(chooser);
        // The dialog is modal, so setVisible returns only after it closes, and the listener is
        // read after that.
        JColorChooser.createDialog(button, title, true, chooser, listener, null).setVisible(true);
        if (listener.getSelectedColor() != null) {
            color = listener.getSelectedColor();
            stopCellEditing();
        } else {
            cancelCellEditing();
        }
    }

    private static SpinnerNumberModel numberModel(OptionItem item, Number value, boolean integral) {
        // SpinnerNumberModel throws when its value lies outside min..max, so each bound is widened
        // to include the current value. For example, with min 1, max 10 and value 15, the bounds
        // become 1..15.
        Number min = (Number) item.get(ValueProperty.MIN);
        Number max = (Number) item.get(ValueProperty.MAX);
        if (integral) {
            int v = value == null ? 0 : value.intValue();
            // A missing bound means the full int range.
            int lo = min == null ? Integer.MIN_VALUE : Math.min(min.intValue(), v);
            int hi = max == null ? Integer.MAX_VALUE : Math.max(max.intValue(), v);
            return new SpinnerNumberModel(v, lo, hi, 1);
        }
        double v = value == null ? 0 : value.doubleValue();
        // -Double.MAX_VALUE is used for the lowest double because Double.MIN_VALUE is the smallest
        // positive value, not the most negative one.
        double lo = min == null ? -Double.MAX_VALUE : Math.min(min.doubleValue(), v);
        double hi = max == null ? Double.MAX_VALUE : Math.max(max.doubleValue(), v);
        return new SpinnerNumberModel(v, lo, hi, 1.0);
    }
}
