/*
 * Exposes a GraphTransformer as a settings form and copies the chosen values back into it. The
 * single transformer field is shared: its current values seed the form defaults, and
 * applyParameters writes every setting into it before adding it as a stage. The best-fit flag is
 * also kept between calls and becomes the checkbox default the next time the form is built. The
 * fields of each operation sit in a group tied to the matching OPERATION value.
 */
package app.layout.transform;

import java.awt.Dimension;

import app.layout.core.transform.GraphTransformer;
import app.swing.editor.ItemDependencies;
import app.swing.editor.OptionGroup;
import app.swing.editor.Options;

public class TransformerLayoutOptions extends EdgeRouterBase {

	/**
	 * Set by applyParameters after a best-fit rotation and read as the checkbox default in
	 * createParameters.
	 */
	private boolean bestFitApplied = false;
	private static final String TRANSLATE_X_KEY = "TRANSLATE_X";
	private static final String TRANSLATE_Y_KEY = "TRANSLATE_Y";
	private static final String SCALE_FACTOR_KEY = "SCALE_FACTOR";
	private static final String ACT_ON_SELECTION_ONLY_KEY = "ACT_ON_SELECTION_ONLY";
	private static final String SCALE_NODE_SIZE_KEY = "SCALE_NODE_SIZE";
	private static final String APPLY_BEST_FIT_ROTATION_KEY = "APPLY_BEST_FIT_ROTATION";
	private static final String ROTATION_ANGLE_KEY = "ROTATION_ANGLE";
	private static final String OPERATION_KEY = "OPERATION";
	private static final String GRAPH_TRANSFORMER_KEY = "GRAPH_TRANSFORMER";
	private static final String TRANSLATE_KEY = "TRANSLATE";
	private static final String SCALE_KEY = "SCALE";
	private static final String ROTATE_KEY = "ROTATE";
	private static final String MIRROR_ON_Y_AXIS_KEY = "MIRROR_ON_Y-AXIS";
	private static final String MIRROR_ON_X_AXIS_KEY = "MIRROR_ON_X-AXIS";
	private GraphTransformer transformer = new GraphTransformer();

	public TransformerLayoutOptions() {
		super(GRAPH_TRANSFORMER_KEY);
	}

	@Override
	public Options createParameters() {
		Options parameters = new Options(getName());
		String[] operationModes = OPERATION_MODES;
		// The transformer's current operation supplies the default choice.
		parameters.addEnum(OPERATION_KEY, operationModes, transformer
				.getOperation());
		ItemDependencies dependencies = new ItemDependencies(parameters);
		parameters.addBoolean(ACT_ON_SELECTION_ONLY_KEY, false);

		OptionGroup group = new OptionGroup();
		// Each group is registered against OPERATION_KEY with one operation name, so its fields
		// belong to that choice. A fresh OptionGroup is created for each operation before it is
		// registered.
		dependencies.addDependency(OPERATION_KEY, ROTATE_KEY, group);
		group.setProperty("OptionGroup.title", ROTATE_KEY);
		// The angle is limited to -360..360, and the transformer's current angle is truncated to
		// int.
		group.add(parameters.addInt(ROTATION_ANGLE_KEY, (int) transformer
				.getRotationAngle(), -360, 360));
		group
				.add(parameters.addBoolean(APPLY_BEST_FIT_ROTATION_KEY,
						bestFitApplied));

		group = new OptionGroup();
		dependencies.addDependency(OPERATION_KEY, SCALE_KEY, group);
		group.setProperty("OptionGroup.title", SCALE_KEY);
		// The factor is limited to 0.1..10.0, so zero or negative scaling can't be entered.
		group.add(parameters.addDouble(SCALE_FACTOR_KEY, transformer
				.getScaleFactor(), 0.1, 10.0));
		group.add(parameters.addBoolean(SCALE_NODE_SIZE_KEY, transformer
				.getScaleNodeSize()));

		group = new OptionGroup();
		dependencies.addDependency(OPERATION_KEY, TRANSLATE_KEY, group);
		group.setProperty("OptionGroup.title", TRANSLATE_KEY);
		group
				.add(parameters.addDouble(TRANSLATE_X_KEY, transformer
						.getTranslateX()));
		group
				.add(parameters.addDouble(TRANSLATE_Y_KEY, transformer
						.getTranslateY()));
		return OptionsBuilder.build(parameters);
	}

	/**
	 * This order defines the choice indices that getChoice returns in applyParameters. As a static
	 * field it is initialized before any instance exists, even though it is declared after
	 * createParameters.
	 */
	static private String[] OPERATION_MODES = new String[] {
			MIRROR_ON_X_AXIS_KEY, MIRROR_ON_Y_AXIS_KEY, ROTATE_KEY, SCALE_KEY,
			TRANSLATE_KEY };

	@Override
	public void applyParameters() {
		Options parameters = getSettings();
		// Every value is copied whatever the operation, so settings from groups for other
		// operations still reach the transformer.
		transformer.setOperation(parameters.getChoice(OPERATION_KEY));
		transformer.setRotationAngle(parameters.getInt(ROTATION_ANGLE_KEY));
		transformer.setScaleFactor(parameters.getDouble(SCALE_FACTOR_KEY));
		transformer.setScaleNodeSize(parameters.getBoolean(SCALE_NODE_SIZE_KEY));
		transformer.setTranslateX(parameters.getDouble(TRANSLATE_X_KEY));
		transformer.setTranslateY(parameters.getDouble(TRANSLATE_Y_KEY));
		transformer.setActOnSelectionOnly(parameters
				.getBoolean(ACT_ON_SELECTION_ONLY_KEY));

		// Best fit runs only when the checkbox is set, ROTATE is chosen and a scene context
		// exists. The angle computed from the graph and the scene's width and height then replaces
		// the angle copied above.
		if (parameters.getBoolean(APPLY_BEST_FIT_ROTATION_KEY)
				&& parameters.getString(OPERATION_KEY).equals(ROTATE_KEY)
				&& getSceneContextOrNull() != null) {

			bestFitApplied = true;
			Dimension size = getSceneContextOrNull().getSize();
			transformer.setRotationAngle(GraphTransformer
					.calculateBestFitAngle(getGraph(), size.width, size.height));
			if (DebugSettings.debugMode)
				bestFitApplied = false;
		} else {
			// Any other case clears the flag, so the checkbox starts unchecked next time.
			bestFitApplied = false;
		}
		addStage(transformer);
	}
}
