/*
 * Builds the preview for a duplicate problem: a read-only diff panel below the duplicate chooser,
 * comparing the clone's main fragment with one duplicate at a time. selectDuplicate replaces the
 * diff request, and both sides are built from each file's current document. The static helpers
 * turn a range marker or a fragment into diff content, and a fragment into its title line.
 */
package com.jetbrains.clones.presentation;

import com.intellij.diff.DiffContentFactory;
import com.intellij.diff.DiffManager;
import com.intellij.diff.DiffRequestPanel;
import com.intellij.diff.contents.DiffContent;
import com.intellij.diff.contents.EmptyContent;
import com.intellij.diff.requests.SimpleDiffRequest;
import com.intellij.diff.util.DiffUserDataKeys;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.jetbrains.clones.DuplicateProblemDescriptor;
import com.jetbrains.clones.configuration.DuplicatesBundle;
import com.jetbrains.clones.structures.TextFragment;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Preview of a duplicate problem: the duplicate chooser above a comparison of the problem's main
 * fragment (left) with the chosen duplicate (right).
 */
public class PreviewPanel extends JPanel
{
    @NotNull private final Project myProject;
    /**
     * The fixed left side of every comparison.
     */
    @NotNull private final TextFragment myMain;
    @NotNull private final DiffRequestPanel myDiffPanel;

    PreviewPanel(@NotNull Project project, @NotNull DuplicateProblemDescriptor descriptor, @NotNull Disposable parent)
    {
        super(new BorderLayout());
        myProject = project;
        myMain = descriptor.getTextClone().getMain();
        // Tied to parent, so the diff panel is disposed with it.
        myDiffPanel = DiffManager.getInstance().createRequestPanel(project, parent, null);
        // Keeps both sides from being edited through the preview.
        myDiffPanel.putContextHints(DiffUserDataKeys.FORCE_READ_ONLY, true);
        add(new ActionsPanel(descriptor, this), BorderLayout.NORTH);
        add(myDiffPanel.getComponent(), BorderLayout.CENTER);

        // The chooser starts at the first duplicate, so the preview shows it too.
        List<TextFragment> duplicates = descriptor.getTextClone().getDuplicates();
        // With no duplicates no request is set, and the diff area stays empty.
        if (!duplicates.isEmpty())
        {
            selectDuplicate(duplicates.get(0));
        }
    }

    /**
     * Shows the main fragment beside the given duplicate.
     */
    void selectDuplicate(@NotNull TextFragment duplicate)
    {
        // Builds a new request on every call; the request itself has no title, and each side's
        // title comes from getFragmentTitle.
        myDiffPanel.setRequest(new SimpleDiffRequest(null,
                                                     createContent(myProject, myMain),
                                                     createContent(myProject, duplicate),
                                                     getFragmentTitle(myMain),
                                                     getFragmentTitle(duplicate)));
    }

    /**
     * The text under a range marker as a read-only side of a comparison; null once the marker is
     * invalid.
     */
    @Nullable
    public static DiffContent createContent(@Nullable Project project, @NotNull RangeMarker marker)
    {
        // A marker becomes invalid when its text is deleted; callers then get no content.
        if (!marker.isValid())
        {
            return null;
        }
        return DiffContentFactory.getInstance().createFragment(project, marker.getDocument(),
                                                               new TextRange(marker.getStartOffset(), marker.getEndOffset()));
    }

    /**
     * Unlike the marker version, this never returns null: a file without a document gives an empty
     * side.
     */
    @NotNull
    private static DiffContent createContent(@NotNull Project project, @NotNull TextFragment fragment)
    {
        Document document = FileDocumentManager.getInstance().getDocument(fragment.getFile());
        if (document == null)
        {
            return new EmptyContent();
        }
        return DiffContentFactory.getInstance().createFragment(project, document, fragment.getRange());
    }

    /**
     * The fragment's lines (one-based) and file name, as the duplicates list shows them.
     */
    @Contract("null -> null; !null -> !null")
    @Nullable
    public static String getFragmentTitle(@Nullable TextFragment fragment)
    {
        if (fragment == null)
        {
            return null;
        }
        Document document = FileDocumentManager.getInstance().getDocument(fragment.getFile());
        String name = fragment.getFile().getPresentableName();
        // Without a document the title is just the file name, with no lines.
        if (document == null)
        {
            return name;
        }
        // getLineNumber is zero-based, hence the +1: a fragment from line index 9 to 11 is titled
        // with 10 and 12.
        int startLine = document.getLineNumber(fragment.getRange().getStartOffset());
        // The end offset is exclusive, so a range that ends at the start of a line counts that
        // line as its last.
        int endLine = document.getLineNumber(fragment.getRange().getEndOffset());
        return DuplicatesBundle.INSTANCE.message("duplicate.toolwindow.duplicate", startLine + 1, endLine + 1, name);
    }
}
