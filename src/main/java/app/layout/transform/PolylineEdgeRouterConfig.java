/*
 * Builds and applies the settings for a polyline edge router. createDefaultParameters fills an
 * Options set with choices, numeric limits and enable-dependencies, taking most defaults from a
 * freshly constructed RouteContext. applyLayout then copies the user's chosen Options into a new
 * RouteContext through configureRouter and routes with it. Around the route call it installs scope
 * data providers and later removes or restores every provider it changed. When Flags.debugMode is
 * set, most chosen values are replaced by a base value, usually code 0, and the per-edge and bus
 * setup is cut short by labeled breaks.
 */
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

/**
 * The boolean fields carry state from installLayoutHooks to removeLayoutHooks within one
 * applyLayout call, so one instance should not run overlapping layouts.
 */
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
  /**
   * Choice order matters: createDefaultParameters picks the default by position in the array built
   * from these values.
   */
  protected static final String SCOPE_ALL_EDGES_VALUE = "SCOPE_ALL_EDGES";
  protected static final String SCOPE_SELECTED_EDGES_VALUE = "SCOPE_SELECTED_EDGES";
  protected static final String SCOPE_NODE_EDGES_VALUE = "SCOPE_EDGES_AT_SELECTED_NODES";

  // Edge Crossing Policy
  protected static final String POLICY_KEY = "POLICY";
  /**
   * configureRouter maps these to policy codes 0, 1 and 2; any other string also gives 0.
   */
  protected static final String POLICY_ALWAYS_VALUE = "POLICY_ALWAYS";
  protected static final String POLICY_PATH_VALUE = "POLICY_PATH_AS_NEEDED";
  protected static final String POLICY_SEGMENTS_VALUE = "POLICY_SEGMENTS_AS_NEEDED";

  // Layout Optimization
  protected static final String OPTIMIZATION_KEY = "OPTIMIZATION_STRATEGY";
  /**
   * Each strategy selects a fixed set of bend, crossing and length cost weights in
   * configureRouter.
   */
  protected static final String STRATEGY_BALANCED_VALUE = "STRATEGY_BALANCED";
  protected static final String STRATEGY_MIN_BENDS_VALUE = "STRATEGY_MINIMIZE_BENDS";
  protected static final String STRATEGY_MIN_CROSSINGS_VALUE = "STRATEGY_MINIMIZE_CROSSINGS";

  // Edge Routing
  protected static final String EDGE_ROUTING_KEY = "EDGE_ROUTING";
  /**
   * Orthogonal, octilinear and curved become routing codes 0, 1 and 2 in configureRouter.
   */
  protected static final String ROUTING_ORTHOGONAL_VALUE = "EDGE_ROUTING_ORTHOGONAL";
  protected static final String ROUTING_OCTILINEAR_VALUE = "EDGE_ROUTING_OCTILINEAR";
  protected static final String ROUTING_CURVED_VALUE = "EDGE_ROUTING_CURVED";

  /**
   * Read only when curved routing is chosen; the option editor limits it to the range 0.0 to 1.0.
   */
  protected static final String CURVE_U_TURN_SYMMETRY_KEY = "CURVE_U_TURN_SYMMETRY";

  // Monotonic Edge Routing Constraint
  protected static final String MONOTONIC_KEY = "MONOTONIC_RESTRICTION";
  /**
   * configureRouter maps none, vertical, horizontal and both to codes 0, 1, 2 and 3, which is not
   * the array order used in createDefaultParameters.
   */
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
  /**
   * Any value other than NO_BUS makes configureRouter replace the edge descriptor providers, and
   * removeLayoutHooks restores them.
   */
  protected static final String NO_BUS_VALUE = "NO_BUS";
  protected static final String SELECTED_EDGES_VALUE = "SELECTED_EDGES";
  protected static final String SINGLE_BUS_VALUE = "SINGLE_BUS";
  protected static final String BY_COLOR_VALUE = "BY_COLOR";
  protected static final String BY_LABEL_VALUE = "BY_LABEL";
  /**
   * Under BY_COLOR, edges in this color are left out of every bus.
   */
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
  /**
   * Organic sets both curve codes to 1; default, or any other value, sets them to 0.
   */
  protected static final String CURVE_STYLE_DEFAULT_VALUE = "CURVE_CONNECTION_STYLE_DEFAULT";
  protected static final String CURVE_STYLE_ORGANIC_VALUE = "CURVE_CONNECTION_STYLE_ORGANIC";

  // This variable serves to avoid removing an existing edgeSelectedEdges provider
  private boolean selectedEdgesAdded;
  /**
   * True only when installLayoutHooks created the edges-at-nodes provider itself, so
   * removeLayoutHooks never removes one that was already on the graph.
   */
  private boolean edgesAtNodesAdded;

  //-------------------------------------------------------------------------
  // Methods
  //

  public PolylineEdgeRouterConfig()
  {
    // The name passed here is what getName returns when the Options set is created.
    super(ROUTER_NAME);
    setEnabled(true);
  }

  /**
   * The RouteContext built here is used only to read default values and is then discarded. Every
   * item goes into the LAYOUT group, and the two OptionGroups only arrange items that were already
   * added to options.
   */
  protected Options createDefaultParameters()
  {
    final Options options = new Options(getName());
    final ItemDependencies deps = new ItemDependencies(options);
    final RouteContext context = new RouteContext();
    final PolylineSettings polylineSettings = context.getPolylineSettings();
    // A null FlowHelper means the grid is off by default; it also decides the grid defaults
    // further down.
    final FlowHelper grid = context.getFlowHelper();

    // Create groups.
    options.addGroup( LAYOUT_KEY );

    // Routing Scope.
    {
      final byte scope = context.getScope();
      final String[] possible = new String[]
        {
          SCOPE_ALL_EDGES_VALUE,
          SCOPE_SELECTED_EDGES_VALUE,
          SCOPE_NODE_EDGES_VALUE,
        };
      // Scope code 0 selects index 0, all edges. Any other code, such as 2 or 4, selects index 1,
      // selected edges, so the default can never show the edges-at-nodes choice.
      final int index = (scope == 0) ? 0 : 1;
      options.addChoice( SCOPE_KEY, possible, index );
    }
    // Edge Crossing Policy.
    {
      final String[] possible = new String[]
        {
          POLICY_ALWAYS_VALUE,
          POLICY_PATH_VALUE,
          POLICY_SEGMENTS_VALUE,
        };
      // All three choices default to their first entry, so the policy starts as always.
      options.addChoice( POLICY_KEY, possible, 0 );
    }
    // Layout Optimization.
    {
      final String[] possible = new String[]
        {
          STRATEGY_BALANCED_VALUE,
          STRATEGY_MIN_BENDS_VALUE,
          STRATEGY_MIN_CROSSINGS_VALUE,
        };
      options.addChoice( OPTIMIZATION_KEY, possible, 0 );
    }
    // Edge Routing Style.
    {
      final String[] possible = new String[]
      {
        ROUTING_ORTHOGONAL_VALUE,
        ROUTING_OCTILINEAR_VALUE,
        ROUTING_CURVED_VALUE,
      };
      // The item is kept so the preferred length and curve options can depend on the chosen
      // routing style.
      final ChoiceItem edgeRoutingChoice = options.addChoice( EDGE_ROUTING_KEY, possible, 0 );
      // Bus-Style Edge Routing
      options.addChoice( BUS_ROUTING_KEY, new String[]
        {
            NO_BUS_VALUE,
            SELECTED_EDGES_VALUE,
            SINGLE_BUS_VALUE,
            BY_COLOR_VALUE,
            BY_LABEL_VALUE
        }, 0 );

      // Monotonic Edge Routing Constraint.
      options.addChoice( MONOTONIC_KEY,
        new String[]
        {
          MONOTONIC_NONE_VALUE,
          MONOTONIC_HORIZONTAL_VALUE,
          MONOTONIC_VERTICAL_VALUE,
          MONOTONIC_BOTH_VALUE,
        },
        polylineSettings.getMonotonicRestriction()
      );
      // Minimum Distances Group
      {
        // The title property holds a key, not display text; the editor is expected to resolve it.
        final OptionGroup group = new OptionGroup();
        group.setProperty("OptionGroup.title", MINIMAL_DISTANCES_KEY);
        {
          // Minimum Edge-to-Edge Distance
          final OptionItem  minEdgeToEdge = group.addItem( options.addOption( MIN_EDGE_TO_EDGE_KEY, polylineSettings.getMinEdgeToEdge() ) );
          // Each distance gets a lower bound of 0.0 only; there is no upper bound.
          minEdgeToEdge.setProperty( NumberItem.MIN_VALUE, new Double( 0.0d ) );
          // Minimum Node-to-Edge Distance
          final OptionItem minNodeToEdge  = group.addItem( options.addOption( MIN_NODE_TO_EDGE_KEY, context.getMinNodeToEdge() ) );
          minNodeToEdge.setProperty( NumberItem.MIN_VALUE, new Double( 0.0d ) );
          // Minimum Node-Corner Distance
          final OptionItem minNodeCorner  = group.addItem( options.addOption( MIN_NODE_CORNER_KEY, polylineSettings.getMinNodeCorner() ) );
          minNodeCorner.setProperty( NumberItem.MIN_VALUE, new Double( 0.0d ) );
          // Minimum First Segment
          final OptionItem minFirstSegment = group.addItem( options.addOption( MIN_FIRST_SEGMENT_KEY, polylineSettings.getMinFirstSegment() ) );
          minFirstSegment.setProperty( NumberItem.MIN_VALUE, new Double( 0.0d ) );
          // Minimum Last Segment
          final OptionItem minLastSegment = group.addItem( options.addOption( MIN_LAST_SEGMENT_KEY, polylineSettings.getMinLastSegment() ) );
          minLastSegment.setProperty( NumberItem.MIN_VALUE, new Double( 0.0d ) );
          // Preferred Segment Length
          final OptionItem preferredSegmentLength = group.addItem( options.addOption( PREFERRED_SEGMENT_LENGTH_KEY, polylineSettings.getPreferredSegmentLength() ) );
          preferredSegmentLength.setProperty( NumberItem.MIN_VALUE, new Double( 0.0d ) );
          // Dependency
          deps.addDependency( edgeRoutingChoice, ROUTING_OCTILINEAR_VALUE, preferredSegmentLength );
        }
      }
      // grid-routing enabled
      {
        final OptionGroup group = new OptionGroup();
        group.setProperty("OptionGroup.title", GRID_SETTINGS_KEY);
        {
          // GRID_ENABLED_KEY
          final OptionItem  gridEnabled = group.addItem( options.addOption( GRID_ENABLED_KEY, grid != null ) );
          // GRID_SPACING_KEY;
          final OptionItem  gridSpacing = group.addItem( options.addOption( GRID_SPACING_KEY, grid != null ? grid.getSpacing() : 10.0d ) );
          // Spacing is editable only while the grid is enabled.
          deps.addDependency( gridEnabled, Boolean.TRUE,  gridSpacing);
        }
      }

      // Curve Connection Style.
      final String[] curveStylePossible = new String[]
      {
        CURVE_STYLE_DEFAULT_VALUE,
        CURVE_STYLE_ORGANIC_VALUE
      };
      final ChoiceItem curveStyleChoice = options.addChoice( CURVE_STYLE_KEY, curveStylePossible, 0 );
      // Arguments are the default 0.0 and the range 0.0 to 1.0.
      final OptionItem curveUTurnSymmetryItem = options.addOption(CURVE_U_TURN_SYMMETRY_KEY, 0.0, 0.0, 1.0);
      // Both curve options are editable only while curved routing is chosen.
      deps.addDependency( edgeRoutingChoice, ROUTING_CURVED_VALUE, curveStyleChoice );
      deps.addDependency( edgeRoutingChoice, ROUTING_CURVED_VALUE, curveUTurnSymmetryItem );

      // Consider Node Labels.
      options.addOption( CONSIDER_NODE_LABELS_KEY, context.isConsiderNodeLabels() );
      // Consider Edge Labels.
      options.addOption( CONSIDER_EDGE_LABELS_KEY, context.isConsiderEdgeLabels() );
      // Enable Rerouting.
      options.addOption( ENABLE_REROUTING_KEY, context.isEnableRerouting() );
      // Use Bend Coordinates
      options.addOption( USE_BENDS_KEY, false );
      // Use Maximal Duration
      final OptionItem item = options.addOption( MAXIMAL_DURATION_KEY, 0 );
      // A value of 0 means no time limit: configureRouter turns it into Long.MAX_VALUE.
      item.setProperty(ValueProperty.MIN_VALUE, new Integer(0));
    }
    return options;
  }

  /**
   * The order is fixed: configure, install hooks, route, then remove hooks in a finally block, so
   * providers are restored even when routing throws. Any exception from configureRouter or
   * installLayoutHooks happens before that try block.
   */
  protected void applyLayout()
  {
    // Configure the router.
    final RouteContext context = new RouteContext();
    final Options settings = getSettings();
    // configureRouter may already swap edge descriptor providers on the graph; removeLayoutHooks
    // restores them.
    configureRouter( context, settings );

    // Configure the hooks, when needed.
    final LayoutGraph graph = this.getStageContext();
    this.installLayoutHooks( graph, settings );
    try
    {
      route( context );
    }
    finally
    {
      this.removeLayoutHooks( graph, settings );
    }
  }

  /**
   * Adds a selected-edges or edges-at-nodes provider only for the matching scope and only when the
   * graph has none. It records in the fields whether it did so.
   */
  protected void installLayoutHooks( final LayoutGraph graph, final Options options ) {
    if ( SCOPE_SELECTED_EDGES_VALUE.equals( options.getString( SCOPE_KEY ) ) ) {
      // The flag is true exactly when no provider existed, so the provider is set only in that
      // case.
      selectedEdgesAdded = graph.getDataProvider( LayoutKeys.SELECTED_EDGES_PROVIDER_KEY ) == null;
      if ( selectedEdgesAdded )
      {
        graph.setDataProvider( LayoutKeys.SELECTED_EDGES_PROVIDER_KEY, new SelectedEdgesProvider( this, graph ) );
      }
    }
    if ( SCOPE_NODE_EDGES_VALUE.equals( options.getString( SCOPE_KEY ) ) ) {
      edgesAtNodesAdded = graph.getDataProvider( LayoutKeys.EDGES_AT_NODES_PROVIDER_KEY ) == null;
      if ( edgesAtNodesAdded )
      {
        graph.setDataProvider( LayoutKeys.EDGES_AT_NODES_PROVIDER_KEY, new NodeEdgesProvider( this, graph ) );
      }
    }
  }

  /**
   * Must get the same Options as installLayoutHooks and configureRouter, since it decides from the
   * scope and bus values which providers to remove or restore.
   */
  protected void removeLayoutHooks( final LayoutGraph graph, final Options options )
  {
    if ( SCOPE_SELECTED_EDGES_VALUE.equals( options.getString( SCOPE_KEY ) ) )
    {
      if ( selectedEdgesAdded )
      {
        selectedEdgesAdded = false;
        // The flag is cleared before removal, so a second call without a new install removes
        // nothing.
        graph.removeDataProvider( LayoutKeys.SELECTED_EDGES_PROVIDER_KEY );
      }
    }
    if ( SCOPE_NODE_EDGES_VALUE.equals( options.getString( SCOPE_KEY ) ) )
    {
      if ( edgesAtNodesAdded )
      {
        edgesAtNodesAdded = false;
        graph.removeDataProvider( LayoutKeys.EDGES_AT_NODES_PROVIDER_KEY );
      }
    }
    // Mirrors configureRouter's condition for backing up and replacing the descriptor provider.
    if ( NO_BUS_VALUE.equals( options.getString( BUS_ROUTING_KEY ) ) == false || options.getBoolean( USE_BENDS_KEY ) )
    {
      // This literal must match the key configureRouter backed up, or restoreDataProvider would
      // act on a different slot.
      final String edgeLayoutDescriptorDPKEY = "y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY";
      restoreDataProvider( graph, edgeLayoutDescriptorDPKEY );
    }
    if ( NO_BUS_VALUE.equals( options.getString( BUS_ROUTING_KEY ) ) == false )
    {
      // Pairs with the backupDataProvider call in configureRouter's bus setup.
      restoreDataProvider( graph, RouteContext.EDGE_LAYOUT_DESCRIPTOR_KEY );
    }
  }

  /**
   * Translates each option string into the numeric codes or objects that RouteContext and its
   * PolylineSettings use. It also installs per-edge and bus descriptor providers on the stage
   * graph, which removeLayoutHooks undoes.
   */
  protected void configureRouter( final RouteContext context, final Options options )
  {
    // Read once, so every branch below sees the same value for the whole call.
    final boolean debugMode = Flags.debugMode;
    final String scope = options.getString(SCOPE_KEY);
    if (SCOPE_NODE_EDGES_VALUE.equals(scope)) {
      // Scope codes are 0 for all edges, 2 for selected edges and 4 for edges at selected nodes.
      // With debugMode every choice ends at 2.
      context.setScope((byte) 4);
      if (debugMode) {
        context.setScope((byte) 2);
      }
    } else if (SCOPE_ALL_EDGES_VALUE.equals(scope)) {
      context.setScope((byte) 0);
      if (debugMode) {
        context.setScope((byte) 2);
      }
    } else {
      // Selected edges, and also any string not matched above, give code 2.
      context.setScope((byte) 2);
    }
    final PolylineSettings polylineSettings = context.getPolylineSettings();

    final String policy = options.getString(POLICY_KEY);
    if (POLICY_PATH_VALUE.equals(policy)) {
      // Path-as-needed is code 1 and segments-as-needed is code 2. Under debugMode both fall back
      // to 0.
      polylineSettings.setPolicy((byte) 1);
      if (debugMode) {
        polylineSettings.setPolicy((byte) 0);
      }
    } else if (POLICY_SEGMENTS_VALUE.equals(policy)) {
      polylineSettings.setPolicy((byte) 2);
      if (debugMode) {
        polylineSettings.setPolicy((byte) 0);
      }
    } else {
      polylineSettings.setPolicy((byte) 0);
    }

    final String strategy = options.getString(OPTIMIZATION_KEY);
    // The weights are set on the object that getCostWeights returns, so they reach the context
    // without a setter.
    final CostWeights costs = polylineSettings.getCostWeights();
    if (strategy.equals(STRATEGY_BALANCED_VALUE)) {
      // Balanced gives bend 3, crossing 1 and length 7. Minimize bends gives 3, 0 and 0. Every
      // other strategy gives 3, 5 and 10, and debugMode forces 3, 5 and 10 as well.
      costs.setBendCost(3.0);
      costs.setCrossingCost(1.0);
      costs.setLengthCost(7.0);
      if (debugMode) {
        costs.setBendCost(3.0);
        costs.setCrossingCost(5.0);
        costs.setLengthCost(10.0);
      }
    } else if (strategy.equals(STRATEGY_MIN_BENDS_VALUE)) {
      costs.setBendCost(3.0);
      costs.setCrossingCost(0.0);
      costs.setLengthCost(0.0);
      if (debugMode) {
        costs.setBendCost(3.0);
        costs.setCrossingCost(5.0);
        costs.setLengthCost(10.0);
      }
    } else {
      costs.setBendCost(3.0);
      costs.setCrossingCost(5.0);
      costs.setLengthCost(10.0);
    }

    // The == test matches only when getChoice returns the same String instances that were passed
    // to addChoice; an equal but distinct string falls through to orthogonal.
    final Object edgeRouting = options.getChoice( EDGE_ROUTING_KEY );
    if (edgeRouting == ROUTING_OCTILINEAR_VALUE) {
      polylineSettings.setRouting((byte) 1);
      if (debugMode) {
        polylineSettings.setRouting((byte) 0);
      }
    } else {
      if (edgeRouting == ROUTING_CURVED_VALUE) {
        polylineSettings.setRouting((byte) 2);
        // The symmetry value is read only on the curved path; in other styles it keeps whatever
        // the new context started with.
        polylineSettings.setCurveUTurnSymmetry(options.getDouble(CURVE_U_TURN_SYMMETRY_KEY));
        if (debugMode) {
          polylineSettings.setRouting((byte) 0);
        }
      } else {
        polylineSettings.setRouting((byte) 0);
      }
    }

    // Monotonic Edge Routing Constraint.
    final String monotonic = options.getString( MONOTONIC_KEY );
    if ( monotonic.equals( MONOTONIC_BOTH_VALUE ) )
    {
      // Both is code 3, horizontal 2, vertical 1 and none or any other string 0; debugMode forces
      // 0.
      polylineSettings.setMonotonicRestriction( (byte) 3 );
      if (debugMode) {
        polylineSettings.setMonotonicRestriction( (byte) 0 );
      }
    }
    else if ( monotonic.equals( MONOTONIC_HORIZONTAL_VALUE ) )
    {
      polylineSettings.setMonotonicRestriction( (byte) 2 );
      if (debugMode) {
        polylineSettings.setMonotonicRestriction( (byte) 0 );
      }
    }
    else
    {
      if ( monotonic.equals( MONOTONIC_VERTICAL_VALUE ) )
      {
        polylineSettings.setMonotonicRestriction( (byte) 1 );
        if (debugMode) {
          polylineSettings.setMonotonicRestriction( (byte) 0 );
        }
      }
      else
      {
        polylineSettings.setMonotonicRestriction( (byte) 0 );
      }
    }
    // Minimum Edge-to-Edge Distance
    polylineSettings.setMinEdgeToEdge( options.getDouble( MIN_EDGE_TO_EDGE_KEY ) );
    // Minimum Node-to-Edge Distance
    context.setMinNodeToEdge( options.getDouble( MIN_NODE_TO_EDGE_KEY ) );
    // Minimum Node-Corner Distance
    polylineSettings.setMinNodeCorner( options.getDouble( MIN_NODE_CORNER_KEY ) );
    // Minimum First Segment
    polylineSettings.setMinFirstSegment( options.getDouble( MIN_FIRST_SEGMENT_KEY ) );
    // Minimum Last Segment
    polylineSettings.setMinLastSegment( options.getDouble( MIN_LAST_SEGMENT_KEY ) );

    // GRID_ENABLED_KEY
    final boolean gridEnabled = options.getBoolean( GRID_ENABLED_KEY );
    // With the grid off, the context gets no FlowHelper at all, not one with zero spacing.
    if ( gridEnabled )
    {
      final double gridSpacing = options.getDouble( GRID_SPACING_KEY );
      // The grid origin is fixed at (0, 0); only the spacing comes from the options.
      context.setGrid( new FlowHelper( 0.0, 0.0, gridSpacing ) );
      if (debugMode) {
        context.setGrid( null );
      }
    }
    else
    {
      context.setGrid( null );
    }

    // Consider Node Labels.
    context.setConsiderNodeLabels( options.getBoolean( CONSIDER_NODE_LABELS_KEY ) );
    // Consider Edge Labels.
    context.setConsiderEdgeLabels( options.getBoolean( CONSIDER_EDGE_LABELS_KEY ) );
    // One option drives both label handling and label cost handling.
    context.setConsiderEdgeLabelCosts( options.getBoolean( CONSIDER_EDGE_LABELS_KEY ) );

    // Enable Rerouting
    context.setEnableRerouting( options.getBoolean( ENABLE_REROUTING_KEY ) );

    // Preferred Segment Length
    polylineSettings.setPreferredSegmentLength( options.getDouble( PREFERRED_SEGMENT_LENGTH_KEY ) );

    // Configure the curve connection style.
    if ( CURVE_STYLE_ORGANIC_VALUE.equals( options.getChoice( CURVE_STYLE_KEY ) ) )
    {
      polylineSettings.setCurveConnectionStyle( (byte) 1 );
      // Both curve codes are always set together, so they never differ.
      polylineSettings.setCurveStyle( (byte) 1 );
      if (debugMode) {
        polylineSettings.setCurveConnectionStyle( (byte) 0 );
        polylineSettings.setCurveStyle( (byte) 0 );
      }
    }
    else
    {
      polylineSettings.setCurveConnectionStyle( (byte) 0 );
      polylineSettings.setCurveStyle( (byte) 0 );
    }

    // Configure the individual settings.
    final LayoutGraph graph = this.getStageContext();
    // Filled per edge only when bends are used or a bus mode is active; otherwise it is created
    // and left unused.
    final NodeDataMap individualSettings = DataFactory.createNodeDataMap();
    final String bus = options.getString(BUS_ROUTING_KEY);

    // Left unassigned on purpose: every path to the check below assigns it, either at the end of
    // readDuration or just before a break out of it, so Java's definite-assignment rules accept
    // it.
    int duration;
    // Labeled blocks let the edge loops jump forward. Leaving readDuration from a bus loop skips
    // the MAXIMAL_DURATION_KEY read, so duration keeps the value set just before the break.
    // Leaving configureBus skips all bus setup. Leaving configureSettings skips the bend pass but
    // still runs bus setup.
    readDuration:
    {
      configureBus:
      {
        configureSettings:
        {
          // The per-edge settings map is installed whenever bends are used or any bus mode is
          // chosen. The bend pass below casts individualSettings entries, so it relies on this
          // block having filled the map first.
          if ( options.getBoolean( USE_BENDS_KEY ) || NO_BUS_VALUE.equals( bus ) == false )
          {
            final String edgeLayoutDescriptorDPKEY = "y.layout.router.polyline.EdgeRouter.EDGE_LAYOUT_DESCRIPTOR_DPKEY";
            // The existing provider is backed up before anything is replaced, so removeLayoutHooks
            // can restore it.
            backupDataProvider( graph, edgeLayoutDescriptorDPKEY );
            // The old provider must be read before setDataProvider below; reading it afterwards
            // would return individualSettings itself, and every lookup would come back empty.
            final DataMap edgeLayoutDescriptor = graph.getDataProvider( edgeLayoutDescriptorDPKEY );

            // The new map is installed before it is filled, and it is filled through the same
            // reference in the loop.
            graph.setDataProvider( edgeLayoutDescriptorDPKEY, individualSettings );
            final NodeCursor2 edgeCursor = graph.getNodeCursor();
            while (edgeCursor.valid() == true)
            {
              final Node edge = edgeCursor.current();
              if (debugMode) {
                break configureSettings;
              }

              PolylineSettings actualSettings;
              // An edge's own descriptor is copied when present, otherwise the global settings are
              // copied. Copying keeps per-edge changes, such as the bend pass routing style, out
              // of the shared object and out of the caller's map.
              if ( edgeLayoutDescriptor != null && edgeLayoutDescriptor.get( edge ) != null)
              {
                // For example, an edge whose descriptor has routing code 1 gets a copy with code
                // 1, while an edge with no descriptor gets a copy of the global settings.
                actualSettings = ((PolylineSettings)edgeLayoutDescriptor.get( edge )).copy();
                if (debugMode) {
                  actualSettings = polylineSettings.copy();
                }
              }
              else
              {
                actualSettings = polylineSettings.copy();
              }
              // Every item from the cursor gets its own entry, which is why the bend pass can cast
              // each one without a null check.
              individualSettings.set( edge, actualSettings );

              edgeCursor.next();
            }
          }

          if ( options.getBoolean( USE_BENDS_KEY ) )
          {
            final NodeCursor2 edgeCursor = graph.getNodeCursor();
            while (edgeCursor.valid() == true)
            {
              final Node edge = edgeCursor.current();
              ( ( PolylineSettings ) individualSettings.get( edge ) ).setRouting( graph.getRoutingStyle( edge ) );

              // The cursor advances before the debugMode check, so under debugMode only the first
              // edge is updated and all bus setup is skipped.
              edgeCursor.next();
              if (debugMode) {
                break configureBus;
              }
            }
          }
        }

        // This bus setup runs after the bend pass, or right after a break out of
        // configureSettings.
        if (NO_BUS_VALUE.equals(bus) == false) {

          //
          // Configure the bus parameters.
          //
          final NodeDataMap busDescriptors = DataFactory.createNodeDataMap();

          collectBuses:
          {
            // Edges with an empty label get no bus descriptor, so they are not bundled. Edges with
            // equal label text share one BusDescriptor through edgeLabelMap.
            if (BY_LABEL_VALUE.equals(bus)) {
              // Create a edgeLabelMap/Node->BusDescriptor
              final HashMap edgeLabelMap = new HashMap();

              final NodeCursor2 edgeCursor = graph.getNodeCursor();
              while (edgeCursor.valid()) {
                final Node edge = edgeCursor.current();
                // The label text is used as a HashMap key, so equality follows String.equals, and
                // a null label would fail at length() below.
                final String label = graph.getLabelText(edge);
                if (debugMode) {
                  // Under the flag, the label length is taken as the duration.
                  duration = label.length();
                  break readDuration;
                }
                if (label.length() > 0) {
                  BusDescriptor descriptor = (BusDescriptor) edgeLabelMap.get(label);
                  if (descriptor == null) {
                    descriptor = new BusDescriptor();
                    edgeLabelMap.put(label, descriptor);
                  }
                  busDescriptors.set(edge, descriptor);
                }

                edgeCursor.next();
              }
            }

            // Edges in BUS_DEFAULT_COLOR (black) are left off every bus. Every other distinct
            // color gets its own shared BusDescriptor. This relies on Color.equals comparing RGBA
            // values.
            if (BY_COLOR_VALUE.equals(bus)) {
              // Create a edgeColorMap/Node->BusDescriptor
              final HashMap edgeColorMap = new HashMap();

              final NodeCursor2 edgeCursor = graph.getNodeCursor();
              while (edgeCursor.valid()) {
                final Node edge = edgeCursor.current();
                // Colors are compared through the AWT Color converted from the graph's color for
                // this edge.
                final Color color = graph.getNodeColor(edge).toAwtColor();
                if (debugMode) {
                  // Under the flag, the color check result is taken as the duration.
                  duration = BUS_DEFAULT_COLOR.equals(color) ? 1 : 0;
                  break readDuration;
                }
                if (BUS_DEFAULT_COLOR.equals(color) == false) {
                  BusDescriptor descriptor = (BusDescriptor) edgeColorMap.get(color);
                  if (descriptor == null) {
                    descriptor = new BusDescriptor();
                    edgeColorMap.put(color, descriptor);
                  }
                  busDescriptors.set(edge, descriptor);
                }

                edgeCursor.next();
              }
            }

            // Every edge maps to the same descriptor, so all of them form one bus.
            if (SINGLE_BUS_VALUE.equals(bus)) {
              // One BusDescriptor shared by all entries
              final BusDescriptor singleBusDescriptor = new BusDescriptor();
              // Under debugMode only the first edge is mapped before leaving collectBuses, so the
              // backup below is skipped.
              final NodeCursor2 edgeCursor = graph.getNodeCursor();
              while (edgeCursor.valid()) {
                final Node edge = edgeCursor.current();
                busDescriptors.set(edge, singleBusDescriptor);

                edgeCursor.next();
                if (debugMode) {
                  break collectBuses;
                }
              }
            }

            if (SELECTED_EDGES_VALUE.equals(bus)) {
              // One BusDescriptor shared by all selected edges
              final BusDescriptor singleBusDescriptor = new BusDescriptor();
              // Only edges from the selected-edge cursor are mapped, so unselected edges stay off
              // the bus.
              final NodeCursor2 edgeCursor = graph.getSelectedEdgeCursor();
              while (edgeCursor.valid()) {
                final Node edge = edgeCursor.current();
                busDescriptors.set(edge, singleBusDescriptor);

                edgeCursor.next();
                if (debugMode) {
                  break collectBuses;
                }
              }
            }

            // Backup runs only when collectBuses completes normally. A break out of collectBuses
            // skips it, yet the setDataProvider call below still replaces the provider.
            backupDataProvider(graph, RouteContext.EDGE_LAYOUT_DESCRIPTOR_KEY);
          }
          // Set whether collectBuses ended normally or through a break; only a break out of
          // readDuration skips this line.
          graph.setDataProvider(RouteContext.EDGE_LAYOUT_DESCRIPTOR_KEY, busDescriptors);
        }
      }

      // Configure the maximal duration.
      duration = options.getInt(MAXIMAL_DURATION_KEY);
    }
    // Zero means unlimited, so the context gets Long.MAX_VALUE, except under debugMode, where zero
    // is passed through DurationUtil instead.
    if (duration == 0) {
      context.setMaximalDuration(Long.MAX_VALUE);
      if (debugMode) {
        context.setMaximalDuration(DurationUtil.toMaximalDuration(duration));
      }
    } else {
      // A nonzero value, such as one set from a label length or a color check under debugMode, is
      // converted by DurationUtil.toMaximalDuration.
      context.setMaximalDuration(DurationUtil.toMaximalDuration(duration));
    }
  }
}
