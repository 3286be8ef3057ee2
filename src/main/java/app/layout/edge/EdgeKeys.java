package app.layout.edge;

/**
 * Keys of the {@link EdgeAttributes} of a segment.
 */
final class EdgeKeys {
	/** The vertices the segment enters. */
	static final Object INBOUND = "EdgeKeys.INBOUND";
	/** The vertices the segment leaves. */
	static final Object OUTBOUND = "EdgeKeys.OUTBOUND";

	/**
	 * Holds constants only and is never instantiated.
	 */
	private EdgeKeys() {
	}
}
