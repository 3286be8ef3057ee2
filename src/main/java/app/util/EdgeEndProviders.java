package app.util;

import app.reflect.DataProvider;
import app.reflect.Node;

/**
 * Providers that answer for an edge what a given provider answers for one of its ends.
 */
public final class EdgeEndProviders {
    private EdgeEndProviders() {
    }

    /** Answers an edge with the provider's answer for its source. */
    public static DataProvider forSource(final DataProvider ends) {
        return new DataProviderAdapter() {
            public boolean getBool(Object edge) {
                // A key that is not a Node answers false without asking ends. The other getters
                // keep the adapter's null and zero.
                return edge instanceof Node && ends.getBool(((Node) edge).source());
            }
        };
    }

    /** Answers an edge with the provider's answer for its target. */
    public static DataProvider forTarget(final DataProvider ends) {
        return new DataProviderAdapter() {
            public boolean getBool(Object edge) {
                // This works the same as forSource, but asks about the target end.
                return edge instanceof Node && ends.getBool(((Node) edge).target());
            }
        };
    }
}
