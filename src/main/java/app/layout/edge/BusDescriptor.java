package app.layout.edge;

/**
 * Marks the edges of one bus: edges mapped to the same descriptor are routed together.
 */
public class BusDescriptor {
}
