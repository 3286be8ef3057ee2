// Stand-in for the host IDE API: writes settings objects to XML and back: BaseState objects through their stored
// properties, other beans through their public fields of simple types (values equal to the defaults are left out).
package com.intellij.util.xmlb;

import com.intellij.openapi.components.BaseState;
import org.jdom.Element;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Objects;

public final class XmlSerializer {
    private XmlSerializer() {
    }

    public static Element serialize(Object bean) {
        Element element = new Element(bean.getClass().getSimpleName());
        serializeInto(bean, element);
        return element;
    }

    public static void serializeInto(Object bean, Element element) {
        if (bean instanceof BaseState) {
            ((BaseState) bean).writeExternal(element);
            return;
        }
        Object defaults = newInstance(bean.getClass());
        try {
            // Only public, non-static, non-final fields of primitive, boxed, String or enum type
            // are written here, and annotations such as Property or Transient are not consulted,
            // while the IntelliJ serializer also handles getter and setter properties,
            // collections, maps, nested beans and those annotations.
            for (Field field : bean.getClass().getFields()) {
                if (!isSerializable(field)) continue;
                Object value = field.get(bean);
                if (value == null || Objects.equals(value, field.get(defaults))) continue;
                element.addContent(new Element("option").setAttribute("name", field.getName()).setAttribute("value", String.valueOf(value)));
            }
        }
        catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T> T deserialize(Element element, Class<T> aClass) {
        T bean = newInstance(aClass);
        deserializeInto(bean, element);
        return bean;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void deserializeInto(Object bean, Element element) {
        if (bean instanceof BaseState) {
            ((BaseState) bean).readExternal(element);
            return;
        }
        try {
            for (Element option : element.getChildren("option")) {
                Field field;
                try {
                    field = bean.getClass().getField(option.getAttributeValue("name", ""));
                }
                catch (NoSuchFieldException e) {
                    continue;
                }
                if (!isSerializable(field)) continue;
                String value = option.getAttributeValue("value");
                Class<?> type = field.getType();
                if (type == String.class) field.set(bean, value);
                else if (type == int.class || type == Integer.class) field.set(bean, Integer.parseInt(value));
                else if (type == long.class || type == Long.class) field.set(bean, Long.parseLong(value));
                else if (type == boolean.class || type == Boolean.class) field.set(bean, Boolean.parseBoolean(value));
                else if (type == double.class || type == Double.class) field.set(bean, Double.parseDouble(value));
                else if (type.isEnum()) field.set(bean, Enum.valueOf((Class) type, value));
            }
        }
        catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isSerializable(Field field) {
        int modifiers = field.getModifiers();
        Class<?> type = field.getType();
        return !Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
               && (type.isPrimitive() || type == String.class || type.isEnum() || Number.class.isAssignableFrom(type) || type == Boolean.class);
    }

    private static <T> T newInstance(Class<T> aClass) {
        try {
            var constructor = aClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        }
        catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + aClass.getName(), e);
        }
    }
}
