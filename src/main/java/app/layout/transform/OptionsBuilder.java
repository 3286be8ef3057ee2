package app.layout.transform;

import app.swing.editor.Options;

/**
 * Finishes the options of a module once all items and dependencies are registered.
 */
final class OptionsBuilder {
    private OptionsBuilder() {
    }

    static Options build(Options options) {
        // Returns the same instance unchanged, so callers may keep their reference.
        return options;
    }
}
