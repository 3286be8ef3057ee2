package app.graphlayout;

/**
 * A sequence of stages run in the order they were added.
 */
public class StageSequence extends CompositeLayouter {
    public void add(Layouter stage) {
        // The order of add calls is the order in which the stages run.
        appendStage(stage);
    }
}
