package app.editor;

import java.util.LinkedHashSet;

/**
 * The bends collected by a selection query, each once, in the order they were added.
 */
public class BendList extends LinkedHashSet<Bend> {
}
