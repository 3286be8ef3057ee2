package app.layout.transform;

/**
 * Resumes the updates of the graph of a {@link LayoutRunnable}, on the event thread.
 */
class LayoutFinisher implements Runnable {
    private final LayoutRunnable task;

    LayoutFinisher(LayoutRunnable task) {
        this.task = task;
    }

    public void run() {
        // This undoes the suspendUpdates of LayoutPreparer, so each prepared run needs one
        // finisher.
        task.getGraph().resumeUpdates();
    }
}
