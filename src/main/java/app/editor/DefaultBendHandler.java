package app.editor;

/**
 * The bend handler of the default routing context.
 */
public class DefaultBendHandler implements BendHandler {
}
