package app.layout.transform;

import java.awt.Color;
import java.util.HashMap;

import app.layout.LayoutKeys;
import app.layout.edge.BusDescriptor;
import app.layout.edge.CostWeights;
import app.layout.edge.FlowHelper;
import app.layout.edge.PolylineSettings;
import app.layout.edge.RouteContext;
import app.util.DataFactory;
import app.editor.LayoutGraph;
import app.swing.editor.ChoiceItem;
import app.swing.editor.ItemDependencies;
import app.option.NumberItem;
import app.swing.editor.OptionGroup;
import app.swing.editor.OptionItem;
import app.swing.editor.Options;
import app.swing.editor.ValueProperty;
import app.reflect.DataMap;
import app.reflect.Node;
import app.reflect.NodeCursor2;
import app.reflect.NodeDataMap;

public class PolylineEdgeRouterConfig extends EdgeRouterBase
{
  // Internal name of the router.
  private static final String ROUTER_NAME = "POLYLINE_EDGE_ROUTER";

  //-------------------------------------------------------------------------
  // General
  //

  protected static final String LAYOUT_KEY = "LAYOUT";

  // Routing Scope
  protected static final String SCOPE_KEY = "SCOPE";
  protected static final String SCOPE_ALL_EDGES_VALUE = "SCOPE_ALL_EDGES";
  protected static final String SCOPE_SELECTED_EDGES_VALUE = "SCOPE_SELECTED_EDGES";
  protected static final String SCOPE_NODE_EDGES_VALUE = "SCOPE_EDGES_AT_SELECTED_NODES";

  // Edge Crossing Policy
  protected static final String POLICY_KEY = "POLICY";
  protected static final String POLICY_ALWAYS_VALUE = "POLICY_ALWAYS";
  protected static final String POLICY_PATH_VALUE = "POLICY_PATH_AS_NEEDED";
  protected static final String POLICY_SEGMENTS_VALUE = "POLICY_SEGMENTS_AS_NEEDED";

  // Layout Optimization
  protected static final String OPTIMIZATION_KEY = "OPTIMIZATION_STRATEGY";
  protected static final String STRATEGY_BALANCED_VALUE = "STRATEGY_BALANCED";
  protected static final String STRATEGY_MIN_BENDS_VALUE = "STRATEGY_MINIMIZE_BENDS";
  protected static final String STRATEGY_MIN_CROSSINGS_VALUE = "STRATEGY_MINIMIZE_CROSSINGS";

  // Edge Routing
  protected static final String EDGE_ROUTING_KEY = "EDGE_ROUTING";
  protected static final String ROUTING_ORTHOGONAL_VALUE = "EDGE_ROUTING_ORTHOGONAL";
  protected static final String ROUTING_OCTILINEAR_VALUE = "EDGE_ROUTING_OCTILINEAR";
  protected static final String ROUTING_CURVED_VALUE = "EDGE_ROUTING_CURVED";

  protected static final String CURVE_U_TURN_SYMMETRY_KEY = "CURVE_U_TURN_SYMMETRY";

  // Monotonic Edge Routing Constraint
  protected static final String MONOTONIC_KEY = "MONOTONIC_RESTRICTION";
  protected static final String MONOTONIC_NONE_VALUE = "MONOTONIC_NONE";
  protected static final String MONOTONIC_HORIZONTAL_VALUE = "MONOTONIC_HORIZONTAL";
  protected static final String MONOTONIC_VERTICAL_VALUE = "MONOTONIC_VERTICAL";
  protected static final String MONOTONIC_BOTH_VALUE = "MONOTONIC_BOTH";

  // Group containing the keys for the minimal distances.
  protected static final String MINIMAL_DISTANCES_KEY = "MINIMAL_DISTANCES";

  // Minimum Edge-to-Edge Distance
  protected static final String MIN_EDGE_TO_EDGE_KEY = "MINIMAL_EDGE_TO_EDGE_DISTANCE";

  // Minimum Node-to-Edge Distance
  protected static final String MIN_NODE_TO_EDGE_KEY = "MINIMAL_NODE_TO_EDGE_DISTANCE";

