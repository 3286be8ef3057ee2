package z.util;

/**
 * Accepts some objects and rejects the others.
 */
public interface Filter {
    /**
     * Any object type may be passed, so implementations check the type themselves.
     */
    boolean accept(Object o);
}
