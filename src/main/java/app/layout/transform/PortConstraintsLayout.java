package app.layout.transform;

import java.util.WeakHashMap;

import app.editor.LayoutGraph;
import app.editor.SelectionUtils;
import app.graphlayout.BasicLayoutGraph;
import app.graphlayout.PortConstraint;
import app.graphlayout.PortConstraintConfigurator;
import app.graphlayout.PortConstraintKeys;
import app.reflect.DataMap;
import app.reflect.EdgeCursor;
import app.reflect.Node;
import app.reflect.NodeDataMap;
import app.swing.editor.ChoiceItem;
import app.swing.editor.Condition;
import app.swing.editor.ItemDependencies;
import app.swing.editor.Options;
import app.util.DataFactory;
import app.util.EdgeEndProviders;

/**
 * A layout module that generates port constraint information for edges.
 * There are three spheres of action that can be chosen:
 * <ul>
 *   <li> Process all edges
 *   <li> Process the selected edges only
 *   <li> Process all adjacent edges of the selected nodes only
 * </ul> 
 * There are two ways to configure the port sides and port fixing options:
 * <ul>
 *   <li> Use the current port positions from the drawing.
 *   <li> Manually enter side configurations which are applied to the source
 *        and target ports of all edges in the specified range: north, south,
 *        east, west or any side.
 * </ul>
 * Alternatively, all port constraints can be removed from the graph.
 */
public class PortConstraintsLayout extends EdgeRouterBase
{
	/**
	 * Module name passed to the base class and used as the title of this module's options.
	 */
	static final String PORT_CONSTRAINTS_NAME = "PORT_CONSTRAINTS";
	
	static final String CONFIGURATION_METHOD_KEY = "CONFIGURATION_METHOD";
	static final String FROM_SKETCH_VALUE = "FROM_SKETCH";
	static final String ENTER_MANUALLY_VALUE = "ENTER_MANUALLY";
	static final String NORTH_VALUE = "NORTH";
	static final String SOUTH_VALUE = "SOUTH";
	static final String WEST_VALUE = "WEST";
	static final String EAST_VALUE = "EAST";
	static final String ANYSIDE_VALUE = "ANYSIDE";
	static final String ALL_VALUE = "ALL";
	static final String SELECTED_EDGES_VALUE = "SELECTED_EDGES";
	static final String SELECTED_NODES_VALUE = "SELECTED_NODES";
	
	static final String SIDE_AT_SOURCE_KEY = "SIDE_AT_SOURCE";
	static final String SIDE_AT_TARGET_KEY = "SIDE_AT_TARGET";
	static final String SOURCE_PORT_FIXED_KEY = "SOURCE_PORT_FIXED";
	static final String TARGET_PORT_FIXED_KEY = "TARGET_PORT_FIXED";
	
	static final String SPHERE_OF_ACTION_KEY = "SPHERE_OF_ACTION";
	static final String REMOVE_ALL_KEY = "REMOVE_ALL";
	
	/**
	 * Order matters: createOptions refers to index 1 as the manual entry method, and the default
	 * index 0 selects FROM_SKETCH.
	 */
	static final String[] CONFIGURATION_METHOD_VALUES = {
		FROM_SKETCH_VALUE,
		ENTER_MANUALLY_VALUE
	};
	
	/**
	 * Index 0 (NORTH) is the default side for both the source and the target option.
	 */
	static final String[] SIDE_VALUES = {
		NORTH_VALUE,
		SOUTH_VALUE,
		EAST_VALUE,
		WEST_VALUE,
		ANYSIDE_VALUE
	};
	
	/**
	 * Index 0 (ALL) is the default sphere of action.
	 */
	static final String[] SPHERE_OF_ACTION_VALUES = {
		ALL_VALUE,
		SELECTED_EDGES_VALUE,
		SELECTED_NODES_VALUE
	};
	
	/**
	 * Set again by initMaps and clearMaps on every run, so it always refers to the graph of the
	 * current run.
	 */
	private LayoutGraph graph;