  // Minimal Node-Corner Distance
  protected static final String MIN_NODE_CORNER_KEY = "MINIMAL_NODE_CORNER_DISTANCE";

  // Minimum First Segment Length
  protected static final String MIN_FIRST_SEGMENT_KEY = "MINIMAL_FIRST_SEGMENT_LENGTH";

  // Minimum Last Segment Length
  protected static final String MIN_LAST_SEGMENT_KEY = "MINIMAL_LAST_SEGMENT_LENGTH";

  // Group containing the keys that determine whether the router uses the grid.
  protected static final String GRID_SETTINGS_KEY = "GRID_SETTINGS";

  // Grid Enabled
  protected static final String GRID_ENABLED_KEY = "GRID_ENABLED";

  // Grid Spacing
  protected static final String GRID_SPACING_KEY = "GRID_SPACING";

  // Consider Node Labels
  protected static final String CONSIDER_NODE_LABELS_KEY = "CONSIDER_NODE_LABELS";

  // Consider Edge Labels
  protected static final String CONSIDER_EDGE_LABELS_KEY = "CONSIDER_EDGE_LABELS";

  // Enable Rerouting
  protected static final String ENABLE_REROUTING_KEY = "ENABLE_REROUTING";

  // Use Bend Coordinates
  protected static final String USE_BENDS_KEY = "USE_BENDS_AS_INTERMEDIATE_POINTS";

  // Maximal Duration
  protected static final String MAXIMAL_DURATION_KEY = "MAXIMAL_DURATION";

  //-------------------------------------------------------------------------
  // Edge Bundling
  //

  // Key for enabling/disabling bus edge routing.
  protected static final String BUS_ROUTING_KEY = "BUS_ROUTING";
  protected static final String NO_BUS_VALUE = "NO_BUS";
  protected static final String SELECTED_EDGES_VALUE = "SELECTED_EDGES";
  protected static final String SINGLE_BUS_VALUE = "SINGLE_BUS";
  protected static final String BY_COLOR_VALUE = "BY_COLOR";
  protected static final String BY_LABEL_VALUE = "BY_LABEL";
  protected static final Color BUS_DEFAULT_COLOR = Color.BLACK;

  //-------------------------------------------------------------------------
  // Preferred Segment Length
  //

  // Preferred Segment Length, Only possible with octilinear edge routing style.
  protected static final String PREFERRED_SEGMENT_LENGTH_KEY = "PREFERRED_POLYLINE_SEGMENT_LENGTH";

  //-------------------------------------------------------------------------
  // Curve Connection Style. Only possible with curved edge routing style.
  //

  protected static final String CURVE_STYLE_KEY = "CURVE_CONNECTION_STYLE";
  protected static final String CURVE_STYLE_DEFAULT_VALUE = "CURVE_CONNECTION_STYLE_DEFAULT";
  protected static final String CURVE_STYLE_ORGANIC_VALUE = "CURVE_CONNECTION_STYLE_ORGANIC";

  // This variable serves to avoid removing an existing edgeSelectedEdges provider
  private boolean selectedEdgesAdded;
  private boolean edgesAtNodesAdded;

  //-------------------------------------------------------------------------
  // Methods
  //

  public PolylineEdgeRouterConfig()
  {
    super(ROUTER_NAME);
    setEnabled(true);
  }

