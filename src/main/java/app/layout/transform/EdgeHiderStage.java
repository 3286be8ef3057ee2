package app.layout.transform;

import app.reflect.DataMap;
import app.graph.Edge;
import app.graph.EdgeCursor;
import app.layout.LayoutDataGraph;
import app.layout.LayoutKeys;
import app.layout.LayoutModule;
import app.tools.EdgeHider;

/**
 * Layout stage that hides the edges flagged in the edge hide data map
 * before running the core layout.
 */
class EdgeHiderStage extends LayoutModule {
    private static final Object EDGE_HIDE_KEY = "y.module.BusRouterModule.EdgeHiderStage.EDGE_HIDE_DPKEY";

    EdgeHiderStage(LayoutKeys keys){
        super(keys);
    }

    public boolean canLayout(LayoutDataGraph graph){
        return isApplicable(graph);
    }

    public void doLayout(LayoutDataGraph graph){
        boolean debug = Flags.debugMode;
        DataMap hideMap = graph.getDataMap(EDGE_HIDE_KEY);
        EdgeHider hider = null;
        hiding:
        {
            // Without a hide map no hider is created, so layoutChildren still runs and nothing is
            // committed afterwards.
            if(hideMap != null){
                hider = new EdgeHider(graph);

                for(EdgeCursor cursor = graph.getEdges();cursor.valid();){
                    Edge edge = cursor.current();
                    if(debug)
                    	break hiding;
                    if(hideMap.getBool(edge)){
                        hider.hide(edge);
                    }
                    // The cursor is advanced only after the current edge has been checked and
                    // possibly hidden.
                    cursor.next();
                    if(debug)
                    	break;
                }
            }
            layoutChildren(graph);
        }
        // Commit runs after layoutChildren, so the children lay out the graph with the flagged
        // edges hidden.
        if(hider != null){
            hider.commit();
        }
    }
    /**
     * Determines the registry key used to access the edge hiding data map attached to the input graph.
     * @return the registry key used to access the edge hiding data map attached to the input graph.
     */
    static Object getEdgeHideKey(){
        return EDGE_HIDE_KEY;
    }
}