	/**
	 * The source and the target port constraint map. For the
	 * selected-nodes sphere they briefly hold filtering wrappers, which are put back at the end of
	 * applyLayout.
	 */
	private NodeDataMap sourceConstraints;
	private NodeDataMap targetConstraints;

	
	public PortConstraintsLayout()
	{
		super(PORT_CONSTRAINTS_NAME);
	}
	
	
	/**
	 * Creates the options of this module.
	 */
	protected Options createOptions()
	{
		Options options = new Options(getName());
		// Default index 0 makes FROM_SKETCH the initial configuration method.
		options.addEnum(
				CONFIGURATION_METHOD_KEY,
				CONFIGURATION_METHOD_VALUES,
				0);
		// The side choices are kept because their enabled state depends on a combined condition
		// set up below.
		ChoiceItem sourceSide = options.addEnum(
				SIDE_AT_SOURCE_KEY,
				SIDE_VALUES,
				0);
		ChoiceItem targetSide = options.addEnum(
				SIDE_AT_TARGET_KEY,
				SIDE_VALUES,
				0);
		options.addBool(
				SOURCE_PORT_FIXED_KEY, false);
		options.addBool(
				TARGET_PORT_FIXED_KEY, false);
		options.addEnum(
				SPHERE_OF_ACTION_KEY,
				SPHERE_OF_ACTION_VALUES,
				0);
		options.addBool(REMOVE_ALL_KEY, false);

		ItemDependencies dep = new ItemDependencies(options);
		// the configuration method is enabled only while 'remove all'
		// is off
		dep.enableOnValue(REMOVE_ALL_KEY,
				Boolean.FALSE,
				CONFIGURATION_METHOD_KEY);
		// disable side position-, sphere of action- and fix options
		// if the whole removal action is chosen
		Condition removeAllOff = dep.createCondition(REMOVE_ALL_KEY, Boolean.FALSE);
		// True only while remove-all is off and the manual method (index 1) is chosen. Only then
		// are the side choices editable.
		Condition manualSidesEnabled = dep.createCondition(CONFIGURATION_METHOD_KEY,
				CONFIGURATION_METHOD_VALUES[1]).and(removeAllOff);
		
		// manual port side configuration choice depends on enabled
		// state and configuration method
		dep.enableOnCondition(manualSidesEnabled, sourceSide);
		dep.enableOnCondition(manualSidesEnabled, targetSide);
		
		// The fixed flags and the sphere of action apply to both configuration methods, so only
		// remove-all disables them.
		dep.enableOnValue(REMOVE_ALL_KEY, Boolean.FALSE, SPHERE_OF_ACTION_KEY);
		dep.enableOnValue(REMOVE_ALL_KEY, Boolean.FALSE, SOURCE_PORT_FIXED_KEY);
		dep.enableOnValue(REMOVE_ALL_KEY, Boolean.FALSE, TARGET_PORT_FIXED_KEY);
		
		return options;
	}
	
	/**
	 * Writes port constraints for the edges in the chosen sphere of action,
	 * or removes all port constraint maps if that is requested.
	 */
	protected void applyLayout()
	{
		final boolean debug = AbstractRunner.debugMode;
		
		// --- get the port constraint maps --------------------------------
		initMaps();
		
		Options options = getSettings();
		// initMaps has already run, so with remove-all the fields hold the registered maps,
		// possibly just created, and clearMaps removes and disposes them.
		boolean removeAll = options.getBool(REMOVE_ALL_KEY);
		if (removeAll) {
			clearMaps();
			return;
		}
		
		// Non-null only after the selected-nodes branch has wrapped the maps. The restore step at
		// the end checks this.
		NodeDataMap oldSourceConstraints = null;
		NodeDataMap oldTargetConstraints = null;
		// --- determine the sphere of action ------------------------------
		String action = options.getString(SPHERE_OF_ACTION_KEY);
		EdgeCursor cursor;

		// Outside debug mode, ALL walks every edge and SELECTED_EDGES walks the selected edges.
		// Any other value falls through to the selected-nodes handling.
		chooseEdges: {
			if (action.equals(ALL_VALUE)) {
				cursor = graph.edges();
				if (!debug) break chooseEdges;
			}
			if (action.equals(SELECTED_EDGES_VALUE)) {
				cursor = graph.selectedEdges();
				if (!debug) break chooseEdges;
			}
			
			// selected nodes: restrict the maps to the edges at the selection
			oldSourceConstraints = sourceConstraints;
			oldTargetConstraints = targetConstraints;
			// Every edge is walked. The stored maps are replaced by FilteredDataMap wrappers built
			// from the node edge selection until they are restored below.
			sourceConstraints = new FilteredDataMap(sourceConstraints,
					EdgeEndProviders.forSource(SelectionUtils.
							createNodeEdgeSelection(graph)));
			targetConstraints = new FilteredDataMap(targetConstraints,
					EdgeEndProviders.forTarget(SelectionUtils.
							createNodeEdgeSelection(graph)));
			cursor = graph.edges();
		}
		// get all port options
		final String portConfMethod = options.getString(CONFIGURATION_METHOD_KEY);
		boolean sourceFixed = options.getBool(SOURCE_PORT_FIXED_KEY);
		boolean targetFixed = options.getBool(TARGET_PORT_FIXED_KEY);
		
		writeConstraints: {
			// FROM_SKETCH derives sides from the drawing. Any other method falls through to the
			// manual side options.
			if (portConfMethod.equals(FROM_SKETCH_VALUE)) {
				// use current side positions
				applyPortConstraints(graph,
						cursor,
						sourceConstraints, sourceFixed,
						targetConstraints, targetFixed);
				if (!debug) break writeConstraints;
			}
			// manual side configuration is used
			byte[] sides = new byte[2];
			// Index 0 is the source side and index 1 the target side, matching the argument order
			// of applySideConstraints.
			String[] sideKeys = {SIDE_AT_SOURCE_KEY, SIDE_AT_TARGET_KEY};
			int i = 0;
			
			// Converts each side option to its flag, one per pass. Once i reaches 2, the
			// constraints are written once and the loop ends.
			while (true) {
				if (i < sides.length) {
					String orientation = options.getString(sideKeys[i]);
					if (debug) break;
					// side flags: 1 north, 2 south, 4 east, 8 west, 0 any side
					sideSwitch: {
						if (orientation.equals(NORTH_VALUE)) {
							sides[i] = PortConstraint.NORTH;
							if (!debug) break sideSwitch;
						}
						if (orientation.equals(SOUTH_VALUE)) {
							sides[i] = PortConstraint.SOUTH;
							if (!debug) break sideSwitch;
						}
						if (orientation.equals(EAST_VALUE)) {
							sides[i] = PortConstraint.EAST;
							if (!debug) break sideSwitch;
						}
						// Any value other than the four sides ends in 0, the any-side flag.
						if (orientation.equals(WEST_VALUE)) {
							sides[i] = PortConstraint.WEST;
							if (debug) sides[i] = PortConstraint.ANY_SIDE;
						} else {
							// anyside configuration
							sides[i] = PortConstraint.ANY_SIDE;
						}
					}
					++i;
					if (!debug) continue;
				}
				// Reached once both entries of sides are filled (i == 2).
				applySideConstraints(graph, cursor,
						sourceConstraints, sides[0], sourceFixed,
						targetConstraints, sides[1], targetFixed);
				break;
			}
		}
		// restore the unfiltered maps
		if (oldSourceConstraints != null) {
			// Puts the stored maps back so that later runs and the graph work with the registered
			// maps rather than the wrappers.
			sourceConstraints = oldSourceConstraints;
			oldSourceConstraints = null;
			targetConstraints = oldTargetConstraints;
			oldTargetConstraints = null;
		}
	}

