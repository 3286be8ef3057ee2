package app.layout.transform;

import app.swing.editor.Options;

/**
 * Finishes the options of a module; the same as {@link OptionsBuilder#build(Options)}.
 */
final class OptionsDecorator {
    private OptionsDecorator() {
    }

    static Options decorate(Options options) {
        // Delegates, so both entry points finish options the same way.
        return OptionsBuilder.build(options);
    }
}
