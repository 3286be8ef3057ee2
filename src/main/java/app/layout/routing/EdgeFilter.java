package app.layout.routing;

import java.util.ArrayList;
import java.util.List;

/**
 * Selects edges by kind and by the modes added to it; without a kind it accepts every kind.
 */
public class EdgeFilter {
    /** The kind accepted, or -1 for every kind. */
    private final byte kind;
    /**
     * Modes are kept in the order added, duplicates included.
     */
    private final List<Byte> modes = new ArrayList<>();

    public EdgeFilter() {
        // -1 matches none of the kinds in Kinds, which start at 1.
        this.kind = -1;
    }

    public EdgeFilter(byte kind) {
        this.kind = kind;
    }

    public void add(byte mode) {
        modes.add(mode);
    }

    public byte getKind() {
        return kind;
    }
}
