/*
 * Exercises the web/PHP plug-in's framework exclusions, content-roots page, library download
 * dialog and template data-language lookup against real projects opened on JUnit temporary
 * folders. Tests open projects through open, which records them in myProjects, so tearDown closes
 * whatever a test left open and clears the catalogue location a test may have set. Swing work runs
 * on the event dispatch thread through onEdt. Buttons that open a modal dialog are pressed with
 * clickLater, so the test thread can poll with waitForDialog, act inside the dialog, then call
 * waitUntilClosed before checking results. Component lookups go through find and findOrNull, which
 * search the component tree depth first.
 */
package com.intellij.webcore;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.lang.Language;
import com.intellij.lang.LanguageExtensionPoint;
import com.intellij.lang.braces.BraceLanguage;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ModuleRootModificationUtil;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.SourceFolder;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.LanguageSubstitutor;
import com.intellij.psi.templateLanguages.TemplateDataLanguageMappings;
import com.intellij.webcore.libraries.LangScriptingContextProvider;
import com.intellij.webcore.libraries.ui.download.AdditionalDownloadableLibraryProvider;
import com.intellij.webcore.libraries.ui.download.DownloadWebLibraryDialog;
import com.intellij.webcore.libraries.ui.download.DownloadableFileSetDescriptionWithUrl;
import com.intellij.webcore.resourceRoots.PhpExcludeFoldersManager;
import com.intellij.webcore.resourceRoots.WebIdeProjectStructureWithSourceConfigurable;
import com.intellij.webcore.template.TemplateLanguageFileUtil;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jetbrains.jps.model.java.JavaSourceRootType;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The web/PHP plug-in parts on the stand-in host: projects are opened on temporary folders, whose
 * "vendor" and "var/cache" folders are the host framework's exclusion folders. The dialogs need a
 * display (run under xvfb-run).
 */
class WebCoreTest {
  /**
   * Held in a static field so the class creates only one instance; tests compare results with it
   * by identity through assertSame.
   */
  private static final Language TWIG_DATA = new Language("WebCoreTestData") {
  };

  /**
   * Projects still open; close removes a project from here before disposing it, so tearDown never
   * disposes the same project twice.
   */
  private final List<Project> myProjects = new ArrayList<>();

  @AfterEach
  void tearDown() {
    myProjects.forEach(ProjectManager.getInstance()::closeAndDispose);
    // Clearing the catalogue location matters for downloadDialogListsCatalogue, whose first dialog
    // must find no catalogue at all.
    PropertiesComponent.getInstance().unsetValue(AdditionalDownloadableLibraryProvider.CATALOGUE_URL_KEY);
  }

  // Job 1: on open, existing framework folders are excluded, stale ones dropped; nothing happens with the switch off.
  @Test
  void openingProjectExcludesFrameworkFolders(@TempDir Path dir) throws Exception {
    // Both folders exist before the first open, so both are expected as exclude URLs under the
    // guessed project root, for example root + "/vendor".
    Files.createDirectories(dir.resolve("vendor"));
    Files.createDirectories(dir.resolve("var/cache"));
    Project project = open(dir);
    String root = ProjectUtil.guessProjectDir(project).getUrl();
    assertEquals(Set.of(root + "/vendor", root + "/var/cache"), excludes(project));
    // Being excluded also takes vendor out of the project's content in the file index.
    assertFalse(ProjectFileIndex.getInstance(project).isInContent(file(dir.resolve("vendor"))));
    close(project);

    // Deleting var/cache between sessions checks that a stale exclusion is dropped on the next
    // open while vendor stays.
    Files.delete(dir.resolve("var/cache"));
    project = open(dir);
    assertEquals(Set.of(root + "/vendor"), excludes(project));
    // Turned off before closing; the reopen below expects the recreated var/cache to stay
    // unexcluded, so the switch must outlast the session.
    PhpExcludeFoldersManager.getInstance(project).setAutoExclusionEnabled(false);
    close(project);

    Files.createDirectories(dir.resolve("var/cache"));
    project = open(dir);
    assertEquals(Set.of(root + "/vendor"), excludes(project));
  }

