package app.layout.transform;

import app.editor.LayoutGraph;
import app.graph.EdgeCursor;
import app.graph.ItemMap;
import app.reflect.NodeCursor;
import app.layout.EdgeScope;
import app.layout.SelectionKeys;
import app.layout.bundling.BundlingParams;
import app.swing.editor.Options;
import app.swing.editor.ValueProperty;
import app.util.DataFactory;

/**
 * Layout stage that applies edge bundling. Depending on the scope option,
 * bundling is restricted to the selected edges or to the edges at the
 * selected nodes of the current {@link LayoutGraph}.
 */
public class EdgeBundlingStage extends EdgeRouterBase {
	protected static final String BUNDLING_STAGE_ID = "EDGE_BUNDLING_STAGE";
	protected static final String SCOPE_KEY = "SCOPE";
	protected static final String SCOPE_ALL_VALUE = "SCOPE_ALL_EDGES";
	protected static final String SCOPE_SELECTED_VALUE = "SCOPE_SELECTED_EDGES";
	protected static final String SCOPE_NODES_VALUE = "SCOPE_EDGES_AT_SELECTED_NODES";
	protected static final String BUNDLING_STRENGTH_KEY = "BUNDLING_STRENGTH";
	protected static final String BUNDLING_QUALITY_KEY = "BUNDLING_QUALITY";
	protected static final String MAXIMUM_DURATION_KEY = "MAXIMUM_DURATION";
	
	public EdgeBundlingStage() {
			super(BUNDLING_STAGE_ID);
			setEnabled(true);
	}
	
	protected void runBundling() {
		BundlingParams bundling = new BundlingParams();
		Options options = getSettings();
		
		configureBundling(bundling, options);
		
		// The finally block clears the selection map even when routing throws, so no stale map is
		// left on the graph.
		try {			
			route(bundling);
		} finally {
			resetEdgeScope(options);			
		}
	}
  
  private void configureBundling(BundlingParams bundling, Options options) {
  	boolean debug = Flags.debugMode;
  	// The duration is read as an int option, whose default property is set to 0 in
  	// createDefaultParams.
  	bundling.setDuration(Durations.toDuration(options.getInt(MAXIMUM_DURATION_KEY)));
  	
  	bundling.getParams().setQuality(options.getDouble(BUNDLING_QUALITY_KEY));
  	bundling.getParams().setStrength(options.getDouble(BUNDLING_STRENGTH_KEY));
  	
  	Object scope = options.get(SCOPE_KEY);
  	// Only the two restricted scopes build a selection map; with the all-edges scope the params
  	// keep their default selection.
  	if (SCOPE_SELECTED_VALUE.equals(scope) || SCOPE_NODES_VALUE.equals(scope)) {
  		EdgeScope baseScope = bundling.getParams().getSelection();
  		baseScope.setFlag(false);
  		
  		LayoutGraph graph = getGraph();
  		// An existing SELECTED map is removed before the new one is registered under the same key.
  		removeDataMap(graph, SelectionKeys.SELECTED);
  		
  		ItemMap scopeMap = DataFactory.create();
  		graph.setDataMap(SelectionKeys.SELECTED, scopeMap);		
  		// Edges mapped to this copy, with its flag set to true, form the bundling scope, while the
  		// base scope stays false.
  		EdgeScope selectedScope = new EdgeScope(baseScope);
  		selectedScope.setFlag(true);			
  		
  		if (SCOPE_SELECTED_VALUE.equals(scope)) {
  		  EdgeCursor ec = graph.selectedEdges();
  			do {
  				// With the selected-edges scope, the method returns once every selected edge is
  				// mapped, so the node loop below never runs for that scope.
  				if (!ec.valid())
  					return;
  				scopeMap.set(ec.current(), selectedScope);
  				ec.next();
  			} while (!debug);
  		}
  		// For the node scope, every edge at a selected node is mapped, so an edge with two selected
  		// ends is set once from each of them.
  		NodeCursor nc = graph.selectedNodes();
  		for ( ; nc.valid(); nc.next()) {
  		  	EdgeCursor ec = nc.current().edges();
  		  	for ( ; ec.valid(); ec.next()) {
  		  		scopeMap.set(ec.current(), selectedScope);
  				if(debug)
  					break;
  		  	}
  			if(debug)
  				break;
  		}
  	}  			
  }
  
	private void resetEdgeScope(Options options) {
		Object scope = options.get(SCOPE_KEY);
  	if (SCOPE_SELECTED_VALUE.equals(scope) || SCOPE_NODES_VALUE.equals(scope)) {
  		clearDataMap(getGraph(), SelectionKeys.SELECTED);
  	}		
	}
	
	protected Options createDefaultParams() {
		Options options = new Options(getName());

        String[] edgeScopes = new String[] {
        	SCOPE_ALL_VALUE,
        	SCOPE_SELECTED_VALUE,
        	SCOPE_NODES_VALUE,
        };
        // Index 0 makes all edges the default scope.
        options.define(SCOPE_KEY, edgeScopes, 0);
        // Strength and quality are limited to the range 0.0 to 1.0.
        options.define(BUNDLING_STRENGTH_KEY, 0.7, 0.0, 1.0);        
        options.define(BUNDLING_QUALITY_KEY, 1.0, 0.0, 1.0);        
        options.define(MAXIMUM_DURATION_KEY, 30).setProperty(ValueProperty.DEFAULT_KEY, new Integer(0));
        
        return options;
	}
}
