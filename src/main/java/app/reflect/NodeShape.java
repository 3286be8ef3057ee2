package app.reflect;

import java.util.ArrayList;

/**
 * The vertices a group vertex holds.
 */
public class NodeShape extends ArrayList<GraphNode> {
}
