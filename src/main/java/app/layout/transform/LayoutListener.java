package app.layout.transform;

import java.util.EventListener;

/**
 * A listener that handles LayoutEvents sent by layout modules.
 * These events may represent status information, a warning, an error or a
 * fatal error.
 */
public interface LayoutListener extends EventListener {
    /**
     * Handles the specified layout event.
     * 
     * @param event
     *            the event to be handled.
     */
    void layoutEvent(LayoutEvent event);
}
