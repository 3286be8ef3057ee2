// Stand-in for the host's speed search matcher: does a typed pattern match an item's text.
package com.intellij.ui;

/**
 * Matches ignoring case, either from the start of the text or anywhere in it.
 */
public class SpeedSearchComparator {
    private final boolean myFromTheBeginning;

    public SpeedSearchComparator(boolean shouldMatchFromTheBeginning) {
        myFromTheBeginning = shouldMatchFromTheBeginning;
    }

    public boolean matches(String pattern, String text) {
        String p = pattern.toLowerCase();
        String t = text.toLowerCase();
        return myFromTheBeginning ? t.startsWith(p) : t.contains(p);
    }
}
