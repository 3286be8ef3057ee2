package z.z.h;

/**
 * A part of a node realizer configuration, registered by its class in the realizer registry.
 */
public interface i {
}
