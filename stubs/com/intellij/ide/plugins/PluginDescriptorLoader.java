// Stand-in for the host IDE: reads every META-INF/plugin.xml on the class path and registers its extension points, extensions and actions.
package com.intellij.ide.plugins;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.util.JDOMUtil;
import org.jdom.Attribute;
import org.jdom.Element;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PluginDescriptorLoader {
    public static final String DESCRIPTOR = "META-INF/plugin.xml";

    private PluginDescriptorLoader() {
    }

    public static List<Element> loadDescriptors(ClassLoader loader) {
        List<Element> result = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources(DESCRIPTOR))) {
                try (InputStream in = url.openStream()) {
                    result.add(JDOMUtil.load(in));
                }
            }
        }
        catch (IOException e) {
            throw new IllegalStateException("Cannot read plug-in descriptors", e);
        }
        return result;
    }

    /** Registers the extension points of all descriptors first, then their extensions, then their actions. */
    public static void register(List<Element> descriptors, ExtensionsAreaImpl area, ClassLoader loader) {
        // Only the extensionPoints, extensions, applicationListeners, projectListeners and actions
        // elements are read here, while the host also follows the config files named in depends
        // elements and xi:include elements.
        for (Element descriptor : descriptors) {
            String pluginId = descriptor.getChild("id") == null ? "" : descriptor.getChild("id").getTextTrim();
            for (Element points : descriptor.getChildren("extensionPoints")) {
                for (Element point : points.getChildren("extensionPoint")) {
                    String name = point.getAttributeValue("qualifiedName");
                    if (name == null) name = pluginId + "." + point.getAttributeValue("name");
                    area.registerExtensionPoint(name, point.getAttributeValue("beanClass"), point.getAttributeValue("interface"));
                }
            }
        }
        for (Element descriptor : descriptors) {
            for (Element extensions : descriptor.getChildren("extensions")) {
                String namespace = extensions.getAttributeValue("defaultExtensionNs", "com.intellij");
                for (Element extension : extensions.getChildren()) {
                    String pointName = namespace + "." + extension.getName();
                    // Each extension is created at once during registration here, while the host
                    // creates most extensions lazily on first use.
                    area.registerExtension(pointName, createExtension(area.getExtensionPoint(pointName), extension, loader));
                }
            }
            // A listener is registered as an extension of its topic, which the host declares as an extension point.
            for (String kind : new String[]{"applicationListeners", "projectListeners"}) {
                for (Element listeners : descriptor.getChildren(kind)) {
                    for (Element listener : listeners.getChildren("listener")) {
                        String topic = listener.getAttributeValue("topic");
                        area.registerExtension(topic, createExtension(area.getExtensionPoint(topic), listener, loader));
                    }
                }
            }
        }
        for (Element descriptor : descriptors) {
            for (Element actions : descriptor.getChildren("actions")) {
                for (Element action : actions.getChildren("action")) {
                    ActionManager.getInstance().registerAction(action.getAttributeValue("id"), createAction(action, loader));
                }
            }
        }
    }

    private static Object createExtension(ExtensionsAreaImpl.PointDescriptor point, Element element, ClassLoader loader) {
        if (point == null) throw new IllegalArgumentException("Unknown extension point: " + element.getName());
        try {
            if (point.beanClass != null) {
                Object bean = instantiate(Class.forName(point.beanClass, true, loader));
                // Attributes are matched to public fields only by name, with dashes dropped, while
                // the host binds bean attributes through its XML serialization annotations, so an
                // attribute whose annotated name differs from its field name is skipped here.
                for (Attribute attribute : element.getAttributes()) setField(bean, attribute.getName(), attribute.getValue());
                return bean;
            }
            String implementation = element.getAttributeValue("implementation");
            if (implementation == null) implementation = element.getAttributeValue("implementationClass");
            if (implementation == null) implementation = element.getAttributeValue("instance");
            if (implementation == null) implementation = element.getAttributeValue("class");
            return instantiate(Class.forName(implementation, true, loader));
        }
        catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create extension " + element.getName(), e);
        }
    }

    /** The action of an action element; its text attribute is the text when the action sets none. */
    private static AnAction createAction(Element element, ClassLoader loader) {
        try {
            AnAction action = (AnAction) instantiate(Class.forName(element.getAttributeValue("class"), true, loader));
            String text = element.getAttributeValue("text");
            if (action.getTemplatePresentation().getText() == null && text != null) action.getTemplatePresentation().setText(text);
            return action;
        }
        catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create action " + element.getAttributeValue("id"), e);
        }
    }

    private static Object instantiate(Class<?> aClass) throws ReflectiveOperationException {
        var constructor = aClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /** Sets the public field named like the attribute (dashes dropped); unknown attributes are ignored. */
    private static void setField(Object bean, String name, String value) throws IllegalAccessException {
        Field field;
        try {
            field = bean.getClass().getField(name.replace("-", ""));
        }
        catch (NoSuchFieldException e) {
            return;
        }
        Class<?> type = field.getType();
        if (type == boolean.class || type == Boolean.class) field.set(bean, Boolean.parseBoolean(value));
        else if (type == int.class || type == Integer.class) field.set(bean, Integer.parseInt(value));
        else field.set(bean, value);
    }
}
