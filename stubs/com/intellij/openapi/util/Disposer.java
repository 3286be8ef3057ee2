// Stand-in for the host IDE API: the parent/child tree of Disposables; disposing a parent disposes its children first.
package com.intellij.openapi.util;

import com.intellij.openapi.Disposable;

import java.util.*;

public final class Disposer {
    private static final Map<Disposable, List<Disposable>> ourChildren = new IdentityHashMap<>();
    private static final Map<Disposable, Disposable> ourParents = new IdentityHashMap<>();
    private static final Set<Disposable> ourDisposed = Collections.newSetFromMap(new WeakHashMap<>());

    private Disposer() {
    }

    public static Disposable newDisposable() {
        return newDisposable("newDisposable");
    }

    public static Disposable newDisposable(String debugName) {
        return new Disposable() {
            @Override
            public void dispose() {
            }

            @Override
            public String toString() {
                return debugName;
            }
        };
    }

    /**
     * Unlike the host's Disposer, registering a disposable as its own child is not rejected here.
     */
    public static synchronized void register(Disposable parent, Disposable child) {
        if (ourDisposed.contains(parent)) {
            throw new IllegalStateException("Parent already disposed: " + parent);
        }
        Disposable oldParent = ourParents.put(child, parent);
        if (oldParent != null) ourChildren.get(oldParent).remove(child);
        ourChildren.computeIfAbsent(parent, p -> new ArrayList<>()).add(child);
    }

    public static synchronized boolean isDisposed(Disposable disposable) {
        return ourDisposed.contains(disposable);
    }

    public static void dispose(Disposable disposable) {
        List<Disposable> children;
        synchronized (Disposer.class) {
            if (!ourDisposed.add(disposable)) return;
            children = ourChildren.remove(disposable);
            Disposable parent = ourParents.remove(disposable);
            if (parent != null && ourChildren.containsKey(parent)) ourChildren.get(parent).remove(disposable);
        }
        if (children != null) {
            // Children go in reverse order of registration.
            for (int i = children.size() - 1; i >= 0; i--) {
                synchronized (Disposer.class) {
                    ourParents.remove(children.get(i));
                }
                // A child whose dispose throws stops this loop at once, so its remaining siblings
                // and this disposable are left undisposed though already marked disposed; the
                // host's Disposer goes on with the rest.
                dispose(children.get(i));
            }
        }
        disposable.dispose();
    }
}
