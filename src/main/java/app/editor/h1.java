package app.editor;

/**
 * A part of a node realizer configuration, registered by its class in {@link NodeRealizerRegistry}.
 */
public interface h1 {
}
