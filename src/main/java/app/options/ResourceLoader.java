package app.options;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Loads the resource bundle (labels and help texts) of a stage's options.
 */
public class ResourceLoader {
    private ResourceBundle bundle;

    /**
     * Loads the bundle with the given base name.
     *
     * @throws MissingResourceException when there is no such bundle
     */
    public void load(String baseName) {
        // A failed load throws before assigning, so the earlier bundle stays in place.
        bundle = ResourceBundle.getBundle(baseName);
    }

    /** Returns the text for the key, or the key itself when there is none. */
    public String getString(String key) {
        // Before any load, or for an unknown key, the key itself is returned as the text.
        if (bundle != null && bundle.containsKey(key)) return bundle.getString(key);
        return key;
    }
}