  // Job 2: the exclusion dialog's check boxes and switch; OK saves the switch and the action applies the folders.
  @Test
  void exclusionDialogAppliesChosenFolders(@TempDir Path dir) throws Exception {
    Files.createDirectories(dir.resolve("vendor"));
    Project project = open(dir);
    String root = ProjectUtil.guessProjectDir(project).getUrl();
    PhpExcludeFoldersManager manager = PhpExcludeFoldersManager.getInstance(project);
    // With the switch off, the dialog shows existing folders from the module: vendor is checked
    // and enabled, while var/cache, absent on disk, is unchecked and disabled.
    manager.setAutoExclusionEnabled(false);
    JComponent page = onEdt(() -> new WebIdeProjectStructureWithSourceConfigurable(module(project)).createComponent());

    // A plain click would run the button on the event thread and block until the modal dialog
    // closed, so the click is queued instead.
    clickLater(find(page, AbstractButton.class, b -> "Framework Exclusions".equals(b.getText())));
    Window dialog = waitForDialog("Configure Framework Exclusions");
    JCheckBox vendor = find(dialog, JCheckBox.class, c -> "vendor".equals(c.getText()));
    JCheckBox cache = find(dialog, JCheckBox.class, c -> "var/cache".equals(c.getText()));
    assertTrue(vendor.isSelected() && vendor.isEnabled());
    assertFalse(cache.isSelected() || cache.isEnabled());
    // Unchecking vendor, then turning the switch on, must force var/cache checked and disabled;
    // turning it off again shows vendor keeps the manual unchecked state.
    click(vendor);
    click(find(dialog, JCheckBox.class, c -> c.getText().startsWith("Enable automatic")));
    cache = find(dialog, JCheckBox.class, c -> "var/cache".equals(c.getText()));
    assertTrue(cache.isSelected() && !cache.isEnabled());
    click(find(dialog, JCheckBox.class, c -> c.getText().startsWith("Enable automatic")));
    assertFalse(find(dialog, JCheckBox.class, c -> "vendor".equals(c.getText())).isSelected());
    // OK stores the switch as off and, since vendor was unchecked, the page no longer lists a
    // vendor label.
    click(find(dialog, AbstractButton.class, b -> "OK".equals(b.getText())));
    waitUntilClosed(dialog);
    assertFalse(manager.isAutoExclusionEnabled());
    assertNull(onEdt(() -> findOrNull(page, JLabel.class, l -> "vendor".equals(l.getText()))));

    clickLater(find(page, AbstractButton.class, b -> "Framework Exclusions".equals(b.getText())));
    dialog = waitForDialog("Configure Framework Exclusions");
    // Second round: only the switch is turned on, so after OK the manager reports it enabled and
    // vendor reappears on the page.
    click(find(dialog, JCheckBox.class, c -> c.getText().startsWith("Enable automatic")));
    click(find(dialog, AbstractButton.class, b -> "OK".equals(b.getText())));
    waitUntilClosed(dialog);
    assertTrue(manager.isAutoExclusionEnabled());
    assertNotNull(onEdt(() -> findOrNull(page, JLabel.class, l -> "vendor".equals(l.getText()))));
    assertEquals(Set.of(root + "/vendor"), excludes(project)); // the page has not been applied yet
  }

  // Job 3: removing an automatic exclusion asks first; other exclusions go at once.
  @Test
  void removingAutomaticExclusionAsks(@TempDir Path dir) throws Exception {
    Files.createDirectories(dir.resolve("vendor"));
    Files.createDirectories(dir.resolve("docs"));
    Project project = open(dir);
    VirtualFile docs = file(dir.resolve("docs"));
    // docs is excluded by hand through the module model, so it is not one of the automatic
    // framework folders.
    ModuleRootModificationUtil.updateModel(module(project), model -> model.getContentEntries()[0].addExcludeFolder(docs));
    JComponent page = onEdt(() -> new WebIdeProjectStructureWithSourceConfigurable(module(project)).createComponent());

    // A manual exclusion has no confirmation, so an immediate click suffices and the docs label
    // disappears at once.
    click(find(page, AbstractButton.class, b -> "Remove docs".equals(b.getToolTipText())));
    assertNull(onEdt(() -> findOrNull(page, JLabel.class, l -> "docs".equals(l.getText()))));

    // vendor is an automatic exclusion, so its remove button opens a modal question and must be
    // clicked without waiting.
    clickLater(find(page, AbstractButton.class, b -> "Remove vendor".equals(b.getToolTipText())));
    Window question = waitForDialog("Disable Automatic Exclusion");
    // Cancel leaves both the switch and the vendor row untouched.
    click(find(question, AbstractButton.class, b -> "Cancel".equals(b.getText())));
    waitUntilClosed(question);
    assertTrue(PhpExcludeFoldersManager.getInstance(project).isAutoExclusionEnabled());
    assertNotNull(onEdt(() -> findOrNull(page, JLabel.class, l -> "vendor".equals(l.getText()))));

    clickLater(find(page, AbstractButton.class, b -> "Remove vendor".equals(b.getToolTipText())));
    question = waitForDialog("Disable Automatic Exclusion");
    // Confirming both turns the switch off and removes the vendor row.
    click(find(question, AbstractButton.class, b -> "Disable and Remove".equals(b.getText())));
    waitUntilClosed(question);
    assertFalse(PhpExcludeFoldersManager.getInstance(project).isAutoExclusionEnabled());
    assertNull(onEdt(() -> findOrNull(page, JLabel.class, l -> "vendor".equals(l.getText()))));
  }

