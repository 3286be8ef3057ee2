package app.editor;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * The edge-routing model of a graph: the routing context attached to it, one of the contexts of
 * the shared {@link RouterRegistry}.
 */
public class GraphModel {
	/**
	 * Static, so all graph models share one registry and its default context.
	 */
	private static final RouterRegistry REGISTRY = new RouterRegistry();

	private final LayoutGraph graph;
	private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
	private RouterContext routerContext;

	// Starts with the registry's default context.
	public GraphModel(LayoutGraph graph) {
		this.graph = graph;
		// Taken once at construction; a later change of the registry's default does not reach this
		// model.
		this.routerContext = REGISTRY.getDefaultContext();
	}

	// The registry whose contexts are attached to graph models.
	public static RouterRegistry getRouterRegistry() {
		return REGISTRY;
	}

	public LayoutGraph getGraph() {
		return graph;
	}

	// The name of the attached routing context.
	public String getRouterContextName() {
		return routerContext.name;
	}

	static RouterContext routerContextOf(GraphModel model) {
		return model.routerContext;
	}

	static void setRouterContext(GraphModel model, RouterContext context) {
		// Does not notify; call routerContextChanged afterwards for listeners to hear of it.
		model.routerContext = context;
	}

	// Tells the listeners that another routing context is attached.
	public void routerContextChanged() {
		// The old value is null, so the event fires even when the name is unchanged.
		changes.firePropertyChange("routerContext", null, routerContext.name);
	}

	public void addPropertyChangeListener(PropertyChangeListener l) {
		changes.addPropertyChangeListener(l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l) {
		changes.removePropertyChangeListener(l);
	}
}
