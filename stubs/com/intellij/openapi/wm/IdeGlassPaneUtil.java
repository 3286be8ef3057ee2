// Stand-in for the host IDE API: paints painters over their components, on the glass pane of the window that shows them.
package com.intellij.openapi.wm;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.ui.Painter;
import com.intellij.openapi.util.Disposer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.HierarchyEvent;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

public final class IdeGlassPaneUtil {
    private IdeGlassPaneUtil() {
    }

    /** The glass pane of a window: paints each installed painter clipped to its component; takes no mouse events. */
    private static final class GlassPane extends JComponent {
        final Map<Painter, JComponent> myPainters = new WeakHashMap<>();

        @Override
        protected void paintComponent(Graphics g) {
            for (Map.Entry<Painter, JComponent> entry : myPainters.entrySet()) {
                JComponent target = entry.getValue();
                if (!target.isShowing()) continue;
                Point origin = SwingUtilities.convertPoint(target, 0, 0, this);
                Graphics2D g2 = (Graphics2D) g.create();
                g2.translate(origin.x, origin.y);
                g2.clip(target.getVisibleRect());
                entry.getKey().paint(target, g2);
                g2.dispose();
            }
        }
    }

    public static void installPainter(JComponent target, Painter painter, Disposable parent) {
        painter.addListener(() -> {
            JRootPane rootPane = SwingUtilities.getRootPane(target);
            if (rootPane != null) rootPane.getGlassPane().repaint();
        });
        Runnable attach = () -> {
            JRootPane rootPane = SwingUtilities.getRootPane(target);
            if (rootPane == null) return;
            Component glass = rootPane.getGlassPane();
            // Any other glass pane on the window is replaced by this one. The host's frames
            // already carry a glass pane of their own, and painters are added to it.
            if (!(glass instanceof GlassPane)) {
                glass = new GlassPane();
                rootPane.setGlassPane(glass);
                glass.setVisible(true);
            }
            ((GlassPane) glass).myPainters.put(painter, target);
        };
        attach.run();
        target.addHierarchyListener(e -> {
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && target.isShowing()) attach.run();
        });
        Disposer.register(parent, () -> {
            JRootPane rootPane = SwingUtilities.getRootPane(target);
            if (rootPane != null && rootPane.getGlassPane() instanceof GlassPane) {
                ((GlassPane) rootPane.getGlassPane()).myPainters.remove(painter);
            }
        });
    }
}
