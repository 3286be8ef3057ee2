package app.editor;

/**
 * A handler of edge routing, registered by its class in {@link RouterRegistry}.
 */
public interface BendCreator {
}