	/**
	 * Fetches the source and target port constraint maps from the graph.
	 * Maps that are missing or of the wrong type are replaced by new ones,
	 * which are registered at the graph.
	 */
	private void initMaps()
	{
		final boolean debug = AbstractRunner.debugMode;
		
		// Each map is reused only if it is a NodeDataMap. Otherwise a new map is created and
		// registered under the same key, replacing the existing entry.
		graph = getGraph();
		
		filter: {
			DataMap map = graph.getDataMap(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY);
			if (map != null && map instanceof NodeDataMap) {
				sourceConstraints = (NodeDataMap)map;
				if (!debug) break filter;
			}
			// no usable map yet: create and register one
			sourceConstraints = DataFactory.createMap(new WeakHashMap());
			graph.addDataMap(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY, sourceConstraints);
		}
		// Same lookup and replacement rule for the target side map.
		DataMap map = graph.getDataMap(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY);
		if (map != null && map instanceof NodeDataMap) {
			targetConstraints = (NodeDataMap)map;
			if (!debug) return;
		}
		targetConstraints = DataFactory.createMap(new WeakHashMap());
		graph.addDataMap(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY, targetConstraints);
	}
	
	private void clearMaps()
	{
		// Each key is removed only if present. The field maps are then disposed and nulled, so a
		// later run has to call initMaps again.
		graph = getGraph();
		
		if (graph.getDataMap(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY) != null)
			graph.removeDataMap(PortConstraintKeys.SOURCE_PORT_CONSTRAINT_KEY);
		if (graph.getDataMap(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY) != null)
			graph.removeDataMap(PortConstraintKeys.TARGET_PORT_CONSTRAINT_KEY);
		
		if (sourceConstraints != null) {
			graph.disposeMap(sourceConstraints);
			sourceConstraints = null;
		}
		
		if (targetConstraints != null) {
			graph.disposeMap(targetConstraints);
			targetConstraints = null;
		}
	}
	
	/**
	 * Derives the port constraints of the edges of <code>edges</code> from the
	 * current drawing.
	 */
	private void applyPortConstraints(BasicLayoutGraph graph,
			EdgeCursor edges,
			NodeDataMap sourceSideSetter, boolean sourcePortFixed,
			NodeDataMap targetSideSetter, boolean targetPortFixed)
	{
		(new PortConstraintConfigurator()).createFromSketch(graph, edges,
				sourceSideSetter, sourcePortFixed,
				targetSideSetter, targetPortFixed);
	}

	/**
	 * Walks through all items indicated by <code>edges</code> and sets the
	 * corresponding side and fixed side port constraints for both the source and
	 * target side of the edge.
	 */
	private void applySideConstraints(BasicLayoutGraph graph,
			EdgeCursor edges,
			NodeDataMap sourceSideSetter,
			byte sourceSide, boolean sourcePortFixed,
			NodeDataMap targetSideSetter,
			byte targetSide, boolean targetPortFixed)
	{
		final boolean debug = AbstractRunner.debugMode;
		
		// The cursor is advanced to its end, so it cannot be reused afterwards. Existing entries
		// for the walked edges are overwritten.
		while (edges.ok()) {
			Node edge = edges.edge();
			sourceSideSetter.set(edge, PortConstraint.create(
					sourceSide, sourcePortFixed));
			targetSideSetter.set(edge, PortConstraint.create(
					targetSide, targetPortFixed));

			edges.next();
			if (debug) break;
		}
	}
	
}