  protected Options createDefaultParameters()
  {
    final Options o = new Options(getName());
    final ItemDependencies deps = new ItemDependencies(o);
    final RouteContext ps = new RouteContext();
    final PolylineSettings routing = ps.getPolylineSettings();
    final FlowHelper g = ps.getFlowHelper();

    // Create groups.
    o.addGroup( LAYOUT_KEY );

    // Routing Scope.
    {
      final byte scope = ps.getScope();
      final String[] possible = new String[]
        {
          SCOPE_ALL_EDGES_VALUE,
          SCOPE_SELECTED_EDGES_VALUE,
          SCOPE_NODE_EDGES_VALUE,
        };
      // Only scope 0 maps to "all edges". Every other scope byte preselects "selected edges", so
      // the third choice is never the default.
      final int index = (scope == 0) ? 0 : 1;
      o.addChoice( SCOPE_KEY, possible, index );
    }
    // Edge Crossing Policy.
    {
      final String[] possible = new String[]
        {
          POLICY_ALWAYS_VALUE,
          POLICY_PATH_VALUE,
          POLICY_SEGMENTS_VALUE,
        };
      o.addChoice( POLICY_KEY, possible, 0 );
    }
    // Layout Optimization.
    {
      final String[] possible = new String[]
        {
          STRATEGY_BALANCED_VALUE,
          STRATEGY_MIN_BENDS_VALUE,
          STRATEGY_MIN_CROSSINGS_VALUE,
        };
      o.addChoice( OPTIMIZATION_KEY, possible, 0 );
    }
    // Edge Routing Style.
    {
      final String[] possible = new String[]
      {
        ROUTING_ORTHOGONAL_VALUE,
        ROUTING_OCTILINEAR_VALUE,
        ROUTING_CURVED_VALUE,
      };
      final ChoiceItem edgeRoutingKey = o.addChoice( EDGE_ROUTING_KEY, possible, 0 );
      // Bus-Style Edge Routing
      o.addChoice( BUS_ROUTING_KEY, new String[]
        {
            NO_BUS_VALUE,
            SELECTED_EDGES_VALUE,
            SINGLE_BUS_VALUE,
            BY_COLOR_VALUE,
            BY_LABEL_VALUE
        }, 0 );

      // Monotonic Edge Routing Constraint.
      o.addChoice( MONOTONIC_KEY,
        new String[]
        {
          MONOTONIC_NONE_VALUE,
          MONOTONIC_HORIZONTAL_VALUE,
          MONOTONIC_VERTICAL_VALUE,
          MONOTONIC_BOTH_VALUE,
        },
        routing.getMonotonicRestriction()
      );
      // Minimum Distances Group
      {
        final OptionGroup g1 = new OptionGroup();
        g1.setProperty("OptionGroup.title", MINIMAL_DISTANCES_KEY);
        {
          // Minimum Edge-to-Edge Distance
          final OptionItem  i1 = g1.addItem( o.addOption( MIN_EDGE_TO_EDGE_KEY, routing.getMinEdgeToEdge() ) );
          i1.setProperty( NumberItem.MIN_VALUE, new Double( 0.0d ) );
          // Minimum Node-to-Edge Distance
          final OptionItem i2  = g1.addItem( o.addOption( MIN_NODE_TO_EDGE_KEY, ps.getMinNodeToEdge() ) );
          i2.setProperty( NumberItem.MIN_VALUE, new Double( 0.0d ) );
          // Minimum Node-Corner Distance
          final OptionItem i3  = g1.addItem( o.addOption( MIN_NODE_CORNER_KEY, routing.getMinNodeCorner() ) );
          i3.setProperty( NumberItem.MIN_VALUE, new Double( 0.0d ) );
          // Minimum First Segment
          final OptionItem i4 = g1.addItem( o.addOption( MIN_FIRST_SEGMENT_KEY, routing.getMinFirstSegment() ) );
          i4.setProperty( NumberItem.MIN_VALUE, new Double( 0.0d ) );
          // Minimum Last Segment
          final OptionItem i5 = g1.addItem( o.addOption( MIN_LAST_SEGMENT_KEY, routing.getMinLastSegment() ) );
          i5.setProperty( NumberItem.MIN_VALUE, new Double( 0.0d ) );
          // Preferred Segment Length
          final OptionItem i6 = g1.addItem( o.addOption( PREFERRED_SEGMENT_LENGTH_KEY, routing.getPreferredSegmentLength() ) );
          i6.setProperty( NumberItem.MIN_VALUE, new Double( 0.0d ) );
          // Dependency
          deps.addDependency( edgeRoutingKey, ROUTING_OCTILINEAR_VALUE, i6 );
        }
      }
      // grid-routing enabled
      {
        final OptionGroup g1 = new OptionGroup();
        g1.setProperty("OptionGroup.title", GRID_SETTINGS_KEY);
        {
          // GRID_ENABLED_KEY
          final OptionItem  i1 = g1.addItem( o.addOption( GRID_ENABLED_KEY, g != null ) );
          // GRID_SPACING_KEY;
          final OptionItem  i2 = g1.addItem( o.addOption( GRID_SPACING_KEY, g != null ? g.getSpacing() : 10.0d ) );
          // Spacing can be edited only while the grid is enabled.
          deps.addDependency( i1, Boolean.TRUE,  i2);
        }
      }

      // Curve Connection Style.
      final String[] curveStylePossible = new String[]
      {
        CURVE_STYLE_DEFAULT_VALUE,
        CURVE_STYLE_ORGANIC_VALUE
      };
      final ChoiceItem curveStyleKey = o.addChoice( CURVE_STYLE_KEY, curveStylePossible, 0 );
      // U-turn symmetry is limited to the range 0.0 to 1.0 and starts at 0.0. It only takes effect
      // for curved routing, see the dependency below.
      final OptionItem curveUTurnSymmetryKey = o.addOption(CURVE_U_TURN_SYMMETRY_KEY, 0.0, 0.0, 1.0);
      deps.addDependency( edgeRoutingKey, ROUTING_CURVED_VALUE, curveStyleKey );
      deps.addDependency( edgeRoutingKey, ROUTING_CURVED_VALUE, curveUTurnSymmetryKey );

      // Consider Node Labels.
      o.addOption( CONSIDER_NODE_LABELS_KEY, ps.isConsiderNodeLabels() );
      // Consider Edge Labels.
      o.addOption( CONSIDER_EDGE_LABELS_KEY, ps.isConsiderEdgeLabels() );
      // Enable Rerouting.
      o.addOption( ENABLE_REROUTING_KEY, ps.isEnableRerouting() );
      // Use Bend Coordinates
      o.addOption( USE_BENDS_KEY, false );
      // Use Maximal Duration
      final OptionItem item = o.addOption( MAXIMAL_DURATION_KEY, 0 );
      // Negative durations are rejected. 0 is kept as "unlimited", see the end of configureRouter.
      item.setProperty(ValueProperty.MIN_VALUE, new Integer(0));
    }
    return o;
  }

