package app.editor;

/**
 * The part of a node realizer configuration that is told when a realizer gets a new configuration.
 */
public interface S9 {
	/**
	 * Receives the realizer whose configuration was just replaced.
	 */
	void configurationChanged(GenericNodeRealizer realizer);
}
