/*
 * Enables or disables a property item according to a predicate on an item editor, checked again on
 * each property change received. The editor and the item are held only through weak references, so
 * the binding does not keep either reachable.
 */
package app.swing.editor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

final class WeakPropertyBinding implements PropertyChangeListener {
    private final WeakReference targetRef;
    private final WeakReference sourceRef;
    private final PropertyPredicate predicate;
    private final boolean negate;

    public WeakPropertyBinding(ItemEditor source, PropertyItem target,
                               PropertyPredicate predicate, boolean negate) {
        this.sourceRef = new WeakReference(source);
        this.targetRef = new WeakReference(target);
        this.predicate = predicate;
        this.negate = negate;
    }

    public void propertyChange(PropertyChangeEvent event) {
        PropertyItem item = (PropertyItem) targetRef.get();
        if (item == null) {
            Object source = event.getSource();

            // When the target item has been collected, the binding unregisters itself from a
            // PropertyBean source under "value" to stop further events; other sources are left
            // alone.
            if (source instanceof PropertyBean) {
                ((PropertyBean) source).removeListener("value", this);
            } else return;

            if (OptionItem.FLAG == 0) return;
        }

        ItemEditor editor = (ItemEditor) sourceRef.get();

        if (editor != null) apply(editor, item);
    }

    /**
     * With the predicate true, negate true disables the item and negate false enables it.
     */
    public void apply(ItemEditor editor, PropertyItem item) {
        boolean enabled = predicate.test(editor);
        item.setEnabled(negate ? !enabled : enabled);
    }
}
