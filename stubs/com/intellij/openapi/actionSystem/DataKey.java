// Stand-in for the host IDE API: a typed name of a value in a data context.
package com.intellij.openapi.actionSystem;

public final class DataKey<T> {
    private final String myName;

    private DataKey(String name) {
        myName = name;
    }

    public static <T> DataKey<T> create(String name) {
        return new DataKey<>(name);
    }

    public String getName() {
        return myName;
    }

    @SuppressWarnings("unchecked")
    public T getData(DataContext context) {
        return (T) context.getData(myName);
    }
}
