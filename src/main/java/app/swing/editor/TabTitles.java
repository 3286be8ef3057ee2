package app.swing.editor;

/**
 * The titles of the section tabs.
 */
final class TabTitles {
    private TabTitles() {
    }

    /**
     * The text the button factory gives for the section's name, else the name itself.
     */
    static String titleFor(ItemRow row, ButtonFactory buttons) {
        String name = row.getName();
        // A null factory and a null text both fall back to the name.
        String text = buttons != null ? buttons.getButtonText(name) : null;
        return text != null ? text : name;
    }
}
