package app.layout.transform;

/**
 * Prepares the graph of a {@link LayoutRunnable} and suspends its updates, on the event thread.
 */
class LayoutPreparer implements Runnable {
    private final LayoutRunnable task;

    LayoutPreparer(LayoutRunnable task) {
        this.task = task;
    }

    public void run() {
        // Prepare first, then suspend. LayoutFinisher resumes the updates suspended here.
        task.getGraph().prepareLayout();
        task.getGraph().suspendUpdates();
    }
}
