package app.reflect;

/**
 * Thrown when a call that is routed by key cannot be delivered to its target.
 */
public class DispatchError extends RuntimeException {
  public DispatchError(final String message) {
    // Unchecked, so methods along the dispatch path need not declare it.
    super(message);
  }
}
