package app.layout.transform;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of a stage, and the events it sends them.
 */
class ListenerSupport {
    private final AbstractRunner owner;
    /**
     * Copy-on-write lets a listener add or remove listeners while an event is sent. The running
     * loop keeps seeing the old list.
     */
    private final List<StageListener> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean errorHandled;

    ListenerSupport(AbstractRunner owner) {
        this.owner = owner;
    }

    void add(StageListener l) {
        // Null and duplicate listeners are ignored, so each listener gets each event once.
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    void remove(StageListener l) {
        listeners.remove(l);
    }

    StageListener[] getListeners() {
        return listeners.toArray(new StageListener[0]);
    }

    void firePreparing() {
        for (StageListener l : listeners) l.stagePreparing(owner);
    }

    void fireStarting() {
        for (StageListener l : listeners) l.stageStarting(owner);
    }

    void fireFinished() {
        for (StageListener l : listeners) l.stageFinished(owner);
    }

    void fireDone() {
        for (StageListener l : listeners) l.stageDone(owner);
    }

    /** Sends the error to every listener as a FATAL event; see {@link #isErrorHandled()}. */
    void fireError(Throwable ex) {
        LayoutEvent event = new LayoutEvent(owner, ex);
        boolean handled = false;
        for (StageListener l : listeners) {
            // The operator is |= and not ||, so every listener still gets the error after one has
            // handled it.
            handled |= l.stageFailed(event);
        }
        // Each error overwrites this flag. With no listeners it becomes false.
        errorHandled = handled;
    }

    /** Returns whether a listener handled the last error. */
    boolean isErrorHandled() {
        return errorHandled;
    }
}
