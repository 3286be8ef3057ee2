/*
 * Holds layout modules by name along with nested packages, and hands both out as ItemCursors;
 * createMenu passes the package and a launcher to LayoutMenuBuilder to build a Swing menu.
 */
package app.layout.transform;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;

import app.reflect.ItemCursor;

/**
 * A named package of layout modules, with sub-packages.
 */
public class ModulePackage {
    private final String name;
    private final List<ModulePackage> packages = new ArrayList<>();
    /**
     * Insertion-ordered, so moduleNames lists modules in the order first added; a module with an
     * existing name replaces the old one but keeps its place.
     */
    private final Map<String, AbstractRunner> modules = new LinkedHashMap<>();

    public ModulePackage(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addPackage(ModulePackage p) {
        packages.add(p);
    }

    /** Adds a module under its name. */
    public void addModule(AbstractRunner module) {
        modules.put(module.getName(), module);
    }

    public ItemCursor subPackages() {
        return cursor(packages.iterator());
    }

    public ItemCursor moduleNames() {
        return cursor(modules.keySet().iterator());
    }

    /** Returns the module of the given name, or null if there is none. */
    public AbstractRunner getModule(String name) {
        return modules.get(name);
    }

    public JMenu createMenu(ModuleLauncher launcher) {
        return new LayoutMenuBuilder(this, launcher).createMenu();
    }

    /**
     * Reads one item ahead: with items a and b, the cursor starts on a, next moves to b, then to
     * null with ok false.
     */
    private static ItemCursor cursor(final Iterator<?> items) {
        return new ItemCursor() {
            private Object current = items.hasNext() ? items.next() : null;
            private boolean ok = current != null;

            public boolean ok() {
                return ok;
            }

            public Object current() {
                return current;
            }

            public void next() {
                ok = items.hasNext();
                current = ok ? items.next() : null;
            }
        };
    }
}