  // Job 4: the content-roots page shows source and test roots, the extra action and a root's properties editor.
  @Test
  void contentRootsPageShowsRoots(@TempDir Path dir) throws Exception {
    Files.createDirectories(dir.resolve("src"));
    Files.createDirectories(dir.resolve("tests"));
    Project project = open(dir);
    String src = file(dir.resolve("src")).getUrl();
    // Only src is marked as a source root; the loop below still expects tests to be listed under
    // Test Source Folders.
    ModuleRootModificationUtil.updateModel(module(project), model -> model.getContentEntries()[0].addSourceFolder(src, JavaSourceRootType.SOURCE));
    WebIdeProjectStructureWithSourceConfigurable configurable = new WebIdeProjectStructureWithSourceConfigurable(module(project));
    JComponent page = onEdt(configurable::createComponent);

    for (String text : List.of("Source Folders", "src", "Test Source Folders", "tests")) {
      // Each label only has to exist somewhere on the page; find fails the test when one is
      // missing.
      find(page, JLabel.class, l -> text.equals(l.getText()));
    }
    find(page, AbstractButton.class, b -> "Framework Exclusions".equals(b.getText()));
    // The prefix editor is taken as the first text field inside the container that holds the src
    // label.
    JTextField prefix = find(find(page, JLabel.class, l -> "src".equals(l.getText())).getParent(), JTextField.class, f -> true);
    onEdt(() -> {
      prefix.setText("app");
      // Posting the action event commits the typed prefix, which is what makes the configurable
      // report a modification.
      prefix.postActionEvent();
      return null;
    });
    assertTrue(configurable.isModified());
    // apply writes the edited model back to the module, so the source folder, looked up by URL,
    // now carries prefix "app".
    configurable.apply();
    SourceFolder folder = List.of(ModuleRootManager.getInstance(module(project)).getContentEntries()[0].getSourceFolders()).stream()
      .filter(f -> f.getUrl().equals(src)).findFirst().orElseThrow();
    assertEquals("app", folder.getPackagePrefix());
  }

