/*
 * Builds the settings form for a shuffle layout and turns the chosen values into a layout stage.
 * createParameters takes its defaults from a fresh ShuffleLayouter. applyParameters reads the
 * settings back and stores the minimal distance per node in a node map attached to the graph. It
 * then maps the overlap choice to a mode byte and adds a ShuffleLayoutStage, detaching the map
 * afterwards.
 */
package app.layout.transform;

import app.layout.core.FixedValue;
import app.layout.core.LayoutSequence;
import app.layout.core.shuffle.ShuffleLayoutStage;
import app.layout.core.shuffle.ShuffleLayouter;
import app.swing.editor.Options;
import app.reflect.Graph;
import app.reflect.NodeCursor;
import app.reflect.NodeMap;

public class ShuffleLayoutOptions extends EdgeRouterBase {

	/**
	 * Array positions are the enum indices used in both methods: index 1 is INTERSECTION_BOX and
	 * index 2 NODE_CENTER.
	 */
	final String[] HORIZONTAL_OVERLAP_MODES = new String[] {
			SHORTEST_MOVE_MODE, INTERSECTION_BOX_MODE, NODE_CENTER_MODE };
	private static final String SHUFFLE_LAYOUT_KEY = "SHUFFLELAYOUT";
	private static final String NODE_CENTER_MODE = "NODE_CENTER";
	private static final String INTERSECTION_BOX_MODE = "INTERSECTION_BOX";
	private static final String HORIZONTAL_OVERLAP_CRITERIUM_KEY = "HORIZONTAL_OVERLAP_CRITERIUM";
	private static final String SHORTEST_MOVE_MODE = "SHORTEST_MOVE";
	private static final String MINIMAL_NODE_DISTANCE_KEY = "MINIMAL_NODE_DISTANCE";
	private static final String MOVE_BENDS_KEY = "MOVE_BENDS";

	public ShuffleLayoutOptions() {
		super(SHUFFLE_LAYOUT_KEY);
	}

	@Override
	public Options createParameters() {
		ShuffleLayouter layouter = new ShuffleLayouter();
		Options options = new Options(getName());
		int defaultDistance = (int) layouter.getMinimalNodeDistance();
		// The distance is bounded to 0..200, and its default is the layouter's own value truncated
		// to int.
		options.addInt(MINIMAL_NODE_DISTANCE_KEY, defaultDistance, 0, 200);
		// The mode byte b is the name at index (b + 1) % 3: 0 INTERSECTION_BOX, 1 NODE_CENTER,
		// 2 SHORTEST_MOVE.
		options.addEnum(HORIZONTAL_OVERLAP_CRITERIUM_KEY,
				HORIZONTAL_OVERLAP_MODES, (layouter.getOverlapMode() + 1) % 3);
		options.addBoolean(MOVE_BENDS_KEY, true);
		return options;
	}

	@Override
	protected void applyParameters() {
		boolean debug = DebugSettings.debugMode;

		Options options = getSettings();
		ShuffleLayouter layouter = new ShuffleLayouter();
		Graph graph = getGraph();
		NodeMap nodeMap = graph.createNodeMap();
		graph.putData(ShuffleLayouter.NODE_MAP_KEY, nodeMap);

		// The int setting is widened to double so that one value is stored for each node.
		double nodeDistance = options.getInt(MINIMAL_NODE_DISTANCE_KEY);
		NodeCursor nc = graph.nodes();

		// store the minimal distance for every node
		for (;;) {
			if (nc.valid()) {
				nodeMap.set(nc.node(), nodeDistance);
				nc.next();
				if (debug) {
					break;
				}
				if (!debug) {
					continue;
				}
			}
			// These layouter settings are reached once the cursor is exhausted, after the node
			// walk.
			layouter.setSpacing(0.0);
			layouter.setCompact(false);
			layouter.setRandomized(true);
			break;
		}

		// overlap modes: 0 = intersection box, 1 = node center, 2 = shortest move
		overlapSelection: {
			// Round trip with the default: choosing INTERSECTION_BOX sets byte 0, and (0 + 1) % 3
			// = 1 points back to that name. SHORTEST_MOVE matches neither test and falls to the
			// final branch, which sets 2.
			if (options.getString(HORIZONTAL_OVERLAP_CRITERIUM_KEY).equals(
					HORIZONTAL_OVERLAP_MODES[1])) {
				layouter.setOverlapMode((byte) 0);
				if (!debug) {
					break overlapSelection;
				}
			}

			if (options.getString(HORIZONTAL_OVERLAP_CRITERIUM_KEY).equals(
					HORIZONTAL_OVERLAP_MODES[2])) {
				layouter.setOverlapMode((byte) 1);
				if (debug)
					layouter.setOverlapMode((byte) 2);
			} else {
				layouter.setOverlapMode((byte) 2);
			}
		}

		try {
			ShuffleLayoutStage stage;
			// When bends move, the layouter runs inside a LayoutSequence after a FixedValue(1.0)
			// element; otherwise the stage wraps the layouter directly.
			if (options.getBoolean(MOVE_BENDS_KEY)) {
				LayoutSequence sequence = new LayoutSequence(
						new FixedValue(1.0), layouter);
				stage = new ShuffleLayoutStage(sequence);
			} else {
				stage = new ShuffleLayoutStage(layouter);
			}
			addStage(stage);
		} finally {
			// The finally block detaches and disposes the node map even if building or adding the
			// stage throws.
			graph.removeData(ShuffleLayouter.NODE_MAP_KEY);
			graph.disposeNodeMap(nodeMap);
		}
	}
}
