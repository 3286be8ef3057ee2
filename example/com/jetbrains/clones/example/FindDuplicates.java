package com.jetbrains.clones.example;

import com.intellij.codeInspection.InspectionEngine;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.jetbrains.clones.DuplicateProblemDescriptor;
import com.jetbrains.clones.structures.TextFragment;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Opens the folder given on the command line as a project in the stand-in host, runs the "DuplicatedCode"
 * inspection on every file and prints each problem: file, lines (1-based), duplicates and the fixes offered.
 */
public final class FindDuplicates
{
    public static void main(String[] args)
    {
        if (args.length != 1)
        {
            System.err.println("Usage: FindDuplicates <folder>");
            System.exit(2);
        }
        Project project = ProjectManager.getInstance().loadAndOpenProject(Path.of(args[0]));
        VirtualFile root = ProjectUtil.guessProjectDir(project);
        LocalInspectionTool inspection =
            InspectionProjectProfileManager.getInstance(project).getCurrentProfile().getInspectionTool("DuplicatedCode");

        List<VirtualFile> files = new ArrayList<>();
        ProjectFileIndex.getInstance(project).iterateContent(file -> {
            if (!file.isDirectory()) files.add(file);
            return true;
        });
        files.sort(Comparator.comparing(VirtualFile::getPath));

        int problems = 0;
        for (VirtualFile file : files)
        {
            PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
            if (psiFile == null) continue;
            for (ProblemDescriptor problem : InspectionEngine.inspect(inspection, psiFile, false))
            {
                DuplicateProblemDescriptor descriptor = (DuplicateProblemDescriptor) problem;
                List<String> duplicates = new ArrayList<>();
                for (TextFragment duplicate : descriptor.getTextClone().getDuplicates()) duplicates.add(location(root, duplicate));
                List<String> fixes = new ArrayList<>();
                for (LocalQuickFix fix : descriptor.getFixes()) fixes.add(fix.getName());
                System.out.println(location(root, descriptor.getTextClone().getMain()) + ": " + duplicates.size()
                                   + " duplicate(s) " + duplicates + "; fixes: " + String.join(", ", fixes));
                problems++;
            }
        }
        System.out.println(problems + " duplicated fragment(s) in " + files.size() + " file(s)");
        ProjectManager.getInstance().closeAndDispose(project);
        ApplicationManager.disposeApplication();
    }

    private static String location(VirtualFile root, TextFragment fragment)
    {
        String path = root == null ? fragment.getFile().getPath() : VfsUtilCore.getRelativePath(fragment.getFile(), root);
        return path + ":" + (fragment.getLines().getFirst() + 1) + "-" + (fragment.getLines().getLast() + 1);
    }
}