  // Job 5: the download dialog lists the catalogue sorted and gives the chosen row; without one it says so.
  @Test
  void downloadDialogListsCatalogue(@TempDir Path dir) throws Exception {
    Project project = open(dir);
    // An anonymous subclass with no overrides, so the dialog sees only the interface's default
    // behaviour.
    LangScriptingContextProvider provider = new LangScriptingContextProvider() {
    };
    DownloadWebLibraryDialog empty = onEdt(() -> new DownloadWebLibraryDialog(project, provider));
    // No catalogue location is set at this point, so the dialog reports that nothing is available.
    assertNotNull(findOrNull(empty.$$$getRootComponent$$$(), JLabel.class, l -> "No libraries available".equals(l.getText())));

    // Lines give name, version and URL; the line starting with "#" is a header. The rows are
    // deliberately unsorted, with jquery listed newest first.
    Path catalogue = Files.writeString(dir.resolve("catalogue.txt"), """
      # name version url
      react 18.2.0 http://localhost/react-18.2.0.js
      jquery 3.7.1 http://localhost/jquery-3.7.1.js
      jquery 3.6.0 http://localhost/jquery-3.6.0.js
      """);
    // The location is stored as a file URI so the dialog reads this local catalogue.
    PropertiesComponent.getInstance().setValue(AdditionalDownloadableLibraryProvider.CATALOGUE_URL_KEY, catalogue.toUri().toString());
    DownloadWebLibraryDialog dialog = onEdt(() -> new DownloadWebLibraryDialog(project, provider));
    JTable table = find(dialog.$$$getRootComponent$$$(), JTable.class, t -> true);
    // The test does not assume the table is filled when the constructor returns; it polls until
    // three columns exist.
    waitFor(() -> onEdt(() -> table.getColumnCount() == 3));
    List<String> rows = onEdt(() -> {
      List<String> result = new ArrayList<>();
      for (int row = 0; row < table.getRowCount(); row++) {
        result.add(table.getValueAt(row, 0) + " " + table.getValueAt(row, 1) + " " + table.getValueAt(row, 2));
      }
      return result;
    });
    // Expected order is by name, then by version: jquery 3.6.0, jquery 3.7.1, react 18.2.0.
    assertEquals(List.of("jquery 3.6.0 http://localhost/jquery-3.6.0.js", "jquery 3.7.1 http://localhost/jquery-3.7.1.js",
                         "react 18.2.0 http://localhost/react-18.2.0.js"), rows);
    DownloadableFileSetDescriptionWithUrl chosen = onEdt(() -> {
      // Row 1 of the sorted table is jquery 3.7.1, hence the expected version string.
      table.setRowSelectionInterval(1, 1);
      return dialog.getSelection();
    });
    assertEquals("3.7.1", chosen.getVersionString());
  }

  // Job 6: the data language of a template file: the mapping, else the inner extension's (substituted), else HTML.
  @Test
  void templateDataLanguage(@TempDir Path dir) throws Exception {
    Project project = open(dir);
    // Three cases: a file with an explicit mapping, one whose name has an inner extension (java)
    // before .tpl, and one with no inner extension.
    VirtualFile mapped = file(Files.createFile(dir.resolve("mapped.java.tpl")));
    VirtualFile inner = file(Files.createFile(dir.resolve("page.java.tpl")));
    VirtualFile plain = file(Files.createFile(dir.resolve("page.tpl")));
    TemplateDataLanguageMappings.getInstance(project).setMapping(mapped, TWIG_DATA);
    assertSame(TWIG_DATA, TemplateLanguageFileUtil.getTemplateDataLanguage(project, mapped));
    // Without a mapping, the inner extension decides, which resolves to BraceLanguage here;
    // page.tpl has none and falls back to HTML.
    assertSame(BraceLanguage.INSTANCE, TemplateLanguageFileUtil.getTemplateDataLanguage(project, inner));
    assertSame(HTMLLanguage.INSTANCE, TemplateLanguageFileUtil.getTemplateDataLanguage(project, plain));

    // Registered under BraceLanguage's ID, so it is consulted for the language found from the
    // inner extension; it substitutes TWIG_DATA for names starting with "page".
    LanguageExtensionPoint<LanguageSubstitutor> substitutor = new LanguageExtensionPoint<>(BraceLanguage.INSTANCE.getID(), new LanguageSubstitutor() {
      @Override
      public Language getLanguage(VirtualFile file, Project p) {
        return file.getName().startsWith("page") ? TWIG_DATA : null;
      }
    });
    ApplicationImpl application = (ApplicationImpl)ApplicationManager.getApplication();
    application.getExtensionArea().registerExtension("com.intellij.lang.substitutor", substitutor);
    try {
      assertSame(TWIG_DATA, TemplateLanguageFileUtil.getTemplateDataLanguage(project, inner));
    }
    finally {
      // Unregistering in finally keeps the substitutor from affecting later tests even when the
      // assertion fails.
      application.getExtensionArea().unregisterExtension("com.intellij.lang.substitutor", substitutor);
    }
  }

  // Job 6: a saved mapping to the host's HTML, asked first in a new session, gives HTML (not the inner extension's).
  @Test
  void templateMappedToHtmlAskedFirst(@TempDir Path dir) throws Exception {
    // The file exists before any project is opened, so its URL can be written into the saved
    // mapping.
    VirtualFile page = file(Files.createFile(dir.resolve("page.java.tpl")));
    Files.createDirectories(dir.resolve(".idea"));
    // The mapping file is in place before open, so the first query in the new session has to read
    // the saved mapping rather than fall back to java's language.
    Files.writeString(dir.resolve(".idea/templateLanguages.xml"), "<project><component name=\"TemplateDataLanguageMappings\"><file url=\""
                                                               + page.getUrl() + "\" dialect=\"HTML\"/></component></project>");
    assertEquals("HTML", TemplateLanguageFileUtil.getTemplateDataLanguage(open(dir), page).getID());
  }

