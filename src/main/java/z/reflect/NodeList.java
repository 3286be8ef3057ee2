package z.reflect;

import java.util.ArrayList;

/**
 * A list of vertices.
 */
public class NodeList extends ArrayList {
}
