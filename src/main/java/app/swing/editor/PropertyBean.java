package app.swing.editor;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds properties and tells listeners of their changes; events have the bean as their source.
 */
class PropertyBean {
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private final List properties = new ArrayList();

    void addProperty(PropertyItem property) {
        // A property already held is not added again.
        if (!properties.contains(property)) properties.add(property);
    }

    /**
     * A null name listens to every property.
     */
    void addListener(String name, PropertyChangeListener listener) {
        // A listener added with a null name hears every property.
        if (name == null) support.addPropertyChangeListener(listener);
        else support.addPropertyChangeListener(name, listener);
    }

    void removeListener(String name, PropertyChangeListener listener) {
        // PropertyChangeSupport keeps named and unnamed registrations apart, so removal needs the
        // same name as the add.
        if (name == null) support.removePropertyChangeListener(listener);
        else support.removePropertyChangeListener(name, listener);
    }

    void firePropertyChange(String name, Object oldValue, Object newValue) {
        // Equal non-null old and new values fire nothing.
        support.firePropertyChange(name, oldValue, newValue);
    }
}
