package app.layout.transform;

/**
 * The task that runs a stage on its own thread.
 */
class StageTask extends LayoutRunnable {
    StageTask(AbstractRunner owner, boolean enabled, boolean onEventThread) {
        // Adds nothing; the flags pass to LayoutRunnable unchanged.
        super(owner, enabled, onEventThread);
    }
}
