// Stand-in for the host IDE API: collects the lookup elements that the contributors add.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import java.util.ArrayList;
import java.util.List;

public final class CompletionResultSet {
    private final List<LookupElement> myElements = new ArrayList<>();

    public void addElement(LookupElement element) {
        // Keeps every element; the platform drops those its prefix matcher rejects.
        myElements.add(element);
    }

    List<LookupElement> getElements() {
        return myElements;
    }
}
