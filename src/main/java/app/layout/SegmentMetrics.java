package app.layout;

import java.util.List;

/**
 * The measures of an edge: its path.
 */
public class SegmentMetrics {
    private final List path;

    public SegmentMetrics(List path) {
        // The list is kept by reference, so later changes to it show through getPath.
        this.path = path;
    }

    public List getPath() {
        return path;
    }
}
