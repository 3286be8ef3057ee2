/*
 * Edits a module's content roots in a project-structure editor that offers test-source and source
 * root types. It also adds a toolbar action that applies or removes framework exclusion
 * directories. The configurable builds its editor through createPhpContentEntriesEditor, and that
 * editor creates one PhpContentEntryEditor per content entry URL. These entry editors intercept
 * the removal of excluded folders. If the folder is an automatic framework exclusion and auto
 * exclusion is on, the user must confirm, and confirming switches auto exclusion off for the
 * project. After any model change, updateEditors refreshes every entry editor so the panels show
 * the current exclusions.
 */
package com.intellij.webcore.resourceRoots;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.SourceFolder;
import com.intellij.openapi.roots.ui.configuration.ContentEntryEditor;
import com.intellij.openapi.roots.ui.configuration.ContentRootPanel;
import com.intellij.openapi.roots.ui.configuration.ModuleConfigurationState;
import com.intellij.openapi.roots.ui.configuration.ModuleSourceRootEditHandler;
import com.intellij.openapi.roots.ui.configuration.actions.IconWithTextAction;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.webcore.WebCoreBundle;

import java.util.List;

import javax.swing.JComponent;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.jps.model.java.JavaSourceRootType;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

public class WebIdeProjectStructureWithSourceConfigurable extends WebIdeProjectStructureConfigurable {

  public WebIdeProjectStructureWithSourceConfigurable(final Module module) {
    super(module);
  }

  public ModifiableRootModel getModifiableModel() {
    return myModifiableModel;
  }

  /**
   * Refreshes the entry editors only when the current editor is a PhpCommonContentEntriesEditor;
   * for any other editor this does nothing.
   */
  public void repaint() {
    if (myEditor instanceof PhpCommonContentEntriesEditor phpEditor) {
      phpEditor.updateEditors();
    }
  }

  @Override
  protected MyCommonContentEntriesEditor createEditor(@NotNull Module module, @NotNull ModuleConfigurationState state) {
    return createPhpContentEntriesEditor(module, state, true);
  }

  @NotNull
  public static PhpCommonContentEntriesEditor createPhpContentEntriesEditor(@NotNull Module module, @NotNull ModuleConfigurationState state, boolean withBorders) {
    // Root types are passed in the order test source, then source.
    return new PhpCommonContentEntriesEditor(module, state, withBorders,
                                             JavaSourceRootType.TEST_SOURCE, JavaSourceRootType.SOURCE);
  }

  static class PhpCommonContentEntriesEditor extends MyCommonContentEntriesEditor {
    PhpCommonContentEntriesEditor(@NotNull Module module, @NotNull ModuleConfigurationState moduleConfigurationState, boolean withBorders,
                                  JpsModuleSourceRootType<?> @NotNull ... rootTypes) {
      super(module, moduleConfigurationState, withBorders, rootTypes);
    }

    @Override
    protected MyContentEntryEditor createContentEntryEditor(String contentEntryUrl) {
      return new PhpContentEntryEditor(contentEntryUrl, getEditHandlers());
    }

    @Override
    protected @NotNull List<AnAction> getAdditionalContentEntryEditorToolbarActions() {
      return List.of(new ConfigureFrameworkExclusionsAction());
    }

    private final class ConfigureFrameworkExclusionsAction extends IconWithTextAction implements DumbAware {
      ConfigureFrameworkExclusionsAction() {
        super(WebCoreBundle.message("module.paths.exclude.action"),
              WebCoreBundle.message("module.paths.exclude.action.description"),
              AllIcons.General.Settings);
      }

      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        final PhpFrameworkExclusionDialog dialog = new PhpFrameworkExclusionDialog(myProject, getModel().getContentEntries());
        if (dialog.showAndGet()) {
          final List<Pair<String, Boolean>> exclusionDirs = dialog.getSelectedExclusionDirectories();
          // An empty selection skips both the model change and the editor refresh.
          if (!exclusionDirs.isEmpty()) {
            applyExclusionDirectories(exclusionDirs);
            updateEditors();
          }
        }
      }

