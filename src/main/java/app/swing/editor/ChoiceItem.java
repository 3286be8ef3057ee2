package app.swing.editor;

/**
 * An option item whose value is one of a fixed array of choices: the identical array element.
 */
public class ChoiceItem extends OptionItem {
    private final Object[] choices;

    public ChoiceItem(String name, Object[] choices, int index) {
        // An index outside the array throws; the array is copied, so the caller's later changes do
        // not apply.
        super(name, choices[index]);
        this.choices = choices.clone();
    }

    public Object[] getChoices() {
        return choices.clone();
    }

    /** Returns the index of the selected choice, or -1. */
    public int getIndex() {
        for (int i = 0; i < choices.length; i++) {
            // Identity, which setValue ensures by storing the array's own element.
            if (choices[i] == getValue()) return i;
        }
        return -1;
    }

    /** Selects a choice; an equal value selects the array's own element. */
    public void setValue(Object value) {
        for (Object c : choices) {
            if (c == value || (c != null && c.equals(value))) {
                super.setValue(c);
                return;
            }
        }
        throw new IllegalArgumentException("no such choice: " + value);
    }
}
