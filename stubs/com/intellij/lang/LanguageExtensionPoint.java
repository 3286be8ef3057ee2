// Stand-in for the host IDE API: the bean of a per-language extension (language id and implementation class, created on first use).
package com.intellij.lang;

public class LanguageExtensionPoint<T> {
    public String language;
    public String implementationClass;
    private T myInstance;

    public LanguageExtensionPoint() {
    }

    public LanguageExtensionPoint(String language, T instance) {
        this.language = language;
        this.implementationClass = instance.getClass().getName();
        myInstance = instance;
    }

    public String getKey() {
        return language;
    }

    @SuppressWarnings("unchecked")
    public synchronized T getInstance() {
        if (myInstance == null) {
            try {
                var constructor = Class.forName(implementationClass, true, LanguageExtensionPoint.class.getClassLoader()).getDeclaredConstructor();
                constructor.setAccessible(true);
                myInstance = (T) constructor.newInstance();
            }
            catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create " + implementationClass, e);
            }
        }
        return myInstance;
    }
}
