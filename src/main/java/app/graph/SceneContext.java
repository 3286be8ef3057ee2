package app.graph;

/**
 * The context a layout graph is shown or rendered in.
 */
public interface SceneContext {
}
