package app.editor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A registry of named node realizer configurations.
 * <p>
 * A configuration bundles the parts of a node realizer. The parts are
 * passed in a map whose keys are the classes of the parts, see
 * {@link #createMap()} and {@link #putConfiguration(String, java.util.Map)}.
 * </p>
 */
public final class NodeRealizerRegistry  {
    /**
     * The configuration named <code>DEFAULT</code>.
     */
    private final NodeRealizerConfiguration defaultConfig = new NodeRealizerConfiguration("DEFAULT");

    /**
     * The map containing the configuration names (keys) and
     * the corresponding <code>NodeRealizerConfiguration</code>.
     */
    Map configMap = new HashMap();

    /**
     * The set containing all configuration names that are stored
     * in <code>configMap</code>.
     */
    Set configNames = Collections.unmodifiableSet(configMap.keySet());

    /**
     * Only code of this package creates an instance ({@link GenericNodeRealizer#getRegistry()}); the
     * constructor adds no configurations, so a new registry has no registered names.
     */
    NodeRealizerRegistry() {
        super();
    }

    /**
     * Each call returns a new, empty map. The caller fills it with parts keyed by their classes
     * and passes it to putConfiguration.
     */
    public Map createMap() {
        return new HashMap();
    }

    /**
     * Registers a new configuration under the given <code>configName</code>
     * or replaces the old configuration with the new one.
     * @param configName the name of the new configuration.
     * @param configuration the parts of the new configuration, keyed by their classes.
     */
    public void putConfiguration(final String configName, final Map configuration){
        // The parts are read from the map once. Later changes to the map do not reach the stored
        // configuration, because the map itself is not kept.
        NodeRealizerConfiguration config = createConfiguration(configName, configuration);
        // An existing name is replaced by a new object. Realizers that already hold the old object
        // keep it and are not refreshed here.
        configMap.put(configName, config);
    }

    /**
     * Delivers the corresponding realizer part depending on the
     * parameters <code>configName</code> and <code>part</code>.
     * @param configName the name of a registry configuration.
     * @param part the class of the requested part.
     * @return the delivered part from the corresponding configuration, or <code>null</code>
     * if there is no such configuration or <code>part</code> is not a known part class.
     */
    public Object getRealizerPart(final String configName, final Class part){
        // An unknown name gives null here, not the exception that getConfiguration throws.
        NodeRealizerConfiguration config = (NodeRealizerConfiguration) configMap.get(configName);
        try {
            if (config == null){
                return null;
            }
            else if (part == SA.class){
                return config.saPart;
            }
            else if (part == h1.class){
                return config.h1Part;
            }
            else if (part == XC.class){
                return config.xcPart;
            }
            else if (part == dJ.class){
                return config.djPart;
            }
            else if (part == vb.class){
                return config.vbPart;
            }
            else if (part == hK.class){
                return config.hkPart;
            }
            else if (part == bB.class){
                return config.bbPart;
            }
            else if (part == SS.class){
                return config.ssPart;
            }
            else if (part == Cq.class){
                return config.cqPart;
            }
            else if (part == C9.class){
                return config.c9Part;
            }
            else if (part == h8.class){
                return config.h8Part;
            }
            else if (part == z.z.h.i.class){
                return config.iPart;
            }
            else if (part == F_.class){
                return config.fPart;
            }
            else if (part == S9.class){
                return config.s9Part;
            }
            else if (part == _u.class){
                return config.uPart;
            }
            else if (part == o.class){
                return config.oPart;
            }
            else if (part == dL.class){
                return config.dlPart;
            }
            else {
                // A registered configuration can also give null when its map had no entry for this
                // class.
                return null;
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }
    
    /**
     * Returns the default {@link NodeRealizerConfiguration} for this configuration registry.
     * @return the default configuration, never null.
     */
    NodeRealizerConfiguration getDefaultConfiguration() {
        // This is the same instance on every call. It is created with the registry, and no method
        // here replaces it.
        return defaultConfig;
    }
    
    /**
     * Returns the {@link NodeRealizerConfiguration} for the given <code>configName</code>.
     * @param configName the name of the configuration whose {@link NodeRealizerConfiguration}
     * is supposed to be retrieved.
     * @return the {@link NodeRealizerConfiguration} for the given <code>configName</code>, never null.
     * @throws IllegalArgumentException if no configuration with the given <code>configName</code>
     * exists.
     */
    NodeRealizerConfiguration getConfiguration(final String configName) {
        NodeRealizerConfiguration wh = (NodeRealizerConfiguration) configMap.get(configName);
        // This is the strict lookup. Callers rely on a non-null result or an exception, never
        // null.
        if (wh == null) {
            throw new IllegalArgumentException(
                    "Given configuration for GenericNodeRealizer does not exist: \"" + configName + "\"");
        }
        return wh;
    }
    
    /**
     * Sets the configuration of the specified <code>realizer</code>
     * according to the provided configuration name.
     * If the configuration changes, the realizer will be refreshed.
     * @param realizer the realizer to set the configuration to.
     * @param configName the name of the new configuration to use.
     * @throws IllegalArgumentException if no configuration with the given <code>configName</code>
     * exists.
     * @see #putConfiguration(String, java.util.Map) 
     * @see #getConfigurationNames()
     */
    public void setConfiguration(final GenericNodeRealizer realizer, final String configName){
        // An unknown name throws before the realizer is touched, so the realizer keeps its
        // previous configuration.
        NodeRealizerConfiguration config = getConfiguration(configName);
        // The check is by identity. Assigning the object the realizer already holds skips the
        // refresh. A new object put under the same name is a different object, so it still
        // triggers a refresh.
        if (realizer.configuration != config){
            realizer.configuration = config;
            refreshRealizer(realizer);
        }
    }

    /**
     * Returns the set containing all configuration names that are known in this
     * registry.
     * @return the set containing all configuration names. The set is unmodifiable.
     * @see #putConfiguration(String, java.util.Map) 
     * @see #setConfiguration(GenericNodeRealizer, String) 
     */
    public Set getConfigurationNames() {
        // This is a live view of configMap's keys. Callers see later puts and removes but cannot
        // change the registry through the set.
        return configNames;
    }

    /**
     * Removes the corresponding configuration defined by the name
     * <code>configName</code>.
     * Does nothing if there is no configuration with that name.
     * @param configName the name of the configuration to remove.
     */
    public void removeConfiguration(final String configName){
        // Realizers that already use the removed configuration keep it. Only later lookups by this
        // name fail or return null.
        configMap.remove(configName);
    }

    /**
     * Refreshes the given realizer after its configuration has changed.
     * The {@link S9} part of the configuration, if any, is notified first.
     */
    static void refreshRealizer(final GenericNodeRealizer realizer) {
        // The handler runs before invalidate and repaint, so any realizer state it changes is
        // picked up by the following refresh.
        final S9 handler = realizer.configuration.s9Part;
        // A configuration without this part refreshes without any notification.
        if (handler != null) {
            handler.configurationChanged(realizer);
        }
        realizer.invalidate();
        realizer.repaint();
    }

    /**
     * Assigns the <code>configuration</code> directly to the specified <code>realizer</code>
     * (outside a registered configuration) and refreshes the realizer.
     * @param realizer the realizer to modify.
     * @param name the name of the assigned configuration.
     * @param configuration the configuration to assign. This map is used in
     * {@link #createConfiguration(String, java.util.Map)}
     */
    static void assignConfiguration(final GenericNodeRealizer realizer, final String name, final Map configuration){
        // The new configuration is not stored in configMap. Its name therefore does not appear in
        // getConfigurationNames, and it may equal a registered name without replacing it.
        realizer.configuration = createConfiguration(name, configuration);
        refreshRealizer(realizer);
    }
    
    /**
     * Creates a configuration object out of the given map.
     * Each part is looked up in the map with its class as key;
     * parts missing from the map stay <code>null</code>.
     * @param name a name for the new configuration.
     * @param configuration the map to create the configuration from.
     * @return the new configuration.
     */
    private static NodeRealizerConfiguration createConfiguration(final String name, final Map configuration){
        // A missing key leaves that part null. A value that is not an instance of its key class
        // makes the cast throw ClassCastException. A null map throws NullPointerException.
        final NodeRealizerConfiguration config = new NodeRealizerConfiguration(name);

        config.saPart = (SA) configuration.get(SA.class);
        config.h1Part = (h1) configuration.get(h1.class);
        config.xcPart = (XC) configuration.get(XC.class);
        config.djPart = (dJ) configuration.get(dJ.class);
        config.vbPart = (vb) configuration.get(vb.class);
        config.hkPart = (hK) configuration.get(hK.class);
        config.bbPart = (bB) configuration.get(bB.class);
        config.ssPart = (SS) configuration.get(SS.class);
        config.cqPart = (Cq) configuration.get(Cq.class);
        config.c9Part = (C9) configuration.get(C9.class);
        config.h8Part = (h8) configuration.get(h8.class);
        config.iPart = (z.z.h.i) configuration.get(z.z.h.i.class);
        config.fPart = (F_) configuration.get(F_.class);
        config.s9Part = (S9) configuration.get(S9.class);
        config.uPart = (_u) configuration.get(_u.class);
        config.oPart = (o) configuration.get(o.class);
        config.dlPart = (dL) configuration.get(dL.class);

        return config;
    }

}
