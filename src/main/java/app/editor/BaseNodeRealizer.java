package app.editor;

/**
 * The base of the node realizers: the render context they draw in and whether their size is
 * fixed.
 */
public class BaseNodeRealizer {
	/**
	 * Both fields are set once; a realizer never changes its context or size mode.
	 */
	private final RenderContext context;
	private final boolean fixedSize;

	public BaseNodeRealizer(RenderContext context, boolean fixedSize) {
		this.context = context;
		this.fixedSize = fixedSize;
	}

	public RenderContext getContext() {
		return context;
	}

	public boolean isFixedSize() {
		return fixedSize;
	}
}
