package app.util;

/**
 * The event bus of a stage. Stages create one each; no events are posted on it yet.
 */
public class EventBus {
}
