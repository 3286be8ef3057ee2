/*
 * A BaseNodeRealizer whose constructor always passes true with its context.
 */
package app.editor;

public class FixedNodeRealizer extends BaseNodeRealizer{
    public FixedNodeRealizer(final RenderContext context) {
        super(context, true);
    }
}
