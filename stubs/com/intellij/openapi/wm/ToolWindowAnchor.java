// Stand-in for the host IDE API: the side of the host's frame a tool window is docked to.
package com.intellij.openapi.wm;

import java.awt.BorderLayout;

public final class ToolWindowAnchor {
    public static final ToolWindowAnchor TOP = new ToolWindowAnchor("top", BorderLayout.NORTH);
    public static final ToolWindowAnchor LEFT = new ToolWindowAnchor("left", BorderLayout.WEST);
    public static final ToolWindowAnchor BOTTOM = new ToolWindowAnchor("bottom", BorderLayout.SOUTH);
    public static final ToolWindowAnchor RIGHT = new ToolWindowAnchor("right", BorderLayout.EAST);

    private final String myText;
    private final String myBorderConstraint;

    private ToolWindowAnchor(String text, String borderConstraint) {
        myText = text;
        myBorderConstraint = borderConstraint;
    }

    /** Where the stand-in frame's BorderLayout puts a tool window with this anchor. */
    public String getBorderConstraint() {
        return myBorderConstraint;
    }

    @Override
    public String toString() {
        return myText;
    }
}
