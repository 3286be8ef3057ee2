// Stand-in for the host IDE: the data context of a component, gathered from it and its UiDataProvider ancestors (innermost first).
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.DataSink;
import com.intellij.openapi.actionSystem.UiDataProvider;

import java.awt.Component;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class ComponentDataContext implements DataContext {
    private final Component myComponent;

    public ComponentDataContext(Component component) {
        myComponent = component;
    }

    @Override
    public Object getData(String dataId) {
        for (Component c = myComponent; c != null; c = c.getParent()) {
            if (!(c instanceof UiDataProvider)) continue;
            Map<String, Supplier<?>> values = new HashMap<>();
            ((UiDataProvider) c).uiDataSnapshot(new DataSink() {
                @Override
                public <T> void set(DataKey<T> key, T data) {
                    if (data != null) values.putIfAbsent(key.getName(), () -> data);
                }

                @Override
                public <T> void lazy(DataKey<T> key, Supplier<? extends T> data) {
                    values.putIfAbsent(key.getName(), data);
                }
            });
            Supplier<?> value = values.get(dataId);
            Object data = value == null ? null : value.get();
            if (data != null) return data;
        }
        return null;
    }
}
