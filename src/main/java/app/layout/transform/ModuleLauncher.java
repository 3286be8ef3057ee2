package app.layout.transform;

/**
 * Starts a layout module chosen from a menu built by {@link LayoutMenuBuilder}.
 */
public interface ModuleLauncher {
    /**
     * Called with the module picked from the menu.
     */
    void launch(AbstractRunner module);
}
