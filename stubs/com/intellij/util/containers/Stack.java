// Stand-in for the host IDE API: a stack on an ArrayList (push, pop and peek at the end).
package com.intellij.util.containers;

import java.util.ArrayList;
import java.util.EmptyStackException;

public class Stack<T> extends ArrayList<T> {
    public Stack() {
    }

    public void push(T t) {
        add(t);
    }

    public T pop() {
        if (isEmpty()) throw new EmptyStackException();
        return remove(size() - 1);
    }
}
