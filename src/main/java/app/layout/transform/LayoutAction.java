/*
 * Binds a runner to the editor's current view. Each trigger hands the runner the view's graph,
 * shows its settings over the enclosing frame, and starts it unless showEditor returns false.
 */
package app.layout.transform;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import app.editor.EditorContext;
import app.editor.LayoutGraph;
import app.swing.editor.Options;

/**
 * An action that shows the settings of a layout module and runs it.
 */
public class LayoutAction extends AbstractAction {
	
	AbstractRunner runner;
	EditorContext context;
	
	public LayoutAction(EditorContext context, AbstractRunner runner)
    {
		super(runner.getName());
		this.runner = runner;
		this.context = context;
	}
	
	public void actionPerformed(ActionEvent ae)
    {
		runner.setStageContext(
                context
                        .getCurrentView()
                        .getGraph());
		Options settings = runner.getSettings();
		// find associated root frame
		Component root =
            SwingUtilities.getRoot(
        context
                .getCurrentView()
                .getCanvasComponent());
		// This stays null when the canvas is not inside a JFrame, so showEditor then receives
		// null.
		JFrame parent = null;
if (root instanceof JFrame) { parent = (JFrame)root;
}
		
		// Without settings no dialog is shown and the runner starts at once.
		if (settings == null
                || settings
                        .showEditor(
                        parent)) {
			// calculate and proceed
			LayoutGraph graph =
				context
						.getCurrentView()
						.getGraph();
runner.start(graph);
		}
	}
}
