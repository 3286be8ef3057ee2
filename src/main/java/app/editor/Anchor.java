package app.editor;

/**
 * A point kept relative to an item, made and resolved by an {@link AnchorFactory}.
 */
public interface Anchor {
}
