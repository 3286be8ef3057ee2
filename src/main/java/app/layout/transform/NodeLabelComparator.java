package app.layout.transform;

import java.util.Comparator;

import app.layout.LayoutKeys;
import app.reflect.DataMap;
import app.reflect.Node;
import app.reflect.Vertex;

/**
 * Compares edges by the labels of their target nodes.
 */
class NodeLabelComparator implements Comparator {

	/**
	 * Taken lazily from the graph of the first compared node. All compared edges are assumed to
	 * belong to that graph.
	 */
	private DataMap labels;
    
	private NodeLabelComparator()
	{
	}
    
	/**
	 * Compares the target node labels of two edges. Edges with a label come
	 * before edges without one.
	 */
	public int compare(Object o1, Object o2)
	{
		// Both arguments must be Node instances, or the casts throw ClassCastException.
		Vertex node1 =
				( (Node)o1 ).target();
		Vertex node2 =
				( (Node)o2 ).target();
        
		// get the label provider map, if not known yet
		if (labels == null) {
			// If the graph has no label map, this stays null and the lookup is repeated on each
			// call.
			labels = node1.getGraph().getDataMap(
					LayoutKeys.NODE_LABEL_KEY);
		}
        
		// if labels are not present return 0
		if (labels != null) {
			Object label1 = labels.get(node1);
			Object label2 = labels.get(node2);
			// compare text label
			if (label1 != null || label2 != null) {
				if (label1 == null) {
					return 1;
				} else if (label2 == null) {
					return -1;
				} else {
					return label1.toString().compareTo(label2.toString());
				}
			}
		}
        
		// default return
		return 0;
	}

}
