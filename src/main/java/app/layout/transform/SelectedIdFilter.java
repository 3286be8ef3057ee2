package app.layout.transform;

import java.util.Set;

import app.graphlayout.router.ItemDescriptor;
import app.reflect.NodeDataMap;
import app.util.DataProviderAdapter;

/**
 * Accepts the items whose descriptor id is contained in the given set of
 * selected ids.
 */
class SelectedIdFilter extends DataProviderAdapter {
	private final Set selectedIds;
	private final NodeDataMap descriptorMap;
	private final SelectionLayoutModule owner;
	
	SelectedIdFilter(SelectionLayoutModule owner, Set selectedIds,
			NodeDataMap descriptorMap)
	{
		this.owner = owner;
		this.selectedIds = selectedIds;
		this.descriptorMap = descriptorMap;
	}
	
	/**
	 * Checks if the selected ids set contains the id of the given item.
	 */
	public boolean getBool(Object node)
	{
		// Throws NullPointerException if the item has no descriptor, and ClassCastException if the
		// value is not an ItemDescriptor.
		return selectedIds.contains(((ItemDescriptor)descriptorMap.get(node)).getId());
	}
}
