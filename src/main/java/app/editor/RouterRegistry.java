package app.editor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A registry of named contexts of the objects involved in routing the
 * edges of a graph.
 * 
<p>
 * Contexts can be registered to be applied on demand.
 */
public final class RouterRegistry {

    //the default context.
    private final RouterContext defaultContext;
    
    //the other contexts.
    Map contexts;
    
    /**
     * A read-only live view of the keys of contexts; it follows later register and unregister
     * calls, and callers cannot change the map through it.
     */
    Set contextNames;
    
    /**
     * Creates an instance of the registry; {@link GraphModel#getRouterRegistry()} holds the shared one.
     */
    RouterRegistry() {
        
        // The default context is never put in contexts, so lookup, attach and getContextNames do
        // not see it unless a context is registered under the same name.
        defaultContext = new RouterContext("DEFAULT");
        
        //create default handler context.
        defaultContext.bendHandler = new DefaultBendHandler();
        defaultContext.pathCalculator = new DefaultPathCalculator();
        
        contexts = new HashMap();
        
        // The view is bound to this map instance; if contexts is replaced, contextNames keeps
        // showing the old map.
        contextNames = 
        Collections.unmodifiableSet(contexts.keySet());
    }
    
    /**A convenience method to create the default bend handling context*/
    public Map createDefaultMap() {
        // Each call builds a new map with new instances, so a caller may change it before passing
        // it to register.
        Map m = new HashMap();
        {
            m.put(BendHandler.class, new DefaultBendHandler());
            m.put(PathCalculator.class, new DefaultPathCalculator());
            
            return m;
        }
    }
    
    /**
     * Registers a router map with the given name.
     * 
<p>
     * NOTE: in the given map, each instance is mapped from its type, like
     * {BendCreator.class -> BendCreator} and so on.
     * 
<p>
     * REQUIREMENT for handlers:
     * Both a PathCalculator and a BendHandler must be mapped.
     */
    public void register(String name, Map routerMap) {
        
        // Every entry is optional except the two checked below; a missing type leaves its field
        // null, and lookup then returns null for it.
        RouterContext c = new RouterContext(name);
        
        {
            c.bendCreator = (BendCreator)routerMap.get(BendCreator.class);
        }
        {
            c.bendRemover = (BendRemover)routerMap.get(BendRemover.class);
        }
        {
            c.bendMover = (BendMover)routerMap.get(BendMover.class);
        }
        {
            c.portAdjuster = (PortAdjuster)routerMap.get(PortAdjuster.class);
        }
        {
            c.edgeSplitter = (EdgeSplitter)routerMap.get(EdgeSplitter.class);
        }
        {
            c.pathCalculator = (PathCalculator)routerMap.get(PathCalculator.class);
        }
        {
            c.pathOptimizer = (PathOptimizer)routerMap.get(PathOptimizer.class);
        }
        {
            c.routeValidator = (RouteValidator)routerMap.get(RouteValidator.class);
        }
        {
            c.segmentMerger = (SegmentMerger)routerMap.get(SegmentMerger.class);
        }
        {
            c.cornerSmoother = (CornerSmoother)routerMap.get(CornerSmoother.class);
        }
        {
            c.bendHandler = (BendHandler)routerMap.get(BendHandler.class);
        }
        {
            c.portMatcher = (PortMatcher)routerMap.get(PortMatcher.class);
        }
        {
            c.gridAligner = (GridAligner)routerMap.get(GridAligner.class);
        }
        { 
            c.contextListener = (ContextListener)routerMap.get(ContextListener.class);
        }
        {
            c.loopRouter = (LoopRouter)routerMap.get(LoopRouter.class);
        }
        {
            c.routeFinisher = (RouteFinisher)routerMap.get(RouteFinisher.class);
        }
        // Checked only after all fields are read and before storing, so a map missing either type
        // leaves the registry unchanged; if both are missing, the PathCalculator message is
        // thrown.
        if (c.pathCalculator == null) {
            throw new IllegalArgumentException(
            "Need PathCalculator instance!");
        }
        else if (c.bendHandler == null) {
            throw new IllegalArgumentException(
            "Need BendHandler instance!");
        }
        // Registering an existing name replaces its entry; graphs already attached are not
        // touched.
        contexts.put(name, c);
    }

    /**
     * Looks up the specified context's instance that conforms to the given 
     * type. The type must now be one of the listed classes.
     */
    public Object lookup(String context, Class type) {
        
        // An unknown name, an unlisted type and an unset entry all give null. Types are compared
        // by identity, so a subtype of a listed class never matches.
        RouterContext c = (RouterContext)contexts.get(context);
        
        if (c != null) {
            
            if (type == BendCreator.class) {
                return c.bendCreator;
            } else if (type == BendRemover.class) {
                return c.bendRemover;
            } else if (type == BendMover.class) {
                return c.bendMover;
            } else if (type == PortAdjuster.class) {
                return c.portAdjuster;
            } else if (type == EdgeSplitter.class) {
                return c.edgeSplitter;
            } else if (type == PathCalculator.class) {
                return c.pathCalculator;
            } else if (type == PathOptimizer.class) {
                return c.pathOptimizer;
            } else if (type == RouteValidator.class) {
                return c.routeValidator;
            } else if (type == SegmentMerger.class) {
                return c.segmentMerger;
            } else if (type == CornerSmoother.class) {
                return c.cornerSmoother;
            } else if (type == BendHandler.class) {
                return c.bendHandler;
            } else if (type == PortMatcher.class) {
                return c.portMatcher;
            } else if (type == GridAligner.class) {
                return c.gridAligner;
            } else if (type == ContextListener.class) {
                return c.contextListener;
            } else if (type == LoopRouter.class) {
                return c.loopRouter;
            } else if (type == RouteFinisher.class) {
                return c.routeFinisher;
            }
        }
        //nothing found
        return null;
    }

    //gets the default context (since it's not in the map, explicitly).
    RouterContext getDefaultContext() {
        return defaultContext;
    }

    /**
     * Attaches the specified context to the given graph structure.
     */
    public void attach(GraphModel graph, String context) {
        
        // Unlike lookup, an unknown name here throws instead of returning null.
        RouterContext c = (RouterContext)contexts.get(context);
        
        if (c == null) {
            throw new IllegalArgumentException();
        }
        //if the model previously used this same context, nothing needs doing.
        else if (GraphModel.routerContextOf(graph) != c) {
            
            //save the context in the graph.
            GraphModel.setRouterContext(graph, c);
            
            //update the listening host.
            if (GraphModel.routerContextOf(graph).contextListener != null) {
                
                // The listener is attached only after the graph holds the new context, and before
                // the change is signalled.
                GraphModel.routerContextOf(graph).contextListener.attachTo(graph);
            }
            
            //and signal the change.
            graph.routerContextChanged();
            
            if (EditorView.breakEarly) {
                throw new IllegalArgumentException();
            }
        }
    }

    public Set getContextNames() {
        return contextNames;
    }

    public void unregister(String context) {
        // Removing a name does not detach graphs using that context; an absent name does nothing.
        contexts.remove(context);
    }
}
