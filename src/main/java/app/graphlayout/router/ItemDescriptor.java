package app.graphlayout.router;

/**
 * Describes a graph item by an id.
 */
public class ItemDescriptor {
    /**
     * The id is stored as given; null is not rejected.
     */
    private final Object id;

    public ItemDescriptor(Object id) {
        this.id = id;
    }

    public Object getId() {
        return id;
    }
}
