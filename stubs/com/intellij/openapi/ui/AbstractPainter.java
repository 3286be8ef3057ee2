// Stand-in for the host IDE API: a painter that asks for a repaint when one of its values changes.
package com.intellij.openapi.ui;

import java.awt.Component;
import java.awt.Graphics2D;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractPainter implements Painter {
    private final List<Runnable> myListeners = new CopyOnWriteArrayList<>();
    private boolean myNeedsRepaint;

    /** Returns the new value; when it differs from the old one, the painter is repainted. */
    protected <T> T setNeedsRepaint(T oldValue, T newValue) {
        if (!Objects.equals(oldValue, newValue)) {
            myNeedsRepaint = true;
            for (Runnable listener : myListeners) listener.run();
        }
        return newValue;
    }

    @Override
    public boolean needsRepaint() {
        return myNeedsRepaint;
    }

    @Override
    public final void paint(Component component, Graphics2D g) {
        myNeedsRepaint = false;
        executePaint(component, g);
    }

    @Override
    public void addListener(Runnable repaintRequest) {
        myListeners.add(repaintRequest);
    }

    public abstract void executePaint(Component component, Graphics2D g);
}
