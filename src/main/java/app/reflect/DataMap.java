package app.reflect;

/**
 * A data provider that a graph stores under a data key.
 */
public interface DataMap extends DataProvider {
}
