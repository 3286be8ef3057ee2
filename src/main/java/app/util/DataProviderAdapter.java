package app.util;

import app.reflect.DataMap;

/**
 * A data provider that answers every key with null, false or zero; subclasses override the
 * answers they give.
 */
public class DataProviderAdapter implements DataMap {
    /**
     * Every key answers null, false or 0.0, and nothing is ever stored.
     */
    public Object get(Object key) {
        return null;
    }

    public boolean getBool(Object key) {
        return false;
    }

    public double getDouble(Object key) {
        return 0.0;
    }
}
