package app.layout.transform;

import java.awt.Color;

import app.editor.LayoutGraph;
import app.reflect.Vertex;
import app.swing.editor.Options;
import app.util.DataProviderAdapter;

/**
 * Returns <code>"MALE"</code>, <code>"FEMALE"</code>, <code>"FAMILY"</code>
 * or <code>null</code> depending on the fill color of the node it should get
 * the tag for.
 */
class SexColorMapper extends DataProviderAdapter {
	private final LayoutGraph graph;
	private final Options options;
	private final FamilyLayoutModule owner;
	
	/**
	 * Creates a color-to-tag mapper.
	 */
	SexColorMapper(FamilyLayoutModule owner,
			LayoutGraph graph,
			Options options)
    {
		this.owner = owner;
		this.graph = graph;
		this.options = options;
	}
	
	/**
	 * Compares the fill color of the given <code>node</code> with the colors
	 * stored in the options.
	 * @param node The node to get the tag for.
	 * @return The matching tag or <code>null</code>.
	 */
	public Object get(Object node)
    {
		// Colors are checked in the order male, female, family, and the first match wins. A null
		// fill color or no match gives null.
		Color fillColor = graph.getNodeView((Vertex)node).getFillColor();

if (fillColor != null && fillColor.equals(options.getColor("MALE_COLOR"))) { return "MALE"; } else
		
if (fillColor != null && fillColor.equals(options.getColor("FEMALE_COLOR"))) { return "FEMALE"; } else
		
if (fillColor != null && fillColor.equals(options.getColor("FAMILY_COLOR"))) { return "FAMILY"; }
		
		return null;
	}
}
