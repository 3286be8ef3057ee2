package app.editor;

import java.awt.Component;

/**
 * A node realizer made of the parts of a named configuration of the shared
 * {@link NodeRealizerRegistry}; a new one has the registry's default configuration.
 */
public class GenericNodeRealizer extends BaseNodeRealizer {
	/**
	 * Static, so every realizer shares one registry and its configurations.
	 */
	private static final NodeRealizerRegistry REGISTRY = new NodeRealizerRegistry();

	/**
	 * Read from the registry when each realizer is created.
	 */
	NodeRealizerConfiguration configuration = REGISTRY.getDefaultConfiguration();
	private boolean valid = true;
	private Component view;

	public GenericNodeRealizer(RenderContext context) {
		super(context, false);
	}

	public static NodeRealizerRegistry getRegistry() {
		return REGISTRY;
	}

	// The name of the configuration in use.
	public String getConfigurationName() {
		return configuration.name;
	}

	// The component repainted when the configuration changes, or null.
	public void setView(Component view) {
		this.view = view;
	}

	// Whether the realizer's derived state is up to date; a new configuration makes it stale.
	public boolean isValid() {
		return valid;
	}

	public void invalidate() {
		valid = false;
	}

	public void repaint() {
		// Repainting marks the realizer valid again, even when there is no view.
		valid = true;
		if (view != null) {
			view.repaint();
		}
	}
}