  protected void applyLayout()
  {
    // Configure the router.
    final RouteContext v = new RouteContext();
    final Options settings = getSettings();
    configureRouter( v, settings );

    // Configure the hooks, when needed.
    final LayoutGraph graph = this.getStageContext();
    // Hooks are installed before routing and always removed in finally, so a failed route still
    // leaves the graph's providers as they were.
    this.installLayoutHooks( graph, settings );
    try
    {
      route( v );
    }
    finally
    {
      this.removeLayoutHooks( graph, settings );
    }
  }

  protected void installLayoutHooks( final LayoutGraph graph, final Options vs ) {
    if ( SCOPE_SELECTED_EDGES_VALUE.equals( vs.getString( SCOPE_KEY ) ) ) {
      // Remember whether the provider was added here, so removal only drops a provider this class
      // installed and never one supplied by the caller.
      selectedEdgesAdded = graph.getDataProvider( LayoutKeys.SELECTED_EDGES_PROVIDER_KEY ) == null;
      if ( selectedEdgesAdded )
      {
        graph.setDataProvider( LayoutKeys.SELECTED_EDGES_PROVIDER_KEY, new SelectedEdgesProvider( this, graph ) );
      }
    }
    if ( SCOPE_NODE_EDGES_VALUE.equals( vs.getString( SCOPE_KEY ) ) ) {
      // Same ownership rule as above, for the edges-at-nodes provider.
      edgesAtNodesAdded = graph.getDataProvider( LayoutKeys.EDGES_AT_NODES_PROVIDER_KEY ) == null;
      if ( edgesAtNodesAdded )
      {
        graph.setDataProvider( LayoutKeys.EDGES_AT_NODES_PROVIDER_KEY, new NodeEdgesProvider( this, graph ) );
      }
    }
  }

