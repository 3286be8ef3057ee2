package app.layout.transform;

import javax.swing.SwingUtilities;

import app.editor.LayoutGraph;

/**
 * Runs the calculation of a layout module. If <code>enabled</code> is
 * <code>true</code>, the graph is prepared before and updated after the
 * calculation; if <code>onEventThread</code> is <code>true</code> as well,
 * this is done on the Swing event thread via <code>invokeAndWait()</code>.
 */
class LayoutRunnable implements Runnable {
    private final boolean enabled;
    private final boolean onEventThread;
    private final LayoutGraph graph;

    private final AbstractRunner owner;

    public LayoutRunnable(AbstractRunner owner, boolean enabled, boolean onEventThread) {
        this.owner = owner;
        this.enabled = enabled;
        this.onEventThread = onEventThread;
        // The graph is captured once here, so later graph changes of the owner do not affect this
        // run.
        this.graph = owner.getGraph();
    }

    /**
     * Returns the graph this task runs on.
     */
    LayoutGraph getGraph() {
        return graph;
    }

    /**
     * Prepares the graph, calculates the layout and updates the graph
     * afterwards, also if the calculation fails.
     */
    public void run() {
        final boolean debug = AbstractRunner.debugMode;

        // Prepares and suspends updates before the layout, on the event thread via LayoutPreparer
        // when requested. Outside debug mode, a failed invokeAndWait skips preparation.
        before: {
            if (!this.enabled)
                break before;

            // invokeAndWait throws an Error when called on the event thread, so run() must not run
            // there while onEventThread is true.
            if (this.onEventThread) {
                try {
                    SwingUtilities.invokeAndWait(new LayoutPreparer(this));
                    break before;
                } catch (Exception e) {
                    if (!debug)
                        break before;
                }
            }

            this.graph.prepareLayout();
            this.graph.suspendUpdates();
        } /* before */

        // The finally block resumes updates, or runs LayoutFinisher, even when performLayout
        // throws.
        try {
            // do layout task
            this.owner.performLayout();
        } finally {
            after: {
                if (!this.enabled)
                    break after;

                if (this.onEventThread) {
                    try {
                        SwingUtilities.invokeAndWait(new LayoutFinisher(this));
                        break after;
                    } catch (Exception e) {
                        if (!debug)
                            break after;
                    }
                }

                this.graph.resumeUpdates();
            } /* after */
        }
    }
}
