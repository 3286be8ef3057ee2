package app.layout.transform;

import app.editor.LayoutGraph;
import app.graphlayout.highlight.HighlightKeys;
import app.reflect.DataMap;
import app.util.DataProviderAdapter;

/**
 * Maps the items marked in the graph's highlight map to a width of one, and
 * all other items to width zero.
 */
class LineWidthMapper extends DataProviderAdapter {
	private final DataMap highlighted;
	
	LineWidthMapper(LayoutGraph graph)
	{
		// Fetched once here, so a highlight map added later is not seen.
		highlighted = graph.getDataMap(
				HighlightKeys.HIGHLIGHT_KEY);
	}
	
	public double getDouble(Object item)
	{
		// Without a highlight map, every item gets 0.0.
		return highlighted != null && highlighted.getBool(item)
				? 1.0
				: 0.0;
	}
}
