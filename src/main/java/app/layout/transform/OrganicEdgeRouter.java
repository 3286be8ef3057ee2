package app.layout.transform;

import app.editor.LayoutGraph;
import app.editor.SelectionUtils;
import app.editor.hierarchy.HierarchySupport;
import app.graphlayout.CompositeLayouter;
import app.graphlayout.StageSequence;
import app.graphlayout.SubsetLayoutStage;
import app.graphlayout.router.OrganicRouter;
import app.graphlayout.spacing.SpacingStage;
import app.graphlayout.stage.LayoutExecutor;
import app.reflect.NodeDataMap;
import app.swing.editor.OptionGroup;
import app.swing.editor.Options;

/**
 * Wraps the organic edge router to allow easy customization of its settings.
 */
public class OrganicEdgeRouter extends EdgeRouterBase
{
	protected static final String ROUTER_NAME = "ORGANIC_EDGE_ROUTER";
	
	// the options header
	protected static final String LAYOUT_OPTIONS = "LAYOUT_OPTIONS";

	protected static final String SELECTION_ONLY_KEY = "SELECTION_ONLY";
	
	protected static final String MINIMAL_NODE_DISTANCE_KEY = "MINIMAL_NODE_DISTANCE";
	protected static final String USE_BENDS_KEY = "USE_BENDS";
	protected static final String ROUTE_ONLY_NECESSARY_KEY = "ROUTE_ONLY_NECESSARY";
	
	protected static final String ALLOW_MOVING_NODES_KEY = "ALLOW_MOVING_NODES";

	/**
	 * Creates a module instance with a default name.
	 */
	public OrganicEdgeRouter()
	{
		super(ROUTER_NAME);
	}
	
	/**
	 * Creates the options of this layout module.
	 */
	protected Options createOptions()
	{
		Options options = new Options(getName());
		
		// This instance only supplies the router's defaults as the initial option values.
		OrganicRouter defaults = new OrganicRouter();
		
		OptionGroup layoutOptions = new OptionGroup();
		layoutOptions.setAttribute("OptionGroup.title",
				LAYOUT_OPTIONS);
		layoutOptions.addItem(options.addBool(SELECTION_ONLY_KEY, false));
		// The default distance is truncated to an int, for example 12.7 becomes 12. The accepted
		// range is 10 to 300.
		layoutOptions.addItem(options.addInt(MINIMAL_NODE_DISTANCE_KEY,
				(int)defaults.getMinimalDistance(),
				10, 300));
		layoutOptions.addItem(options.addBool(USE_BENDS_KEY,
				defaults.isUsingBends()));
		// The option is the negation of routingAll, and configureRouter negates it back.
		layoutOptions.addItem(options.addBool(ROUTE_ONLY_NECESSARY_KEY,
				!defaults.isRoutingAll()));
		layoutOptions.addItem(options.addBool(ALLOW_MOVING_NODES_KEY, false));
		
		return OptionsDecorator.decorate(options);
	}
	

	/**
	 * Routes the edges of the module's graph with the configured router.
	 */
	protected void applyLayout()
	{
		// configureRouter must run before the stages are built, because isUsingBends below reads
		// the configured value.
		OrganicRouter router = new OrganicRouter();
		
		Options options = getSettings();
		configureRouter(router, options);
		
		CompositeLayouter multiStageLayouter = new CompositeLayouter();
		// Node spacing stages are appended before the router, and only when moving nodes is
		// allowed.
		if (options.getBool(ALLOW_MOVING_NODES_KEY)) {
			StageSequence spacingStages = new StageSequence();
			spacingStages.add(router.createNodeSpacingStage());
			spacingStages.add(new SpacingStage(0.0));
			multiStageLayouter.appendStage(spacingStages);
		}
		// With bends, the router runs inside a SubsetLayoutStage keyed by AFFECTED_EDGES_KEY,
		// honoring the selection-only option.
		if (router.isUsingBends()) {
			// handle bends here
			SubsetLayoutStage subsetStage = new SubsetLayoutStage();
			subsetStage.setSelectionKey(OrganicRouter.AFFECTED_EDGES_KEY);
			subsetStage.setSelectionOnly(options.getBool(SELECTION_ONLY_KEY));
			subsetStage.setCoreLayouter(router);
			multiStageLayouter.appendStage(subsetStage);
		} else multiStageLayouter.appendStage(router);
		
		LayoutGraph graph = getGraph();
		// prepare selection
		prepareSelection(graph, options);
		// restoreSelection is in finally, so the backed-up maps return even if the layout throws.
		try {
			// Grouped graphs run through an executor, other graphs use runLayouter.
			if (HierarchySupport.isGrouped(graph)) {
				runExecutor(createExecutor(multiStageLayouter));
				return;
			}
			runLayouter(multiStageLayouter);
		} finally {
			// restore selection
			restoreSelection(graph, options);
		}
	}
	
	private static LayoutExecutor createExecutor(CompositeLayouter multiStageLayouter)
	{
		// add additional stages
		LayoutExecutor stageChain =
			new ModuleExecutor(multiStageLayouter);
		// ModuleExecutionListener is added after the layouter in the chain.
		stageChain.add(multiStageLayouter);
		stageChain.add(new ModuleExecutionListener());
		
		return stageChain;
	}
	
	/**
	 * Prepares to handle selected elements only.
	 */
	protected void prepareSelection(LayoutGraph graph, Options options)
	{
		// The same selection map is registered under both keys. Each previous map is backed up
		// first so restoreSelection can put it back.
		if (options.getBool(SELECTION_ONLY_KEY)) {
			// change selection into map
			NodeDataMap indicator = SelectionUtils.createEdgeSelection(graph);
			// back up the previous maps and set selection accordingly
			backupDataMap(graph, SubsetLayoutStage.SELECTION_KEY);
			graph.addDataMap(SubsetLayoutStage.SELECTION_KEY, indicator);
			backupDataMap(graph, OrganicRouter.AFFECTED_EDGES_KEY);
			graph.addDataMap(OrganicRouter.AFFECTED_EDGES_KEY, indicator);
		}
	}
	
	/**
	 * Restores changes of the previous function.
	 */
	protected void restoreSelection(LayoutGraph graph, Options options)
	{
		// Reads the same option as prepareSelection and restores the maps in reverse order of
		// backup.
		if (options.getBool(SELECTION_ONLY_KEY)) {
			// restore edge information
			restoreDataMap(graph, OrganicRouter.AFFECTED_EDGES_KEY);
			restoreDataMap(graph, SubsetLayoutStage.SELECTION_KEY);
		}
	}
	
	/**
	 * Initializes all layout-relevant settings of the router from the
	 * option handler.
	 * 
	 * @param router The router to be configured
	 * @param options The option handler containing all settings of the layout.
	 */
	protected void configureRouter(OrganicRouter router,
			Options options)
	{
		router.setMinimalDistance(
				options.getInt(MINIMAL_NODE_DISTANCE_KEY));
		router.setUsingBends(options.getBool(USE_BENDS_KEY));
		router.setRoutingAll(
				!options.getBool(ROUTE_ONLY_NECESSARY_KEY));
	}
	
}