      /**
       * Each pair holds a path relative to a content root and a flag: true excludes the matching
       * directory, false removes its exclusion by URL. Every content entry is tried, so a path
       * such as vendor is excluded under each root that contains it. Entries without a backing
       * file are skipped, and so are paths that don't resolve.
       */
      private void applyExclusionDirectories(List<Pair<String, Boolean>> exclusionDirs) {
        final Module module = getModule();
        if (module == null) return;

        final ContentEntry[] contentEntries = getModel().getContentEntries();
        for (ContentEntry entry : contentEntries) {
          final VirtualFile contentRoot = entry.getFile();
          if (contentRoot == null) continue;
          for (Pair<String, Boolean> exclusionPair : exclusionDirs) {
            final VirtualFile dir = contentRoot.findFileByRelativePath(exclusionPair.getFirst());
            if (dir != null) {
              if (exclusionPair.getSecond()) {
                entry.addExcludeFolder(dir);
              }
              else {
                entry.removeExcludeFolder(dir.getUrl());
              }
            }
          }
        }
      }
    }

    private class PhpContentEntryEditor extends MyContentEntryEditor {
      PhpContentEntryEditor(String contentEntryUrl, final List<ModuleSourceRootEditHandler<?>> editors) {
        super(contentEntryUrl, editors);
      }

      @Override
      protected void doRemoveExcludeFolder(@NotNull String excludeRootUrl) {
        // Only folders recognised as automatic framework exclusions need confirmation; any other
        // folder is removed at once.
        final String exclusionRelativePath = findExclusionRelativePath(excludeRootUrl);
        if (exclusionRelativePath != null) {
          // If the user cancels, nothing is removed and auto exclusion stays on; on OK, auto
          // exclusion is switched off before the folder is removed.
          if (confirmDisableAutoExclusion(exclusionRelativePath)) {
            PhpExcludeFoldersManager.getInstance(myProject).setAutoExclusionEnabled(false);
            super.doRemoveExcludeFolder(excludeRootUrl);
          }
        }
        else {
          super.doRemoveExcludeFolder(excludeRootUrl);
        }
      }

      /**
       * Returns the path relative to the project root if the folder is one of the framework
       * exclusion directories applied automatically, otherwise null.
       */
      @Nullable
      private String findExclusionRelativePath(String excludeRootUrl) {
        // When auto exclusion is off this returns null straight away, so the removal goes ahead
        // without a prompt.
        if (PhpExcludeFoldersManager.getInstance(myProject).isAutoExclusionEnabled()) {
          VirtualFile projectRoot = ProjectUtil.guessProjectDir(myProject);
          if (projectRoot == null) return null;

          final String projectRootUrl = projectRoot.getUrl();
          if (VfsUtilCore.isEqualOrAncestor(projectRootUrl, excludeRootUrl) && !projectRootUrl.equals(excludeRootUrl)) {
            final String relativePath = excludeRootUrl.substring(projectRootUrl.length() + 1);
            final List<PhpFrameworkExclusionProvider> providers = PhpFrameworkExclusionProvider.getProviders();
            // Only exact relative paths match, checked against the directories of all providers;
            // vendor/x does not match vendor.
            if (providers.stream().flatMap(provider -> provider.getExclusionDirectories(myProject).stream()).anyMatch(relativePath::equals)) {
              return relativePath;
            }
          }
        }
        return null;
      }

      private boolean confirmDisableAutoExclusion(String exclusionRelativePath) {
        // True only when the disable-auto-exclusion button, which is the OK choice, is pressed.
        return Messages.showOkCancelDialog(
          myProject,
          WebCoreBundle.message("dialog.message.disable.auto.exclusion", exclusionRelativePath),
          WebCoreBundle.message("dialog.title.disable.auto.exclusion"),
          WebCoreBundle.message("dialog.button.disable.auto.exclusion"),
          Messages.getCancelButton(),
          Messages.getQuestionIcon()
        ) == Messages.OK;
      }

      @Override
      protected ContentRootPanel createContentRootPane() {
        return new MyContentRootPanel() {
          @Nullable
          protected JComponent createRootPropertiesEditor(ModuleSourceRootEditHandler<?> handler, SourceFolder sourceFolder) {
            // Hands the building of the properties editor to the root type's edit handler, passing
            // this panel and the entry editor's callback.
            return handler.createPropertiesEditor(sourceFolder, this, myCallback);
          }
        };
      }
    }

    public void updateEditors() {
      // Does nothing when there is no module or the module has been disposed.
      if (getModule() == null || getModule().isDisposed()) {
        return;
      }

      // Every content-entry editor held in the map is updated.
      for (ContentEntryEditor editor : myEntryToEditorMap.values()) {
        editor.update();
      }
    }
  }

}
