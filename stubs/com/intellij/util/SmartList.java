// Stand-in for the host IDE API: a list meant to hold few elements (a plain ArrayList here).
package com.intellij.util;

import java.util.ArrayList;
import java.util.Collection;

public class SmartList<E> extends ArrayList<E> {
    public SmartList() {
        super(1);
    }

    public SmartList(E element) {
        super(1);
        add(element);
    }

    public SmartList(Collection<? extends E> elements) {
        super(elements);
    }
}
