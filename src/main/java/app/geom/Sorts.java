package app.geom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorting of placement lists.
 */
public final class Sorts {
    private Sorts() {
    }

    /**
     * A comparator that also wants to hear of the overlapping boxes of the sorted items.
     */
    public interface Sweep extends Comparator<Object> {
        /** Returns the box of an item. */
        Rect2D boxOf(Object item);

        /** Called once for each pair of items whose boxes share an inner point. */
        void overlap(Object a, Object b);
    }

    /**
     * Sorts the list by the comparator (stable). When the comparator is a {@link Sweep}, the
     * list is then swept from left to right and each overlapping pair is reported to it.
     */
    public static void sort(List list, Comparator comparator) {
        // Collections.sort is stable, so equal items keep their relative order.
        Collections.sort(list, comparator);
        if (!(comparator instanceof Sweep)) return;
        Sweep sweep = (Sweep) comparator;
        // A copy, so the sweep never disturbs the order the list was just sorted into.
        List<Object> byX = new ArrayList<Object>(list);
        Collections.sort(byX, Comparator.comparingDouble(o -> sweep.boxOf(o).x));
        for (int i = 0; i < byX.size(); i++) {
            Rect2D a = sweep.boxOf(byX.get(i));
            for (int j = i + 1; j < byX.size(); j++) {
                Rect2D b = sweep.boxOf(byX.get(j));
                // byX is ordered by left edge, so every later box starts at least this far right
                // and cannot overlap a, as touching does not count.
                if (b.x >= a.x + a.width) break;
                // Each pair is reported once, the item with the smaller left edge first.
                if (Rect2D.overlaps(a, b)) sweep.overlap(byX.get(i), byX.get(j));
            }
        }
    }
}
