/*
 * Routes graph edges as curves using a CurveEdgeRouter set up from this stage's settings. runStage
 * creates the router, applyRouting copies the connection style, U-turn symmetry, label flags and
 * scope into it, launchRouter runs it, and restoreRouting runs afterwards. For the two selection
 * scopes, applyRouting backs up the graph's data providers under the router's selected-edge and
 * selected-node keys and registers a map marking the selected elements. restoreRouting reads the
 * scope from the same options again, so that value must not change between the two calls.
 */
package app.layout.transform;

import app.editor.LayoutGraph;
import app.swing.editor.Options;
import app.reflect.NodeCursor;
import app.reflect.NodeCursor2;
import app.reflect.NodeDataMap;
import app.reflect.NodeMap;
import app.routing.curve.CurveEdgeRouter;
import app.routing.curve.CurveStyle;
import app.util.DataFactory;

/**
 * Stage that routes edges as curves, configured through its settings.
 */
public class CurveRoutingStage extends EdgeRouterBase {
  protected static final String STAGE_NAME = "CURVE_ROUTING_STAGE";

  /**
   * These strings are the enum choices registered under SCOPE_KEY in createSettings; applyRouting
   * and restoreRouting compare the stored value against them with equals, so both places must use
   * the same constants.
   */
  protected static final String SCOPE_KEY = "SCOPE";
  protected static final String SCOPE_ALL_EDGES = "SCOPE_ALL_EDGES";
  protected static final String SCOPE_SELECTED_EDGES = "SCOPE_SELECTED_EDGES";
  protected static final String SCOPE_NODES_EDGES = "SCOPE_EDGES_AT_SELECTED_NODES";

  protected static final String CONNECTION_STYLE_KEY = "CURVE_CONNECTION_STYLE";
  protected static final String CONNECTION_STYLE_DEFAULT = "CURVE_CONNECTION_STYLE_DEFAULT";
  protected static final String CONNECTION_STYLE_ORGANIC = "CURVE_CONNECTION_STYLE_ORGANIC";


  protected static final String U_TURN_SYMMETRY_KEY = "CURVE_U_TURN_SYMMETRY";

  protected static final String CONSIDER_NODE_LABELS = "CONSIDER_NODE_LABELS";
  protected static final String CONSIDER_EDGE_LABELS = "CONSIDER_EDGE_LABELS";

  /**
   * Creates a new stage instance.
   */
  public CurveRoutingStage() {
    super(STAGE_NAME);
    setBuffered(true);
  }

  /**
   * Called to perform this stage's task.
   */
  protected void runStage() {
    CurveEdgeRouter router = new CurveEdgeRouter(null);
    Options options = getSettings();
    // Restoring in the finally block puts the backed-up data providers back even when the router
    // throws.
    applyRouting(router, options);
    try {
      launchRouter(router);
    } finally {
      restoreRouting(router, options);
    }
  }