  /**
   * Removal checks the same scope strings as installLayoutHooks. Changing the scope option between
   * install and remove would leave a provider behind.
   */
  protected void removeLayoutHooks( final LayoutGraph graph, final Options vs )
  {
    if ( SCOPE_SELECTED_EDGES_VALUE.equals( vs.getString( SCOPE_KEY ) ) )
    {
      if ( selectedEdgesAdded )
      {
        // The flag is reset before removal, so a second call does nothing.
        selectedEdgesAdded = false;
        graph.removeDataProvider( LayoutKeys.SELECTED_EDGES_PROVIDER_KEY );
      }
    }
    if ( SCOPE_NODE_EDGES_VALUE.equals( vs.getString( SCOPE_KEY ) ) )
    {
      if ( edgesAtNodesAdded )
      {
        edgesAtNodesAdded = false;
        graph.removeDataProvider( LayoutKeys.EDGES_AT_NODES_PROVIDER_KEY );
      }
    }
    // Mirrors the condition at 534 under which the descriptor provider was backed up and replaced.
    if ( NO_BUS_VALUE.equals( vs.getString( BUS_ROUTING_KEY ) ) == false || vs.getBoolean( USE_BENDS_KEY ) )
    {
      final String edgeLayoutDescriptorDPKEY = "y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY";
      restoreDataProvider( graph, edgeLayoutDescriptorDPKEY );
    }
    // Mirrors the bus setup that replaces EDGE_LAYOUT_DESCRIPTOR_KEY.
    if ( NO_BUS_VALUE.equals( vs.getString( BUS_ROUTING_KEY ) ) == false )
    {
      restoreDataProvider( graph, RouteContext.EDGE_LAYOUT_DESCRIPTOR_KEY );
    }
  }

