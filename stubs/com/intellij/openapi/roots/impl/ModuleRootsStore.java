// Stand-in for the host IDE: keeps the content entries of the project's modules in the project settings (.idea/modules.xml).
package com.intellij.openapi.roots.impl;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import org.jdom.Element;

import java.util.Map;
import java.util.TreeMap;

/**
 * Content entries are kept in modules.xml here; the host keeps a module's content entries in its
 * .iml file.
 */
@Service(Service.Level.PROJECT)
@State(name = "ModuleRoots", storages = @Storage("modules.xml"))
public final class ModuleRootsStore implements PersistentStateComponent<Element> {
    private final Map<String, Element> myModules = new TreeMap<>();

    public static ModuleRootsStore getInstance(Project project) {
        return project.getService(ModuleRootsStore.class);
    }

    /** The kept entries of the module, or null when none were kept. */
    public synchronized Element getModuleState(String moduleName) {
        return myModules.get(moduleName);
    }

    public synchronized void setModuleState(String moduleName, Element state) {
        myModules.put(moduleName, state.setAttribute("name", moduleName));
    }

    @Override
    public synchronized Element getState() {
        Element state = new Element("state");
        myModules.values().forEach(module -> state.addContent(copy(module)));
        return state;
    }

    private static Element copy(Element element) {
        Element copy = new Element(element.getName());
        element.getAttributes().forEach(attribute -> copy.setAttribute(attribute.getName(), attribute.getValue()));
        element.getChildren().forEach(child -> copy.addContent(copy(child)));
        return copy;
    }

    @Override
    public synchronized void loadState(Element state) {
        myModules.clear();
        for (Element module : state.getChildren("module")) {
            myModules.put(module.getAttributeValue("name"), copy(module));
        }
    }
}
