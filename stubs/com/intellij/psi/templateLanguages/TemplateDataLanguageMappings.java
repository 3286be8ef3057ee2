// Stand-in for the host IDE API: the data language the user chose for template files, per file, kept with the project's settings.
package com.intellij.psi.templateLanguages;

import com.intellij.lang.Language;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import org.jdom.Element;

import java.util.Map;
import java.util.TreeMap;

@Service(Service.Level.PROJECT)
@State(name = "TemplateDataLanguageMappings", storages = @Storage("templateLanguages.xml"))
public final class TemplateDataLanguageMappings implements PersistentStateComponent<Element> {
    private final Map<String, String> myLanguageIds = new TreeMap<>();

    public static TemplateDataLanguageMappings getInstance(Project project) {
        return project.getService(TemplateDataLanguageMappings.class);
    }

    /** The language chosen for the file, or null when there is none (or it is no longer known). */
    public synchronized Language getMapping(VirtualFile file) {
        // Only the file's own URL is looked up; the IDE also applies a mapping set on a parent
        // folder.
        return Language.findLanguageByID(myLanguageIds.get(file.getUrl()));
    }

    /** Chooses the file's data language; null removes the choice. */
    public synchronized void setMapping(VirtualFile file, Language language) {
        if (language == null) myLanguageIds.remove(file.getUrl());
        else myLanguageIds.put(file.getUrl(), language.getID());
    }

    @Override
    public synchronized Element getState() {
        Element state = new Element("state");
        myLanguageIds.forEach((url, id) -> state.addContent(new Element("file").setAttribute("url", url).setAttribute("dialect", id)));
        return state;
    }

    @Override
    public synchronized void loadState(Element state) {
        myLanguageIds.clear();
        for (Element file : state.getChildren("file")) {
            myLanguageIds.put(file.getAttributeValue("url"), file.getAttributeValue("dialect"));
        }
    }
}
