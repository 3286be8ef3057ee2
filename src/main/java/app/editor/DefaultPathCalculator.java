package app.editor;

/**
 * The path calculator of the default routing context.
 */
public class DefaultPathCalculator implements PathCalculator {
}