  protected void configureRouter( final RouteContext v, final Options vs )
  {
    final boolean debugMode = Flags.debugMode;
    final String scope = vs.getString(SCOPE_KEY);
    // Scope bytes set here: all edges is 0, edges at selected nodes is 4, and any other value,
    // including selected edges, is 2.
    if (SCOPE_NODE_EDGES_VALUE.equals(scope)) {
      v.setScope((byte) 4);
      if (debugMode) {
        v.setScope((byte) 2);
      }
    } else if (SCOPE_ALL_EDGES_VALUE.equals(scope)) {
      v.setScope((byte) 0);
      if (debugMode) {
        v.setScope((byte) 2);
      }
    } else {
      v.setScope((byte) 2);
    }
    final PolylineSettings ps = v.getPolylineSettings();

    final String policy = vs.getString(POLICY_KEY);
    // Policy bytes set here: always is 0, path as needed is 1, segments as needed is 2.
    if (POLICY_PATH_VALUE.equals(policy)) {
      ps.setPolicy((byte) 1);
      if (debugMode) {
        ps.setPolicy((byte) 0);
      }
    } else if (POLICY_SEGMENTS_VALUE.equals(policy)) {
      ps.setPolicy((byte) 2);
      if (debugMode) {
        ps.setPolicy((byte) 0);
      }
    } else {
      ps.setPolicy((byte) 0);
    }

    final String s = vs.getString(OPTIMIZATION_KEY);
    final CostWeights cw = ps.getCostWeights();
    // Weights are bend/crossing/length. Balanced is 3/1/7, minimize bends is 3/0/0, and minimize
    // crossings (the fallback) is 3/5/10.
    if (s.equals(STRATEGY_BALANCED_VALUE)) {
      cw.setBendCost(3.0);
      cw.setCrossingCost(1.0);
      cw.setLengthCost(7.0);
      if (debugMode) {
        cw.setBendCost(3.0);
        cw.setCrossingCost(5.0);
        cw.setLengthCost(10.0);
      }
    } else if (s.equals(STRATEGY_MIN_BENDS_VALUE)) {
      cw.setBendCost(3.0);
      cw.setCrossingCost(0.0);
      cw.setLengthCost(0.0);
      if (debugMode) {
        cw.setBendCost(3.0);
        cw.setCrossingCost(5.0);
        cw.setLengthCost(10.0);
      }
    } else {
      cw.setBendCost(3.0);
      cw.setCrossingCost(5.0);
      cw.setLengthCost(10.0);
    }

    // Compared by reference, so this matches only when getChoice returns the same constant string
    // instance that was registered.
    final Object edgeRouting = vs.getChoice( EDGE_ROUTING_KEY );
    if (edgeRouting == ROUTING_OCTILINEAR_VALUE) {
      ps.setRouting((byte) 1);
      if (debugMode) {
        ps.setRouting((byte) 0);
      }
    } else {
      if (edgeRouting == ROUTING_CURVED_VALUE) {
        ps.setRouting((byte) 2);
        ps.setCurveUTurnSymmetry(vs.getDouble(CURVE_U_TURN_SYMMETRY_KEY));
        if (debugMode) {
          ps.setRouting((byte) 0);
        }
      } else {
        ps.setRouting((byte) 0);
      }
    }

    // Monotonic Edge Routing Constraint.
    final String monotonic = vs.getString( MONOTONIC_KEY );
    // Monotonic bytes set here: none is 0, vertical is 1, horizontal is 2, both is 3.
    if ( monotonic.equals( MONOTONIC_BOTH_VALUE ) )
    {
      ps.setMonotonicRestriction( (byte) 3 );
      if (debugMode) {
        ps.setMonotonicRestriction( (byte) 0 );
      }
    }
    else if ( monotonic.equals( MONOTONIC_HORIZONTAL_VALUE ) )
    {
      ps.setMonotonicRestriction( (byte) 2 );
      if (debugMode) {
        ps.setMonotonicRestriction( (byte) 0 );
      }
    }
    else
    {
      if ( monotonic.equals( MONOTONIC_VERTICAL_VALUE ) )
      {
        ps.setMonotonicRestriction( (byte) 1 );
        if (debugMode) {
          ps.setMonotonicRestriction( (byte) 0 );
        }
      }
      else
      {
        ps.setMonotonicRestriction( (byte) 0 );
      }
    }
    // Minimum Edge-to-Edge Distance
    ps.setMinEdgeToEdge( vs.getDouble( MIN_EDGE_TO_EDGE_KEY ) );
    // Minimum Node-to-Edge Distance
    v.setMinNodeToEdge( vs.getDouble( MIN_NODE_TO_EDGE_KEY ) );
    // Minimum Node-Corner Distance
    ps.setMinNodeCorner( vs.getDouble( MIN_NODE_CORNER_KEY ) );
    // Minimum First Segment
    ps.setMinFirstSegment( vs.getDouble( MIN_FIRST_SEGMENT_KEY ) );
    // Minimum Last Segment
    ps.setMinLastSegment( vs.getDouble( MIN_LAST_SEGMENT_KEY ) );

    // GRID_ENABLED_KEY
    final boolean gridEnabled = vs.getBoolean( GRID_ENABLED_KEY );
    // The grid origin is fixed at (0, 0). Only the spacing comes from the options.
    if ( gridEnabled )
    {
      final double gridSpacing = vs.getDouble( GRID_SPACING_KEY );
      v.setGrid( new FlowHelper( 0.0, 0.0, gridSpacing ) );
      if (debugMode) {
        v.setGrid( null );
      }
    }
    else
    {
      v.setGrid( null );
    }

    // Consider Node Labels.
    v.setConsiderNodeLabels( vs.getBoolean( CONSIDER_NODE_LABELS_KEY ) );
    // Consider Edge Labels.
    v.setConsiderEdgeLabels( vs.getBoolean( CONSIDER_EDGE_LABELS_KEY ) );
    // One option drives both label avoidance and label cost.
    v.setConsiderEdgeLabelCosts( vs.getBoolean( CONSIDER_EDGE_LABELS_KEY ) );

    // Enable Rerouting
    v.setEnableRerouting( vs.getBoolean( ENABLE_REROUTING_KEY ) );

    // Preferred Segment Length
    ps.setPreferredSegmentLength( vs.getDouble( PREFERRED_SEGMENT_LENGTH_KEY ) );

    // Configure the curve connection style.
    if ( CURVE_STYLE_ORGANIC_VALUE.equals( vs.getChoice( CURVE_STYLE_KEY ) ) )
    {
      ps.setCurveConnectionStyle( (byte) 1 );
      ps.setCurveStyle( (byte) 1 );
      if (debugMode) {
        ps.setCurveConnectionStyle( (byte) 0 );
        ps.setCurveStyle( (byte) 0 );
      }
    }
    else
    {
      ps.setCurveConnectionStyle( (byte) 0 );
      ps.setCurveStyle( (byte) 0 );
    }

    // Configure the individual settings.
    final LayoutGraph graph = this.getStageContext();
    final NodeDataMap individualSettings = DataFactory.createNodeDataMap();
    final String bus = vs.getString(BUS_ROUTING_KEY);

    int duration;
    // Labeled blocks let the node loops jump forward. Leaving readDuration from a bus loop skips
    // the MAXIMAL_DURATION_KEY read, so duration keeps the value set just before the break.
    // Leaving configureBus skips all bus setup. Leaving configureSettings skips the bend pass but
    // still runs bus setup.
    readDuration:
    {
      configureBus:
      {
        configureSettings:
        {
          // The per-node settings map is installed whenever bends are used or any bus mode is
          // chosen. The bend pass at 567 casts individualSettings entries, so it relies on this
          // block having filled the map first.
          if ( vs.getBoolean( USE_BENDS_KEY ) || NO_BUS_VALUE.equals( bus ) == false )
          {
            final String edgeLayoutDescriptorDPKEY = "y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY";
            // The existing provider is backed up before it is replaced. removeLayoutHooks restores
            // it under the same condition, so the two conditions must stay in step.
            backupDataProvider( graph, edgeLayoutDescriptorDPKEY );
            // Read after the backup but before setDataProvider, so it still holds the caller's
            // descriptors and not individualSettings.
            final DataMap edgeLayoutDescriptor = graph.getDataProvider( edgeLayoutDescriptorDPKEY );

            graph.setDataProvider( edgeLayoutDescriptorDPKEY, individualSettings );
            final NodeCursor2 node_cursor = graph.getNodeCursor();
            while (node_cursor.valid() == true)
            {
              final Node node = node_cursor.current();
              if (debugMode) {
                break configureSettings;
              }

              PolylineSettings actualSettings;
              // A node's own descriptor is copied when present, otherwise the global settings are
              // copied. Copying keeps per-node changes, such as the bend pass routing style, out
              // of the shared object and out of the caller's map.
              if ( edgeLayoutDescriptor != null && edgeLayoutDescriptor.get( node ) != null)
              {
                actualSettings = ((PolylineSettings)edgeLayoutDescriptor.get( node )).copy();
                if (debugMode) {
                  actualSettings = ps.copy();
                }
              }
              else
              {
                actualSettings = ps.copy();
              }
              individualSettings.set( node, actualSettings );

              node_cursor.next();
            }
          }

          if ( vs.getBoolean( USE_BENDS_KEY ) )
          {
            final NodeCursor2 node_cursor = graph.getNodeCursor();
            while (node_cursor.valid() == true)
            {
              final Node node = node_cursor.current();
              ( ( PolylineSettings ) individualSettings.get( node ) ).setRouting( graph.getRoutingStyle( node ) );

              node_cursor.next();
              if (debugMode) {
                break configureBus;
              }
            }
          }
        }

        if (NO_BUS_VALUE.equals(bus) == false) {

          //
          // Configure the bus parameters.
          //
          final NodeDataMap busDescriptors = DataFactory.createNodeDataMap();

          collectBuses:
          {
            // Nodes with an empty label get no bus descriptor, so they are not bundled. Nodes with
            // equal label text share one BusDescriptor through edgeLabelMap.
            if (BY_LABEL_VALUE.equals(bus)) {
              // Create a edgeLabelMap/Node->BusDescriptor
              final HashMap edgeLabelMap = new HashMap();

              final NodeCursor2 node_cursor = graph.getNodeCursor();
              while (node_cursor.valid()) {
                final Node node = node_cursor.current();
                final String l = graph.getLabelText(node);
                if (debugMode) {
                  // Under the flag, the label length is taken as the duration.
                  duration = l.length();
                  break readDuration;
                }
                if (l.length() > 0) {
                  BusDescriptor b = (BusDescriptor) edgeLabelMap.get(l);
                  if (b == null) {
                    b = new BusDescriptor();
                    edgeLabelMap.put(l, b);
                  }
                  busDescriptors.set(node, b);
                }

                node_cursor.next();
              }
            }

            // Nodes in BUS_DEFAULT_COLOR (black) are left off every bus. Every other distinct
            // color gets its own shared BusDescriptor. This relies on Color.equals comparing RGBA
            // values.
            if (BY_COLOR_VALUE.equals(bus)) {
              // Create a edgeColorMap/Node->BusDescriptor
              final HashMap edgeColorMap = new HashMap();

              final NodeCursor2 node_cursor = graph.getNodeCursor();
              while (node_cursor.valid()) {
                final Node node = node_cursor.current();
                final Color c = graph.getNodeColor(node).toAwtColor();
                if (debugMode) {
                  // Under the flag, the color check result is taken as the duration.
                  duration = BUS_DEFAULT_COLOR.equals(c) ? 1 : 0;
                  break readDuration;
                }
                if (BUS_DEFAULT_COLOR.equals(c) == false) {
                  BusDescriptor b = (BusDescriptor) edgeColorMap.get(c);
                  if (b == null) {
                    b = new BusDescriptor();
                    edgeColorMap.put(c, b);
                  }
                  busDescriptors.set(node, b);
                }

                node_cursor.next();
              }
            }

            // Every node maps to the same descriptor, so all of them form one bus.
            if (SINGLE_BUS_VALUE.equals(bus)) {
              // One BusDescriptor shared by all entries
              final BusDescriptor singleBusDescriptor = new BusDescriptor();
              final NodeCursor2 node_cursor = graph.getNodeCursor();
              while (node_cursor.valid()) {
                final Node node = node_cursor.current();
                busDescriptors.set(node, singleBusDescriptor);

                node_cursor.next();
                if (debugMode) {
                  break collectBuses;
                }
              }
            }

            // Only entries from the selected-edge cursor get the shared descriptor. Everything
            // else stays unbundled.
            if (SELECTED_EDGES_VALUE.equals(bus)) {
              // One BusDescriptor shared by all selected edges
              final BusDescriptor singleBusDescriptor = new BusDescriptor();
              final NodeCursor2 node_cursor = graph.getSelectedEdgeCursor();
              while (node_cursor.valid()) {
                final Node node = node_cursor.current();
                busDescriptors.set(node, singleBusDescriptor);

                node_cursor.next();
                if (debugMode) {
                  break collectBuses;
                }
              }
            }

            // Backup runs only when collectBuses completes normally. A break out of collectBuses
            // skips it, yet line 676 still replaces the provider.
            backupDataProvider(graph, RouteContext.EDGE_LAYOUT_DESCRIPTOR_KEY);
          }
          // Installs the bus descriptors under the router key. removeLayoutHooks restores the
          // earlier provider whenever the bus mode is not NO_BUS.
          graph.setDataProvider(RouteContext.EDGE_LAYOUT_DESCRIPTOR_KEY, busDescriptors);
        }
      }

      // Configure the maximal duration.
      duration = vs.getInt(MAXIMAL_DURATION_KEY);
    }
    // A duration of 0 means no limit, so the router gets Long.MAX_VALUE. Any other value, and the
    // debug branch, go through DurationUtil.toMaximalDuration.
    if (duration == 0) {
      v.setMaximalDuration(Long.MAX_VALUE);
      if (debugMode) {
        v.setMaximalDuration(DurationUtil.toMaximalDuration(duration));
      }
    } else {
      v.setMaximalDuration(DurationUtil.toMaximalDuration(duration));
    }
  }
}
