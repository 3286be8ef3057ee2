package app.editor;

/**
 * The type of the unused argument that marks a constructor as reachable from its owner.
 */
final class SyntheticMarker {
	/**
	 * Private and never called here, so no instance exists; only the type is used.
	 */
	private SyntheticMarker() {
	}
}
