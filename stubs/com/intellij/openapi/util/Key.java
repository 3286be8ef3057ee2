// Stand-in for the host IDE API: a typed key for user data; its name is its text form.
package com.intellij.openapi.util;

import java.util.Map;

public class Key<T> {
    private final String myName;

    public Key(String name) {
        myName = name;
    }

    public static <T> Key<T> create(String name) {
        return new Key<>(name);
    }

    @SuppressWarnings("unchecked")
    public T get(UserDataHolder holder) {
        return holder == null ? null : holder.getUserData(this);
    }

    @SuppressWarnings("unchecked")
    public T get(Map<Key<?>, ?> map) {
        return map == null ? null : (T) map.get(this);
    }

    public void set(UserDataHolder holder, T value) {
        if (holder != null) holder.putUserData(this, value);
    }

    @Override
    public String toString() {
        return myName;
    }
}
