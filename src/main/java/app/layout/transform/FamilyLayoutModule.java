package app.layout.transform;

import java.awt.Color;

import app.editor.LayoutGraph;
import app.graphlayout.Layouter;
import app.reflect.DataMap;
import app.swing.editor.Options;

/**
 * Runs a core layouter on a family tree: the role of each node ("MALE", "FEMALE" or "FAMILY"),
 * told by its fill color, is given under {@link #FAMILY_TYPE_KEY}.
 */
class FamilyLayoutModule extends ProviderModule {
    static final Object FAMILY_TYPE_KEY = "FamilyLayoutModule.FAMILY_TYPE_KEY";
    private final Options options = new Options("FAMILY_LAYOUT");

    FamilyLayoutModule(Layouter core) {
        super(core);
        // Defaults for the fill colors that tell the three roles apart. The options are handed to
        // each new mapper.
        options.addColor("MALE_COLOR", Color.BLUE);
        options.addColor("FEMALE_COLOR", Color.PINK);
        options.addColor("FAMILY_COLOR", Color.GRAY);
    }

    Object getKey() {
        return FAMILY_TYPE_KEY;
    }

    /**
     * ProviderModule calls this once per layout run, so each run gets a new mapper over the graph
     * being laid out.
     */
    DataMap createProvider(LayoutGraph graph) {
        return new SexColorMapper(this, graph, options);
    }
}
