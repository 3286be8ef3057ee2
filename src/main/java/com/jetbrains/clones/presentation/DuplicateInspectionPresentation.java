package com.jetbrains.clones.presentation;

import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.jetbrains.clones.DuplicateProblemDescriptor;

import java.util.Collection;
import java.util.function.Consumer;

import javax.swing.JComponent;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How the results of the duplicate inspection are shown and exported: a problem's preview compares
 * its fragment with a chosen duplicate, and the export writes the clones as duplicate groups.
 */
public class DuplicateInspectionPresentation
{
    @NotNull private final Project myProject;

    public DuplicateInspectionPresentation(@NotNull Project project)
    {
        myProject = project;
    }

    /**
     * The preview of a duplicate problem; null for any other problem.
     */
    @Nullable
    public JComponent getCustomPreviewPanel(@NotNull ProblemDescriptor descriptor, @NotNull Disposable parent)
    {
        // The panel registers its diff view with parent, so disposing parent releases it.
        return descriptor instanceof DuplicateProblemDescriptor
               ? new PreviewPanel(myProject, (DuplicateProblemDescriptor)descriptor, parent)
               : null;
    }

    /**
     * Writes one duplicate element per group of clones that share a fragment.
     */
    public void exportResults(@NotNull Collection<? extends ProblemDescriptor> descriptors,
                              @NotNull Consumer<? super Element> resultConsumer)
    {
        AggregateReport report = new AggregateReport(myProject);
        for (ProblemDescriptor descriptor : descriptors)
        {
            // Other problems are skipped; with none left, addContentTo is still called.
            if (descriptor instanceof DuplicateProblemDescriptor)
            {
                report.add(((DuplicateProblemDescriptor)descriptor).getTextClone());
            }
        }
        // Every clone is added before anything is written, so the report can group clones that
        // share a fragment.
        report.addContentTo(resultConsumer);
    }
}
