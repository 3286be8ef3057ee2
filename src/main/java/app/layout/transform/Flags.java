package app.layout.transform;

/**
 * Holds the global debug switch read by the stages of this package.
 */
final class Flags {
    /**
     * The same switch as {@link AbstractRunner#debugMode}; false, so the stages run as their
     * comments describe.
     */
    static boolean debugMode = false;

    /**
     * Not instantiable; the class only holds the static switch.
     */
    private Flags() {
    }
}
