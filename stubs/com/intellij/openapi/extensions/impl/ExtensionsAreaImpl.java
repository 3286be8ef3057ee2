// Stand-in for the host IDE: the extension points and their extensions, filled from the plug-in descriptors.
package com.intellij.openapi.extensions.impl;

import java.util.*;

public final class ExtensionsAreaImpl {
    /** How an extension point's entries are made: a bean class filled from the XML attributes, or an interface whose implementation is named. */
    public static final class PointDescriptor {
        public final String name;
        public final String beanClass;
        public final String interfaceClass;

        public PointDescriptor(String name, String beanClass, String interfaceClass) {
            this.name = name;
            this.beanClass = beanClass;
            this.interfaceClass = interfaceClass;
        }
    }

    private final Map<String, PointDescriptor> myPoints = new LinkedHashMap<>();
    private final Map<String, List<Object>> myExtensions = new LinkedHashMap<>();

    public synchronized void registerExtensionPoint(String name, String beanClass, String interfaceClass) {
        myPoints.put(name, new PointDescriptor(name, beanClass, interfaceClass));
    }

    public synchronized PointDescriptor getExtensionPoint(String name) {
        return myPoints.get(name);
    }

    public synchronized boolean hasExtensionPoint(String name) {
        return myPoints.containsKey(name);
    }

    public synchronized void registerExtension(String pointName, Object extension) {
        if (!myPoints.containsKey(pointName)) throw new IllegalArgumentException("Missing extension point: " + pointName);
        myExtensions.computeIfAbsent(pointName, n -> new ArrayList<>()).add(extension);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> getExtensions(String pointName) {
        if (!myPoints.containsKey(pointName)) throw new IllegalArgumentException("Missing extension point: " + pointName);
        return (List<T>) List.copyOf(myExtensions.getOrDefault(pointName, List.of()));
    }
}
