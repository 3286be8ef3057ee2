package app.layout.transform;

import app.graphlayout.CompositeLayouter;
import app.graphlayout.stage.LayoutExecutor;

/**
 * The executor a module runs a grouped graph with; it runs the stages added to it, and knows the
 * module's layouter.
 */
class ModuleExecutor extends LayoutExecutor {
    private final CompositeLayouter layouter;

    ModuleExecutor(CompositeLayouter layouter) {
        this.layouter = layouter;
    }

    /**
     * Returns the layouter given at construction; the field never changes.
     */
    CompositeLayouter getLayouter() {
        return layouter;
    }
}