  /**
   * Configures the router based on the current settings.
   */
  private void applyRouting(CurveEdgeRouter curveEdgeRouter,
                                                 Options options) {
    boolean debug = AbstractRunner.debugMode;

    // layout style settings
    CurveStyle curveStyle = curveEdgeRouter.getCurveStyle();
    // Calling equals on the constant means a missing or null style value takes the else branch,
    // giving style 0 at both ends.
    if (CONNECTION_STYLE_ORGANIC.equals(options.get(CONNECTION_STYLE_KEY)))
    {
      curveStyle.setStartConnectionStyle((byte)1);
      curveStyle.setEndConnectionStyle((byte)1);
      if (debug) {
          curveStyle.setStartConnectionStyle((byte)0);
          curveStyle.setEndConnectionStyle((byte)0);
      }
    }
    else
    {
      curveStyle.setStartConnectionStyle((byte)0);
      curveStyle.setEndConnectionStyle((byte)0);
    }

    // createSettings limits this value to the range 0.0 to 1.0.
    curveStyle.setUTurnSymmetry(options.getDouble(U_TURN_SYMMETRY_KEY));

    curveEdgeRouter.setConsiderNodeLabels(options.getBoolean(CONSIDER_NODE_LABELS));

    curveEdgeRouter.setConsiderEdgeLabels(options.getBoolean(CONSIDER_EDGE_LABELS));

    Object scope = options.get(SCOPE_KEY);
    // Both keys are backed up for either selection scope, so restoreRouting can restore both
    // without knowing which one was used.
    if (SCOPE_SELECTED_EDGES.equals(scope) || SCOPE_NODES_EDGES.equals(scope))
    {
      LayoutGraph graph = getStageContext();

      backupDataProvider(graph, curveEdgeRouter.getSelectedEdgesKey());
      backupDataProvider(graph, curveEdgeRouter.getSelectedNodesKey());

      // Uses scope 2; each selected edge is marked true, and once the cursor is exhausted the map
      // is registered under the selected-edges key. The method then returns, skipping the scope 0
      // assignment at the end.
      if (SCOPE_SELECTED_EDGES.equals(scope)) {
        curveEdgeRouter.setScope((byte)2);
        NodeDataMap selectedEdges = DataFactory.createNodeDataMap();
        NodeCursor2 ec = graph.selectedEdges();
        while (true) {
          if (ec.ok()) {
            selectedEdges.setBool(ec.current(), true);
            ec.next();
            if (!debug) {
              continue;
            }
          } else {
            graph.addDataProvider(curveEdgeRouter.getSelectedEdgesKey(), selectedEdges);
          }
          if (debug) {
            break;
          }
          return;
        }
      }
      // Reached for the edges-at-selected-nodes scope; it uses scope 4 and marks each selected
      // node in a map registered under the selected-nodes key.
      curveEdgeRouter.setScope((byte)4);
      NodeMap selectedNodes = DataFactory.createNodeMap();
      NodeCursor nc;
      nc = graph.selectedNodes();
      while (true) {
        if (nc.ok()) {
          selectedNodes.setBool(nc.node(), true);
          nc.next();
          if (!debug) {
            continue;
          }
        } else {
          graph.addDataProvider(curveEdgeRouter.getSelectedNodesKey(), selectedNodes);
        }
        if (debug) {
          break;
        }
        return;
      }
    }
    // applies routing to all edges
    curveEdgeRouter.setScope((byte)0);
  }

  /**
   * Restores the data changed by {@link #applyRouting(CurveEdgeRouter, Options)}.
   */
  private void restoreRouting(CurveEdgeRouter curveEdgeRouter, Options options) {
    Object scope = options.get(SCOPE_KEY);
    if (SCOPE_SELECTED_EDGES.equals(scope) || SCOPE_NODES_EDGES.equals(scope))
    {
      restoreDataProvider(getStageContext(), curveEdgeRouter.getSelectedEdgesKey());
      restoreDataProvider(getStageContext(), curveEdgeRouter.getSelectedNodesKey());
    }
  }

  /**
   * Creates the settings object and sets default values.
   * @return the settings object
   */
  protected Options createSettings() {
    // Index 0 in each enum makes all edges and the default connection style the initial choices;
    // both label options start as true.
    Options options = new Options(getName());
    options.addEnum(SCOPE_KEY, new String[] {
        SCOPE_ALL_EDGES, SCOPE_SELECTED_EDGES, SCOPE_NODES_EDGES,
    }, 0);
    options.addEnum(CONNECTION_STYLE_KEY, new String[] {
        this.CONNECTION_STYLE_DEFAULT, this.CONNECTION_STYLE_ORGANIC }, 0);
    options.addDouble(U_TURN_SYMMETRY_KEY, 0.0, 0.0, 1.0);
    options.addBoolean(CONSIDER_NODE_LABELS, true);
    options.addBoolean(CONSIDER_EDGE_LABELS, true);
    return options;
  }
}
