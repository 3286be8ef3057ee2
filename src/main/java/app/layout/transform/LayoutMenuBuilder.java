/*
 * Builds a Swing menu for a module package and launches the modules chosen from it. createMenu
 * titles the menu with the package name. It adds submenus that the subpackages build with the same
 * launcher, then items for the module names, and this builder listens to those items. A click
 * looks up the module by the item's text and passes it to the launcher.
 */
package app.layout.transform;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import app.reflect.ItemCursor;
import app.util.ErrorHandler;

public class LayoutMenuBuilder implements ActionListener {
    private ModulePackage modulePackage;

    private ModuleLauncher launcher;

    private final static int LOG_LEVEL = 5;

    private JMenu menu;

    public LayoutMenuBuilder(ModulePackage modulePackage, ModuleLauncher launcher) {
        this.modulePackage = modulePackage;
        this.launcher = launcher;
    }

    public void fillMenu(JMenu menu) {
        final boolean debug = AbstractRunner.debugMode;

        ErrorHandler.log(LOG_LEVEL,
                "Create Menu for Package: " + this.modulePackage.getName());

        ItemCursor iter = this.modulePackage.subPackages();
        while (true) {
            if (iter.ok()) {
                ModulePackage subpack = (ModulePackage) iter.current();
                menu.add(subpack.createMenu(this.launcher));

                iter.next();

                if (debug) break;
                continue;
            }
            // The cursor variable is reused here: once the subpackages are used up, it is replaced
            // by the module-name cursor that the next loop walks.
            iter = this.modulePackage.moduleNames();
            break;
        }

        while (iter.ok()) {
            String module = (String) iter.current();
            ErrorHandler.log(LOG_LEVEL, "Add item: " + module);
            JMenuItem item = new JMenuItem(module);
            item.addActionListener(this);
            menu.add(item);

            iter.next();

            if (debug) break;
        }
    }

    public JMenu createMenu() {
        this.menu = new JMenu(this.modulePackage.getName());
        fillMenu(this.menu);
        return this.menu;
    }

    public void actionPerformed(ActionEvent e) {
        final boolean debug = AbstractRunner.debugMode;

        // A JMenuItem's action command defaults to its text, which is the module name set in
        // fillMenu. A name the package cannot resolve reaches the error print.
        String command = e.getActionCommand();

        AbstractRunner module = this.modulePackage.getModule(command);

        if (module != null) {
            this.launcher.launch(module);
            if (!debug) return;
        }

        System.err.println("Cannot execute module: " + command);
    }
    
}
