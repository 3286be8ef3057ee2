package app.layout.support;

/**
 * Data key of the space kept free inside each vertex: a {@link app.geom.Padding} or
 * {@link java.awt.Insets} per vertex.
 */
public final class PaddingKeys {
    /**
     * Data keys are compared with equals, so this string must differ from every other data key.
     */
    public static final Object PADDING = "PaddingKeys.PADDING";

    private PaddingKeys() {
    }
}
