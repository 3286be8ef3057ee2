/*
 * An IDE action that runs the DuplicatedCode inspection over every content file of the project,
 * merges the reported clones into patterns, and shows them in a new tab of a bottom tool window.
 * actionPerformed calls findDuplicates, builds the form, wraps it in a ContentPanel that holds the
 * form's toolbar actions, and opens the tab. findDuplicates merges clones that share a fragment by
 * using a map from each fragment to its pattern set.
 */
package com.intellij.dupLocator;

import com.intellij.codeInspection.InspectionEngine;
import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.dupLocator.resultUI.ContentPanel;
import com.intellij.dupLocator.resultUI.DuplicatesForm;
import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.RegisterToolWindowTask;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.ui.content.Content;
import com.jetbrains.clones.DuplicateProblemDescriptor;
import com.jetbrains.clones.structures.TextClone;
import com.jetbrains.clones.structures.TextFragment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Finds the duplicated code of the project with the "DuplicatedCode" inspection and shows it in the duplicates form:
 * clones sharing a fragment make one pattern.
 */
public final class LocateDuplicatesAction extends AnAction {
  @NonNls private static final String TOOL_WINDOW_ID = "Locate Duplicates";
  @NonNls private static final String INSPECTION = "DuplicatedCode";

  public LocateDuplicatesAction() {
    super(DupLocatorBundle.messagePointer("locate.duplicates.action.text"),
          DupLocatorBundle.messagePointer("locate.duplicates.action.text"), AllIcons.Toolwindows.ToolWindowDuplicates);
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    // The action is enabled only when the data context has a project.
    e.getPresentation().setEnabled(e.getData(CommonDataKeys.PROJECT) != null);
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Project project = e.getData(CommonDataKeys.PROJECT);
    if (project == null) return;
    // The whole search finishes here, before any of the tab is built.
    DuplicatesForm form = DuplicatesForm.create(project, findDuplicates(project));
    ContentPanel panel = new ContentPanel(form.getComponent());
    form.addToolbarActionsTo(panel);

    ToolWindowManager manager = ToolWindowManager.getInstance(project);
    ToolWindow toolWindow = manager.getToolWindow(TOOL_WINDOW_ID);
    // The tool window is registered only on first use. Later runs add tabs to the same window.
    if (toolWindow == null) {
      toolWindow = manager.registerToolWindow(new RegisterToolWindowTask(TOOL_WINDOW_ID, ToolWindowAnchor.BOTTOM, null, true,
                                                                         null, AllIcons.Toolwindows.ToolWindowDuplicates));
    }
    Content content = toolWindow.getContentManager().getFactory()
      .createContent(panel, DupLocatorBundle.message("locate.duplicates.tab.title", project.getName()), false);
    // Disposing the tab also disposes the form.
    content.setDisposer(form);
    toolWindow.getContentManager().addContent(content);
    toolWindow.getContentManager().setSelectedContent(content);
    toolWindow.show(null);
  }

  private static DupInfo findDuplicates(Project project) {
    LocalInspectionTool inspection =
      InspectionProjectProfileManager.getInstance(project).getCurrentProfile().getInspectionTool(INSPECTION);
    List<VirtualFile> files = new ArrayList<>();
    // Returning true keeps the iteration going over all content. Directories are left out.
    ProjectFileIndex.getInstance(project).iterateContent(file -> {
      if (!file.isDirectory()) files.add(file);
      return true;
    });
    // Sorting by path makes the scan order, and so the order of the patterns, the same on every
    // run.
    files.sort(Comparator.comparing(VirtualFile::getPath));

    // Each fragment points at its pattern; a clone touching fragments of several patterns joins them into one.
    Map<TextFragment, Set<TextFragment>> patternOf = new HashMap<>();
    List<Set<TextFragment>> patterns = new ArrayList<>();
    for (VirtualFile file : files) {
      PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
      if (psiFile == null) continue;
      for (ProblemDescriptor problem : InspectionEngine.inspect(inspection, psiFile, false)) {
        // Problems that are not duplicate reports are skipped.
        if (!(problem instanceof DuplicateProblemDescriptor)) continue;
        TextClone clone = ((DuplicateProblemDescriptor)problem).getTextClone();
        Set<TextFragment> pattern = new LinkedHashSet<>();
        pattern.add(clone.getMain());
        pattern.addAll(clone.getDuplicates());
        // This loops over a copy because the pattern grows inside the loop. For example, a clone
        // A–B makes {A,B}. A later clone B–C starts as {B,C}, finds B in {A,B}, takes in A and
        // removes the old set from patterns.
        for (TextFragment fragment : List.copyOf(pattern)) {
          Set<TextFragment> known = patternOf.get(fragment);
          if (known != null && known != pattern) {
            pattern.addAll(known);
            patterns.remove(known);
          }
        }
        // Every fragment, including absorbed ones, is pointed at the merged set, so later clones
        // join it rather than an old set.
        for (TextFragment fragment : pattern) patternOf.put(fragment, pattern);
        patterns.add(pattern);
      }
    }

    List<PsiFragment[]> result = new ArrayList<>();
    for (Set<TextFragment> pattern : patterns) {
      // Occurrences are ordered by file path, then by start offset, so each pattern lists its
      // fragments in file order.
      result.add(pattern.stream()
                   .sorted(Comparator.comparing((TextFragment f) -> f.getFile().getPath()).thenComparing(f -> f.getRange().getStartOffset()))
                   .map(f -> new PsiFragment(PsiManager.getInstance(project).findFile(f.getFile()), f.getRange()))
                   .toArray(PsiFragment[]::new));
    }
    return new DupInfo(result);
  }
}
