/*
 * Parses the options and opens the project, then collects the content files sorted by path and
 * runs the inspection on each file. Every problem is printed and kept in two parallel lists,
 * descriptors and their location strings, where index i of one matches index i of the other. After
 * the loop, one presentation object serves both the XML export and the view. With --view, main
 * returns without disposing anything, so the window keeps the application alive until it is
 * closed.
 */
package com.jetbrains.clones.example;

import com.intellij.codeInspection.InspectionEngine;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.jetbrains.clones.DuplicateProblemDescriptor;
import com.jetbrains.clones.presentation.DuplicateInspectionPresentation;
import com.jetbrains.clones.structures.TextFragment;
import org.jdom.Element;

import java.awt.BorderLayout;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Opens the folder given on the command line as a project in the stand-in host, runs the "DuplicatedCode"
 * inspection on every file and prints each problem: file, lines (1-based), duplicates and the fixes offered.
 * Then it does the part of the host's inspection results view: with --xml it writes the results export to the file,
 * with --view it shows the problems in a window, beside each its preview from the inspection's presentation.
 */
public final class FindDuplicates
{
    public static void main(String[] args) throws Exception
    {
        Path xml = null;
        boolean view = false;
        boolean usage = args.length == 0;
        // Starts at 1 because args[0] is the folder; "--xml" takes the next argument, so "dir
        // --xml" with no file falls through to usage, and "dir --foo" sets usage too.
        for (int i = 1; i < args.length; i++)
        {
            if (args[i].equals("--xml") && i + 1 < args.length) xml = Path.of(args[++i]);
            else if (args[i].equals("--view")) view = true;
            else usage = true;
        }
        if (usage)
        {
            System.err.println("Usage: FindDuplicates <folder> [--xml <file>] [--view]");
            System.exit(2);
        }
        Project project = ProjectManager.getInstance().loadAndOpenProject(Path.of(args[0]));
        // May be null, and location then prints absolute paths.
        VirtualFile root = ProjectUtil.guessProjectDir(project);
        LocalInspectionTool inspection =
            InspectionProjectProfileManager.getInstance(project).getCurrentProfile().getInspectionTool("DuplicatedCode");

        List<VirtualFile> files = new ArrayList<>();
        // Visits every content file and directory; returning true keeps the iteration going, and
        // directories are dropped.
        ProjectFileIndex.getInstance(project).iterateContent(file -> {
            if (!file.isDirectory()) files.add(file);
            return true;
        });
        // Sorting by path makes the printed order the same from run to run.
        files.sort(Comparator.comparing(VirtualFile::getPath));

        List<DuplicateProblemDescriptor> results = new ArrayList<>();
        List<String> locations = new ArrayList<>();
        for (VirtualFile file : files)
        {
            PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
            // Files without PSI are skipped but still counted in files.size() below.
            if (psiFile == null) continue;
            for (ProblemDescriptor problem : InspectionEngine.inspect(inspection, psiFile, false))
            {
                // Every problem this inspection reports is cast to the duplicate descriptor, which
                // holds the main fragment and its duplicates.
                DuplicateProblemDescriptor descriptor = (DuplicateProblemDescriptor) problem;
                List<String> duplicates = new ArrayList<>();
                for (TextFragment duplicate : descriptor.getTextClone().getDuplicates()) duplicates.add(location(root, duplicate));
                List<String> fixes = new ArrayList<>();
                for (LocalQuickFix fix : descriptor.getFixes()) fixes.add(fix.getName());
                String main = location(root, descriptor.getTextClone().getMain());
                System.out.println(main + ": " + duplicates.size()
                                   + " duplicate(s) " + duplicates + "; fixes: " + String.join(", ", fixes));
                // Added together so the list index chosen in the view finds the matching
                // descriptor.
                results.add(descriptor);
                locations.add(main);
            }
        }
        System.out.println(results.size() + " duplicated fragment(s) in " + files.size() + " file(s)");

        // Created once and shared by the export and the view.
        var presentation = (DuplicateInspectionPresentation) InspectionProjectProfileManager.getInstance(project).getCurrentProfile()
            .createPresentation("DuplicatedCode", project);
        if (xml != null)
        {
            // The export file: one root element holding what the presentation hands back.
            Element export = new Element("problems");
            presentation.exportResults(results, export::addContent);
            // Written only after every result has been handed to the root element.
            JDOMUtil.write(export, xml);
        }
        if (view)
        {
            // Builds the window on the event thread; the return skips disposal so the project
            // stays open, and closing the window exits the process.
            SwingUtilities.invokeAndWait(() -> showResults(project, presentation, results, locations));
            return;
        }
        // Without --view, the project is closed and the application disposed, and main ends
        // normally.
        ProjectManager.getInstance().closeAndDispose(project);
        ApplicationManager.disposeApplication();
    }

    /** The problems in a list; beside it the selected one's preview, made anew (the old one disposed) on each selection. */
    private static void showResults(Project project, DuplicateInspectionPresentation presentation,
                                    List<DuplicateProblemDescriptor> results, List<String> locations)
    {
        JList<String> list = new JList<>(locations.toArray(new String[0]));
        JPanel previewHolder = new JPanel(new BorderLayout());
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(list), previewHolder);
        split.setDividerLocation(350);
        // A one-element array so the listener can replace it; it starts as an empty disposable so
        // the first selection has one to dispose.
        Disposable[] preview = {Disposer.newDisposable()};
        list.addListSelectionListener(e -> {
            // Skips intermediate events and a cleared selection, where the index is -1.
            if (e.getValueIsAdjusting() || list.getSelectedIndex() < 0) return;
            Disposer.dispose(preview[0]);
            preview[0] = Disposer.newDisposable();
            previewHolder.removeAll();
            // The fresh disposable is the parent of the new panel, so the next selection's dispose
            // releases this preview.
            previewHolder.add(presentation.getCustomPreviewPanel(results.get(list.getSelectedIndex()), preview[0]));
            previewHolder.revalidate();
        });
        // Selecting index 0 fires the listener, so the first preview shows on opening; with no
        // results the holder stays empty.
        if (!results.isEmpty()) list.setSelectedIndex(0);
        JFrame frame = new JFrame("Duplicated code: " + project.getName());
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.setContentPane(split);
        frame.setSize(1100, 600);
        frame.setVisible(true);
    }

    private static String location(VirtualFile root, TextFragment fragment)
    {
        String path = root == null ? fragment.getFile().getPath() : VfsUtilCore.getRelativePath(fragment.getFile(), root);
        return path + ":" + (fragment.getLines().getFirst() + 1) + "-" + (fragment.getLines().getLast() + 1);
    }
}
