package app.layout.transform;

/**
 * Holds the debug switch read by the shuffle and transformer modules.
 */
final class DebugSettings {
    /**
     * The same switch as {@link AbstractRunner#debugMode}; false, so the modules run as their
     * comments describe.
     */
    static boolean debugMode = false;

    private DebugSettings() {
    }
}
