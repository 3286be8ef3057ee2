// Stand-in for the host IDE API: the project's inspection profile: one instance of each registered local inspection,
// with its settings written to and read from XML, and the presentation of its results that its entry names.
package com.intellij.codeInspection.ex;

import com.intellij.codeInspection.LocalInspectionEP;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;
import com.intellij.serviceContainer.ComponentManagerImpl;
import com.intellij.util.Consumer;
import org.jdom.Element;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class InspectionProfileImpl {
    public static final ExtensionPointName<LocalInspectionEP> LOCAL_INSPECTION = new ExtensionPointName<>("com.intellij.localInspection");

    private Map<String, LocalInspectionTool> myTools;
    private Element myStoredSettings;
    private long myModificationCount;

    private synchronized Map<String, LocalInspectionTool> tools() {
        if (myTools == null) {
            myTools = new LinkedHashMap<>();
            for (LocalInspectionEP ep : LOCAL_INSPECTION.getExtensionList()) {
                try {
                    var constructor = Class.forName(ep.implementationClass, true, getClass().getClassLoader()).getDeclaredConstructor();
                    constructor.setAccessible(true);
                    LocalInspectionTool tool = (LocalInspectionTool) constructor.newInstance();
                    tool.setShortName(ep.shortName);
                    Element stored = myStoredSettings == null ? null : findTool(myStoredSettings, ep.shortName);
                    if (stored != null) tool.readSettings(stored);
                    myTools.put(tool.getShortName(), tool);
                }
                catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create inspection " + ep.implementationClass, e);
                }
            }
        }
        return myTools;
    }

    private static Element findTool(Element profile, String shortName) {
        for (Element tool : profile.getChildren("inspection_tool")) {
            if (shortName.equals(tool.getAttributeValue("class"))) return tool;
        }
        return null;
    }

    public LocalInspectionTool getInspectionTool(String shortName) {
        return tools().get(shortName);
    }

    /** The presentation the inspection's entry names, created with the project, as the results view asks for it; null without one. */
    public Object createPresentation(String shortName, Project project) {
        for (LocalInspectionEP ep : LOCAL_INSPECTION.getExtensionList()) {
            if (!shortName.equals(ep.shortName) || ep.presentation == null) continue;
            try {
                return ((ComponentManagerImpl) project).instantiate(Class.forName(ep.presentation));
            }
            catch (ClassNotFoundException e) {
                throw new IllegalStateException("Cannot create presentation " + ep.presentation, e);
            }
        }
        return null;
    }

    /** Lets the consumer change the settings of the inspection named by the key. */
    @SuppressWarnings("unchecked")
    public <T extends LocalInspectionTool> void modifyToolSettings(Key<T> shortNameKey, PsiElement psiElement, Consumer<? super T> toolConsumer) {
        T tool = (T) getInspectionTool(shortNameKey.toString());
        if (tool == null) return;
        toolConsumer.consume(tool);
        myModificationCount++;
    }

    public long getModificationCount() {
        return myModificationCount;
    }

    /** The settings of every inspection whose settings are not empty. */
    public Element writeExternal() {
        Element profile = new Element("profile");
        for (LocalInspectionTool tool : tools().values()) {
            Element settings = new Element("inspection_tool");
            tool.writeSettings(settings);
            if (JDOMUtil.isEmpty(settings)) continue;
            // Only the class attribute is written; the platform also writes enabled, level and
            // enabled_by_default.
            settings.setAttribute("class", tool.getShortName());
            profile.addContent(settings);
        }
        return profile;
    }

    /** Settings read here apply to inspections created afterwards and to existing ones. */
    public synchronized void readExternal(Element profile) {
        myStoredSettings = profile;
        if (myTools == null) return;
        for (LocalInspectionTool tool : myTools.values()) {
            Element stored = findTool(profile, tool.getShortName());
            if (stored != null) tool.readSettings(stored);
        }
    }
}
