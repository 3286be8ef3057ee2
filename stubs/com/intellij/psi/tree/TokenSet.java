// Stand-in for the host IDE API: a set of element types.
package com.intellij.psi.tree;

import java.util.Set;

public final class TokenSet {
    public static final TokenSet EMPTY = new TokenSet(Set.of());

    private final Set<IElementType> myTypes;

    private TokenSet(Set<IElementType> types) {
        myTypes = types;
    }

    public static TokenSet create(IElementType... types) {
        return new TokenSet(Set.of(types));
    }

    public boolean contains(IElementType type) {
        return type != null && myTypes.contains(type);
    }
}
