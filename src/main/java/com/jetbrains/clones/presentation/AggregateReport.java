/*
 * Groups clone reports into sets of overlapping fragments and writes each set as a duplicate XML
 * element. Each call to add turns a TextClone's main and duplicate fragments into Fragment keys,
 * merges them with every group that already holds any of those keys, and maps each key to the
 * merged group. addContentTo later takes the distinct groups, ordered by their smallest fragment,
 * and passes one element per group to the consumer.
 */
package com.jetbrains.clones.presentation;

import com.intellij.openapi.components.PathMacroManager;
import com.intellij.openapi.project.Project;
import com.jetbrains.clones.structures.TextClone;
import com.jetbrains.clones.structures.TextFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Consumer;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

/**
 * Aggregates duplicates into a report.
 */
class AggregateReport
{
    /**
     * Maps each fragment to the group that contains it; every fragment of a group points at the
     * same Duplicate instance, so one group appears under many keys.
     */
    private final SortedMap<Fragment, Duplicate> myMap;

    @NotNull
    private final PathMacroManager myMacroManager;

    AggregateReport(@NotNull Project project)
    {
        myMap = new TreeMap<>();
        myMacroManager = PathMacroManager.getInstance(project);
    }

    /**
     * Adds a duplicate to the report
     *
     * @param textClone a duplicate
     */
    void add(@NotNull TextClone textClone)
    {
        // Collect all fragments from the current duplicate
        SortedSet<Fragment> duplicates = new TreeSet<>();
        // The main fragment is always added, so the set is never empty when it reaches the
        // Duplicate constructor; fragments with equal file, start and end collapse into one entry.
        duplicates.add(new Fragment(textClone.getMain(), myMacroManager));
        for (TextFragment fragment : textClone.getDuplicates())
        {
            duplicates.add(new Fragment(fragment, myMacroManager));
        }

        // Collect all known fragments
        List<Fragment> knownDuplicates = new ArrayList<>();
        for (Fragment fragment : duplicates)
        {
            // Example: after a clone with fragments a and b, adding a clone with b and c finds the
            // group {a, b} through b, so a joins the new fragments.
            Duplicate knownDuplicate = myMap.get(fragment);
            if (knownDuplicate != null)
            {
                knownDuplicates.addAll(knownDuplicate.myFragments);
            }
        }

        // Unite fragments
        duplicates.addAll(knownDuplicates);
        // The united group {a, b, c} replaces the old ones; remapping every member below leaves no
        // key pointing at a superseded group, because all of that group's members are in the
        // union.
        Duplicate duplicate = new Duplicate(duplicates);
        for (Fragment fragment : duplicate.myFragments)
        {
            myMap.put(fragment, duplicate);
        }
    }

    /**
     * Dumps the report
     *
     * @param resultConsumer where to dump the report
     */
    void addContentTo(Consumer<? super Element> resultConsumer)
    {
        // The TreeSet keeps one entry per group, since the many map values for a group are the
        // same object and compare equal by first fragment, and it orders the groups by that
        // fragment.
        SortedSet<Duplicate> duplicates = new TreeSet<>(myMap.values());
        for (Duplicate duplicate : duplicates)
        {
            resultConsumer.accept(duplicate.createContent());
        }
    }

    private static class Duplicate implements Comparable<Duplicate>
    {
        final List<Fragment> myFragments;

        @NotNull
        private final Fragment myFirstFragment;

        Duplicate(@NotNull SortedSet<Fragment> fragments)
        {
            if (fragments.isEmpty())
            {
                throw new IllegalArgumentException("empty set of duplicates");
            }

            // Copying a sorted set keeps fragments in file, start, end order, so the first element
            // is the group's smallest fragment.
            myFragments = new ArrayList<>(fragments);
            myFirstFragment = myFragments.get(0);
        }

        @NotNull
        Element createContent()
        {
            Element element = new Element("duplicate");
            element.setAttribute("cost", "1");
            element.setAttribute("hash", "0");
            for (Fragment fragment : myFragments)
            {
                element.addContent(fragment.createContent());
            }
            return element;
        }

        @Override
        public int compareTo(@NotNull Duplicate other)
        {
            return myFirstFragment.compareTo(other.myFirstFragment);
        }

        @Override
        public boolean equals(Object o)
        {
            return this == o || o instanceof Duplicate && myFragments.equals(((Duplicate)o).myFragments);
        }

        @Override
        public int hashCode()
        {
            return myFragments.hashCode();
        }

        @Override
        public String toString()
        {
            return myFragments.toString();
        }
    }

    private static class Fragment implements Comparable<Fragment>
    {
        @NotNull
        final String myCollapsedUrl;
        final int myLine;
        final int myStart;
        final int myEnd;

        Fragment(@NotNull TextFragment fragment, @NotNull PathMacroManager macroManager)
        {
            myCollapsedUrl = macroManager.collapsePath(fragment.getFile().getUrl());
            myLine = getStartLine(fragment);
            myStart = fragment.getRange().getStartOffset();
            myEnd = fragment.getRange().getEndOffset();
        }

        private static int getStartLine(@NotNull TextFragment fragment)
        {
            try
            {
                return fragment.getLines().getStart();
            }
            catch (Exception e)
            {
                // Any exception while computing the start line yields 0, so a fragment whose lines
                // can't be determined is still reported; the line appears only in the output and
                // toString.
                return 0;
            }
        }

        @NotNull
        Element createContent()
        {
            Element element = new Element("fragment");
            element.setAttribute("file", myCollapsedUrl);
            element.setAttribute("line", String.valueOf(myLine));
            element.setAttribute("start", String.valueOf(myStart));
            element.setAttribute("end", String.valueOf(myEnd));
            return element;
        }

        @Override
        public int compareTo(@NotNull Fragment other)
        {
            // Orders by collapsed file URL, then start offset, then end offset; in the same file,
            // (10,40) sorts before (20,30). The line is not compared, which matches equals and
            // hashCode.
            int byUrl = myCollapsedUrl.compareTo(other.myCollapsedUrl);
            if (byUrl != 0)
            {
                return byUrl;
            }
            int byStart = Integer.compare(myStart, other.myStart);
            if (byStart != 0)
            {
                return byStart;
            }
            return Integer.compare(myEnd, other.myEnd);
        }

        @Override
        public boolean equals(Object o)
        {
            if (this == o)
            {
                return true;
            }
            if (o instanceof Fragment)
            {
                Fragment fragment = (Fragment)o;
                return (myCollapsedUrl.equals(fragment.myCollapsedUrl)) &&
                       (myStart == fragment.myStart) &&
                       (myEnd == fragment.myEnd);
            }
            return false;
        }

        @Override
        public int hashCode()
        {
            int result = myCollapsedUrl.hashCode();
            result = 31 * result + myStart;
            result = 31 * result + myEnd;
            return result;
        }

        @Override
        public String toString()
        {
            return myCollapsedUrl + ':' + myLine + " (" + myStart + ',' + myEnd + ')';
        }
    }
}
