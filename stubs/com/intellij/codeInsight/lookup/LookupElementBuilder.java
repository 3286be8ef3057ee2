// Stand-in for the host IDE API: a lookup element made from its lookup string, with the type text shown beside it.
package com.intellij.codeInsight.lookup;

public final class LookupElementBuilder extends LookupElement {
    private final String myLookupString;
    private final String myTypeText;

    private LookupElementBuilder(String lookupString, String typeText) {
        myLookupString = lookupString;
        myTypeText = typeText;
    }

    public static LookupElementBuilder create(String lookupString) {
        return new LookupElementBuilder(lookupString, null);
    }

    public LookupElementBuilder withTypeText(String typeText) {
        return new LookupElementBuilder(myLookupString, typeText);
    }

    @Override
    public String getLookupString() {
        return myLookupString;
    }

    public String getTypeText() {
        return myTypeText;
    }
}
