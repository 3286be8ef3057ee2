/*
 * Builds the settings page of one module's content roots. createComponent takes a fresh modifiable
 * root model, wraps it in a ModuleConfigurationState and hands it to the nested entries editor,
 * which lays out a toolbar above one ContentEntryEditor per content entry. All entry editors read
 * and change that same model through the state, so isModified and apply see the edits made since
 * the last createComponent. Subclasses can replace the editor through createEditor and add toolbar
 * buttons through getAdditionalContentEntryEditorToolbarActions.
 */
package com.intellij.webcore.resourceRoots;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ui.configuration.ContentEntryEditor;
import com.intellij.openapi.roots.ui.configuration.ContentRootPanel;
import com.intellij.openapi.roots.ui.configuration.ModuleConfigurationState;
import com.intellij.openapi.roots.ui.configuration.ModuleSourceRootEditHandler;
import com.intellij.webcore.WebCoreBundle;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.jps.model.java.JavaSourceRootType;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

/**
 * The page of a module's content roots: every content entry with its source, test and excluded
 * folders. Changes go to a modifiable model of the module and are committed by {@link #apply()}.
 */
public class WebIdeProjectStructureConfigurable implements Configurable {
  protected final Module myModule;
  /**
   * Null until createComponent runs; isModified and apply then treat the page as having nothing to
   * do.
   */
  protected ModifiableRootModel myModifiableModel;
  protected MyCommonContentEntriesEditor myEditor;

  public WebIdeProjectStructureConfigurable(@NotNull Module module) {
    myModule = module;
  }

  @Override
  public String getDisplayName() {
    return WebCoreBundle.message("configurable.content.roots.display.name");
  }

  @Override
  public JComponent createComponent() {
    // Each call takes a new model, so edits held in an earlier one are no longer reached by
    // isModified or apply.
    myModifiableModel = ModuleRootManager.getInstance(myModule).getModifiableModel();
    // The state returns the field rather than a captured value, so it gives whichever model the
    // page holds at the time.
    myEditor = createEditor(myModule, new ModuleConfigurationState() {
      @Override
      public Project getProject() {
        return myModule.getProject();
      }

      @Override
      public ModifiableRootModel getModifiableRootModel() {
        return myModifiableModel;
      }
    });
    return myEditor.createComponent();
  }

  protected MyCommonContentEntriesEditor createEditor(@NotNull Module module, @NotNull ModuleConfigurationState state) {
    // Only source roots get an edit handler here; a subclass overrides this to offer other root
    // types.
    return new MyCommonContentEntriesEditor(module, state, true, JavaSourceRootType.SOURCE);
  }

  @Override
  public boolean isModified() {
    return myModifiableModel != null && myModifiableModel.isChanged();
  }

  @Override
  public void apply() {
    // Writes the collected changes to the module; before the page is built there is nothing to
    // commit.
    if (myModifiableModel != null) myModifiableModel.commit();
  }

  /**
   * The editor of all content entries of a module, with a toolbar above them.
   */
  public static class MyCommonContentEntriesEditor {
    protected final Project myProject;
    /**
     * Keyed by content entry URL in insertion order, so it follows the order of the model's
     * entries. Each createComponent refills it.
     */
    protected final Map<String, ContentEntryEditor> myEntryToEditorMap = new LinkedHashMap<>();
    private final Module myModule;
    private final ModuleConfigurationState myState;
    private final boolean myWithBorders;
    /**
     * One handler per root type given to the constructor, in the same order.
     */
    private final List<ModuleSourceRootEditHandler<?>> myEditHandlers = new ArrayList<>();

    public MyCommonContentEntriesEditor(@NotNull Module module, @NotNull ModuleConfigurationState state, boolean withBorders,
                                        JpsModuleSourceRootType<?> @NotNull ... rootTypes) {
      myModule = module;
      myProject = module.getProject();
      myState = state;
      myWithBorders = withBorders;
      for (JpsModuleSourceRootType<?> type : rootTypes) {
        myEditHandlers.add(ModuleSourceRootEditHandler.getEditHandler(type));
      }
    }

    public ModifiableRootModel getModel() {
      // Read through the state on each call, so it follows whichever model the state currently
      // returns.
      return myState.getModifiableRootModel();
    }

    public @Nullable Module getModule() {
      return myModule;
    }

    protected List<ModuleSourceRootEditHandler<?>> getEditHandlers() {
      return myEditHandlers;
    }

    /**
     * Every entry editor shares the same handler list.
     */
    protected MyContentEntryEditor createContentEntryEditor(String contentEntryUrl) {
      return new MyContentEntryEditor(contentEntryUrl, getEditHandlers());
    }

    /**
     * Empty by default, which leaves the toolbar with no buttons.
     */
    protected @NotNull List<AnAction> getAdditionalContentEntryEditorToolbarActions() {
      return List.of();
    }

    /**
     * The toolbar with the additional actions above one editor per content entry of the model.
     */
    public JComponent createComponent() {
      JToolBar toolbar = new JToolBar();
      toolbar.setFloatable(false);
      for (AnAction action : getAdditionalContentEntryEditorToolbarActions()) {
        JButton button = new JButton(action.getTemplatePresentation().getText(), action.getTemplatePresentation().getIcon());
        button.setToolTipText(action.getTemplatePresentation().getDescription());
        // A click runs the action directly, with an event built from the project alone.
        button.addActionListener(e -> action.actionPerformed(new AnActionEvent(myProject)));
        toolbar.add(button);
      }
      JPanel entries = new JPanel();
      entries.setLayout(new BoxLayout(entries, BoxLayout.Y_AXIS));
      // Cleared first so that a rebuilt component does not keep editors of entries that are gone.
      myEntryToEditorMap.clear();
      for (var entry : getModel().getContentEntries()) {
        ContentEntryEditor editor = createContentEntryEditor(entry.getUrl());
        myEntryToEditorMap.put(entry.getUrl(), editor);
        entries.add(editor.getComponent());
      }
      // The glue takes the spare height, keeping the entry editors packed at the top.
      entries.add(Box.createVerticalGlue());
      JPanel panel = new JPanel(new BorderLayout());
      if (myWithBorders) panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
      panel.add(toolbar, BorderLayout.NORTH);
      panel.add(new JScrollPane(entries), BorderLayout.CENTER);
      return panel;
    }

    /**
     * The editor of one content entry of the model.
     */
    protected class MyContentEntryEditor extends ContentEntryEditor {
      public MyContentEntryEditor(String contentEntryUrl, List<ModuleSourceRootEditHandler<?>> editHandlers) {
        super(contentEntryUrl, editHandlers);
      }

      @Override
      protected ModifiableRootModel getModel() {
        // Delegates to the outer editor so that every entry edits the one shared model.
        return MyCommonContentEntriesEditor.this.getModel();
      }

      @Override
      protected ContentRootPanel createContentRootPane() {
        return new MyContentRootPanel();
      }

      protected class MyContentRootPanel extends ContentRootPanel {
        public MyContentRootPanel() {
          // Gets the same handlers as the entry editors, along with the callback inherited from
          // ContentEntryEditor.
          super(myCallback, getEditHandlers());
        }
      }
    }
  }
}
