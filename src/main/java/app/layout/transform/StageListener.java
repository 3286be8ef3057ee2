package app.layout.transform;

/**
 * Listens to the run of a stage: preparing, starting, finished and done, in this order, and to
 * its errors, which arrive as {@link LayoutEvent}s of type {@link LayoutEvent#FATAL}.
 */
public interface StageListener extends LayoutListener {
    default void stagePreparing(AbstractRunner stage) {
    }

    default void stageStarting(AbstractRunner stage) {
    }

    default void stageFinished(AbstractRunner stage) {
    }

    default void stageDone(AbstractRunner stage) {
    }

    /**
     * Receives an error of the stage. The default hands it to {@link #layoutEvent(LayoutEvent)}
     * and leaves it unhandled.
     *
     * @return true if this listener handled the error
     */
    default boolean stageFailed(LayoutEvent event) {
        // Reports through the general event method and returns false. The error stays unhandled
        // unless another listener returns true.
        layoutEvent(event);
        return false;
    }
}
