/*
 * Static entry points pass collection work to a processor built fresh on each call, or wrap
 * collections in one of three CollectionAdapter kinds picked by the method: single, limited or
 * paired.
 */
package app.editor;

import java.util.Collection;
import z.z.h.HierarchyHelper;

/**
 * Factory methods for processing collections and for creating {@link CollectionAdapter} instances.
 */
class CollectionSetFactory {

    /**
     * Private, so the class serves only through its static methods.
     */
    private CollectionSetFactory() {
        //do nothing
    }
    
    static void applyToCollection(HierarchyHelper modifier, Collection source, byte contentMode, int limit, boolean assignLabels, CollectionAdapter assignments) {
        new HierarchyCollectionProcessor(modifier, contentMode, limit, assignLabels).process(source, assignments);
    }

    static CollectionAdapter wrapCollection(Collection source) {
        return new SingleCollectionAdapter(source);
    }

    static CollectionAdapter wrapWithLimit(Collection source, Collection elems, int limit) {
        return new LimitedCollectionAdapter(source, elems, limit);
    }

    static CollectionAdapter wrapPair(Collection source, Collection pair) {
        return new PairedCollectionAdapter(source, pair);
    }
    
}