  private Project open(Path dir) {
    Project project = ProjectManager.getInstance().loadAndOpenProject(dir);
    myProjects.add(project);
    return project;
  }

  private void close(Project project) {
    myProjects.remove(project);
    ProjectManager.getInstance().closeAndDispose(project);
  }

  private static Module module(Project project) {
    // Tests assume each project has exactly one module and use the first.
    return ModuleManager.getInstance(project).getModules()[0];
  }

  private static Set<String> excludes(Project project) {
    ContentEntry[] entries = ModuleRootManager.getInstance(module(project)).getContentEntries();
    // Only the first content entry is read; copying into a Set makes the comparison independent of
    // order.
    return Set.copyOf(entries[0].getExcludeFolderUrls());
  }

  private static VirtualFile file(Path path) {
    return LocalFileSystem.getInstance().findFileByNioFile(path);
  }

  /**
   * Runs the task on the event dispatch thread and waits; a checked or runtime exception from the
   * task is captured there and rethrown on the calling thread.
   */
  private static <T> T onEdt(Callable<T> task) throws Exception {
    AtomicReference<T> result = new AtomicReference<>();
    AtomicReference<Exception> failure = new AtomicReference<>();
    SwingUtilities.invokeAndWait(() -> {
      try {
        result.set(task.call());
      }
      catch (Exception e) {
        failure.set(e);
      }
    });
    if (failure.get() != null) throw failure.get();
    return result.get();
  }

  private static void click(AbstractButton button) throws Exception {
    onEdt(() -> {
      button.doClick();
      return null;
    });
  }

  /** Clicks without waiting, for buttons that open a modal dialog. */
  private static void clickLater(AbstractButton button) {
    SwingUtilities.invokeLater(button::doClick);
  }

  /**
   * Polls every 20 ms; the deadline is fixed once, so the condition gets about 10 seconds in total
   * before the test fails with "Timed out".
   */
  private static void waitFor(Callable<Boolean> condition) throws Exception {
    long end = System.currentTimeMillis() + 10_000;
    while (!condition.call()) {
      if (System.currentTimeMillis() > end) throw new AssertionError("Timed out");
      Thread.sleep(20);
    }
  }

  /**
   * Scans all windows on the event thread; if several showing dialogs share the title, the last
   * one scanned wins.
   */
  private static Window waitForDialog(String title) throws Exception {
    AtomicReference<Window> found = new AtomicReference<>();
    waitFor(() -> onEdt(() -> {
      for (Window window : Window.getWindows()) {
        if (window instanceof Dialog d && d.isShowing() && title.equals(d.getTitle())) found.set(window);
      }
      return found.get() != null;
    }));
    return found.get();
  }

  /** Waits until the dialog is closed and the event that opened it has finished. */
  private static void waitUntilClosed(Window window) throws Exception {
    waitFor(() -> onEdt(() -> !window.isShowing()));
    // An empty task queued now runs only after the queued click that opened the dialog has
    // returned, so effects of closing it are visible.
    onEdt(() -> null);
  }

  /**
   * Runs the search on the event thread and fails with the component type's simple name when
   * nothing matches.
   */
  private static <T extends Component> T find(Container root, Class<T> type, Predicate<T> condition) throws Exception {
    T found = onEdt(() -> findOrNull(root, type, condition));
    assertNotNull(found, "No " + type.getSimpleName() + " found");
    return found;
  }

  private static <T extends Component> T findOrNull(Container root, Class<T> type, Predicate<T> condition) {
    for (Component child : root.getComponents()) {
      // A component of the right type that fails the condition is still searched inside, so nested
      // matches are found; the root itself is never tested.
      if (type.isInstance(child) && condition.test(type.cast(child))) return type.cast(child);
      if (child instanceof Container container) {
        T found = findOrNull(container, type, condition);
        if (found != null) return found;
      }
    }
    return null;
  }
}
