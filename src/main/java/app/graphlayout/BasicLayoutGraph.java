package app.graphlayout;

import app.reflect.Graph;

/**
 * A graph that layout stages work on.
 */
public class BasicLayoutGraph extends Graph {
}
