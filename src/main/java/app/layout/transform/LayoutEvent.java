package app.layout.transform;

import java.util.EventObject;

/**
 * A layout event reporting the state of a layout module or a problem that
 * occurred during its calculation.
 */
public class LayoutEvent extends EventObject {
    /**
     * Expected to be one of NORMAL through FINISHED. The constructors do not check it.
     */
    private final short type;

    private final Throwable cause;

    /**
     * Status information.
     */
    public final static short NORMAL = 0;

    /**
     * A warning.
     */
    public final static short WARNING = 1;

    /**
     * An error.
     */
    public final static short ERROR = 2;

    /**
     * A fatal error; events created with a cause are of this type.
     */
    public final static short FATAL = 3;

    /**
     * The calculation of the layout is finished.
     */
    public final static short FINISHED = 4;

    /**
     * Creates a layout event of the <code>FATAL</code> type with the given
     * cause.
     */
    public LayoutEvent(AbstractRunner module, Throwable cause) {
        // Events with a cause are always FATAL.
        this(module, FATAL, cause);
    }

    /**
     * Creates a layout event of the type specified by <code>type</code>
     * without a cause.
     */
    public LayoutEvent(AbstractRunner module, short type) {
        // Type-only events carry a null cause.
        this(module, type, null);
    }

    private LayoutEvent(AbstractRunner module, short type, Throwable cause) {
        // EventObject throws IllegalArgumentException for a null source, so module must not be
        // null.
        super(module);
        this.type = type;
        this.cause = cause;
    }

    /**
     * Returns the layout module this message belongs to.
     */
    public AbstractRunner getLayoutModule() {
        // The constructors only accept an AbstractRunner as source, so this cast holds.
        return (AbstractRunner) super.getSource();
    }

    /**
     * Returns the layout event type.
     */
    public short getType() {
        return this.type;
    }

    /**
     * Returns the corresponding cause if there is any.
     */
    public Throwable getCause() {
        return this.cause;
    }
}
