package app.reflect;

import java.util.ArrayDeque;

/**
 * A first-in, first-out queue of the drawables taken off a view for a while.
 */
public class DrawableQueue extends ArrayDeque<Object> {
}
