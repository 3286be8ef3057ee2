package app.util;

import java.awt.GraphicsEnvironment;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Shows errors to the user: in a dialog, or on standard error when there is no display.
 */
public final class ErrorHandler {
    private static final Logger LOG = Logger.getLogger("app");

    private ErrorHandler() {
    }

    /** Shows an exception that the user can act on. */
    public static void showException(Throwable t) {
        show(t, "Error", JOptionPane.WARNING_MESSAGE);
    }

    /** Shows a severe error, such as running out of memory. */
    public static void showError(Throwable t) {
        show(t, "Fatal error", JOptionPane.ERROR_MESSAGE);
    }

    /** Logs a message; levels 0 (severe) to 6 (finest). */
    public static void log(int level, String message) {
        Level[] levels = { Level.SEVERE, Level.WARNING, Level.INFO, Level.CONFIG, Level.FINE,
            Level.FINER, Level.FINEST };
        // The level is clamped into 0..6: -3 logs as SEVERE and 9 as FINEST.
        LOG.log(levels[Math.max(0, Math.min(level, levels.length - 1))], message);
    }

    private static void show(final Throwable t, final String title, final int type) {
        // This gives the simple class name, plus the message when there is one, e.g. "IOException:
        // disk full".
        final String message = t.getClass().getSimpleName()
            + (t.getMessage() != null ? ": " + t.getMessage() : "");
        // With no display a dialog cannot be shown, so the text goes to standard error.
        if (GraphicsEnvironment.isHeadless()) {
            System.err.println(title + ": " + message);
            return;
        }
        Runnable dialog = new Runnable() {
            public void run() {
                JOptionPane.showMessageDialog(null, message, title, type);
            }
        };
        // Swing dialogs belong on the event dispatch thread. There the dialog runs at once; from
        // any other thread it is queued and this returns immediately.
        if (SwingUtilities.isEventDispatchThread()) dialog.run();
        else SwingUtilities.invokeLater(dialog);
    }
}
