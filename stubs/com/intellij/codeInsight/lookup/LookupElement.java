// Stand-in for the host IDE API: an item of the completion list.
package com.intellij.codeInsight.lookup;

public abstract class LookupElement {
    /** The text that completing the item inserts. */
    public abstract String getLookupString();
}
