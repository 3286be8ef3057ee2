/*
 * Shows a modal dialog that lists downloadable web library file sets in a table and reports the
 * row the user last picked. The constructor builds the layout and asks
 * AdditionalDownloadableLibraryProvider for a source. When a source exists, populate shows a
 * placeholder table and loads descriptions on a pooled thread. The loaded list goes to
 * MyLibraryTableModel on the UI thread, which sorts it and exposes name, version and URL columns.
 * A selection listener stores the chosen description in myLastSelectedElement, which getSelection
 * returns after the dialog closes.
 */
package com.intellij.webcore.libraries.ui.download;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.ui.SpeedSearchComparator;
import com.intellij.ui.TableSpeedSearch;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.ui.table.JBTable;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.util.Consumer;
import com.intellij.webcore.WebCoreBundle;
import com.intellij.webcore.libraries.LangScriptingContextProvider;

import java.awt.Insets;
import java.lang.reflect.Method;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DownloadWebLibraryDialog extends DialogWrapper {
  private final JPanel contentPane = new JPanel();

  final JBTable myLibraryTable;
  private final JLabel myLibrariesTitle;
  /**
   * Holds the description of the most recently selected row. It is null until a row is selected in
   * a loaded table, and it is set back to null when the selection is cleared, because
   * getDescriptionAt returns null for row -1.
   */
  private DownloadableFileSetDescriptionWithUrl myLastSelectedElement;

  public DownloadWebLibraryDialog(@NotNull Project project, final LangScriptingContextProvider provider) {
    super(project);
    contentPane.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1));
    final JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
    contentPane.add(mainPanel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                                   GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                   GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null,
                                                   null, 0, false));
    final JBScrollPane tableScrollPane = new JBScrollPane();
    mainPanel.add(tableScrollPane, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
                                                       GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
                                                       GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null,
                                                       null, 0, false));
    myLibraryTable = new JBTable();
    // Mode 2 is JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS, so dragging a column edge resizes the
    // columns to its right.
    myLibraryTable.setAutoResizeMode(2);
    myLibraryTable.setStriped(true);
    tableScrollPane.setViewportView(myLibraryTable);
    myLibrariesTitle = new JLabel();
    // The label keeps this no-libraries text only when no source is found; otherwise the source
    // name replaces it below.
    setMnemonicText(myLibrariesTitle, getBundleText("messages/WebCoreBundle", "library.download.no_libraries_available.text"));
    mainPanel.add(myLibrariesTitle, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
                                                        GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
    setTitle(WebCoreBundle.message("library.download.dialog.title"));
    setOKButtonText(WebCoreBundle.message("library.download.dialog.ok.text"));
    setCancelButtonText(WebCoreBundle.message("library.download.dialog.cancel.text"));
    // OK stays disabled until a row is selected in a loaded table or populate installs the loaded
    // model.
    setOKActionEnabled(false);
    myLibraryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    final DefaultComboBoxModel<DownloadableWebLibrariesSource> librariesModel = new DefaultComboBoxModel<>();
    librariesModel.addElement(new DefaultDownloadableWebLibrariesSource(project, provider));
    DownloadableWebLibrariesSource source = AdditionalDownloadableLibraryProvider.getLibrary(project);
    // With no additional source the table keeps its default empty model, and the listener never
    // enables OK for it.
    if (source != null) {
      myLibrariesTitle.setText(source.getName());
      populate(project, source, provider);
    }
    init();
    final TableColumnModel columnModel = myLibraryTable.getColumnModel();
    // Preferred widths for the name, version and URL columns. The loop runs over the current
    // column count, so with the one-column placeholder from populate only the first width, 100, is
    // applied.
    final int[] widths = new int[]{100, 20, 300};
    for (int i = 0; i < columnModel.getColumnCount(); ++i) {
      columnModel.getColumn(i).setPreferredWidth(widths[i]);
    }
    TableSpeedSearch.installOn(myLibraryTable).setComparator(new SpeedSearchComparator(true));
    // Selection events on the placeholder model are ignored; only a MyLibraryTableModel enables OK
    // and records the row.
    myLibraryTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      @Override
      public void valueChanged(ListSelectionEvent e) {
        final TableModel model = myLibraryTable.getModel();
        if (model instanceof MyLibraryTableModel) {
          setOKActionEnabled(true);
          myLastSelectedElement =
            ((MyLibraryTableModel)model).getDescriptionAt(myLibraryTable.getSelectedRow());
        }
      }
    });
  }
  /**
   * Loads the resource bundle through DynamicBundle.getBundle(String, Class), found by reflection
   * through the dialog's class loader. It falls back to ResourceBundle.getBundle when the class or
   * method is absent or the call throws. A missing key still throws from getString.
   */
  private String getBundleText(String bundlePath, String resourceName) {
    ResourceBundle bundle;
    try {
      Class<? extends DownloadWebLibraryDialog> dialogClass = getClass();
      // The Method is looked up once and shared by every dialog instance through the static field.
      // The field is assigned only after both loadClass and getMethod succeed, so a failed lookup
      // is tried again on the next call.
      if(cachedGetBundleMethod == null) {
        Class<?> dynamicBundleClass = dialogClass.getClassLoader().loadClass("com.intellij.DynamicBundle");
        cachedGetBundleMethod = dynamicBundleClass.getMethod("getBundle", String.class, Class.class);
      }
      // The target is null because getBundle is invoked as a static method.
      bundle = (ResourceBundle)cachedGetBundleMethod.invoke(null, bundlePath, dialogClass);
    } catch (Exception ex) {
      bundle = ResourceBundle.getBundle(bundlePath);
    }
    return bundle.getString(resourceName);
  }
  private static Method cachedGetBundleMethod = null;

  /**
   * Removes '&' markers from the text. The character after the first single '&' becomes the
   * mnemonic, and "&&" yields a literal '&'. For "&Save && Exit" the label shows "Save & Exit"
   * with mnemonic 'S' at index 0.
   */
  private void setMnemonicText(final JLabel label, final String text) {
    StringBuffer sb = new StringBuffer();
    boolean haveMnemonic = false;
    char mnemonic = '\0';
    int mnemonicIndex = -1;

    for(int i=0; i < text.length(); i++) {
      if (text.charAt(i) == '&') {
        // Skips the marker itself; a '&' at the very end is dropped without adding anything.
        i++;
        if (i == text.length()) break;
        if (!haveMnemonic && text.charAt(i) != '&') {
          haveMnemonic = true;
          mnemonic = text.charAt(i);
          // The index comes from the output buffer rather than the input, so it stays correct
          // after earlier markers have been removed.
          mnemonicIndex = sb.length();
        }
      }
      sb.append(text.charAt(i));
    }

    label.setText(sb.toString());

    if (haveMnemonic) {
      label.setDisplayedMnemonic(mnemonic);
      label.setDisplayedMnemonicIndex(mnemonicIndex);
    }
  }

  /** @noinspection ALL */
  public JComponent $$$getRootComponent$$$() { return contentPane; }

  private void populate(@NotNull final Project project, @NotNull final DownloadableWebLibrariesSource librariesSource, @NotNull final LangScriptingContextProvider provider) {
    // The placeholder model has one column headed with the fetching message and read-only rows,
    // and it is shown while the load runs.
    final DefaultTableModel model = new DefaultTableModel(new Object[]{WebCoreBundle.message("library.download.dialog.fetching.text")}, 1) {
      @Override
      public boolean isCellEditable(int row, int column) {
        return false;
      }
    };
    setOKActionEnabled(false);
    myLibraryTable.setModel(model);
    // The 15 rows are blank; the table shows them until the loaded model replaces this one.
    model.setRowCount(15);
    // The source runs on a pooled thread, so the constructor returns without waiting. If the
    // consumer receives null, nothing changes and the placeholder stays.
    ApplicationManager.getApplication().executeOnPooledThread(() -> librariesSource.prepareTableModel(new Consumer<DownloadableLibraryDescription>() {
      @Override
      public void consume(DownloadableLibraryDescription description) {
        if (description != null) {
          // fetchFileSets runs on whatever thread prepareTableModel calls the consumer from, with
          // the dialog window passed in. A null result also leaves the placeholder in place.
          final List<? extends DownloadableFileSetDescriptionWithUrl> descriptions = description.fetchFileSets(project, getWindow());
          if (descriptions != null) {
            // ModalityState.any() lets this update run on the UI thread while the modal dialog is
            // showing, and invokeAndWait blocks the loading thread until it finishes.
            ApplicationManager.getApplication().invokeAndWait(() -> {
              MyLibraryTableModel tableModel = new MyLibraryTableModel(descriptions, true) {
              };

              myLibraryTable.setModel(tableModel);
              // OK is enabled as soon as the list arrives, but getSelection returns null until a
              // row is chosen.
              setOKActionEnabled(true);
              tableModel.fireTableDataChanged();

              // Setting a new model rebuilds the table's columns, so the preferred widths are
              // applied again, now to all three columns.
              final TableColumnModel columnModel = myLibraryTable.getColumnModel();
              final int[] widths = new int[]{100, 20, 300};
              for (int i = 0; i < columnModel.getColumnCount(); ++i) {
                columnModel.getColumn(i).setPreferredWidth(widths[i]);
              }
            }, ModalityState.any());
          }
        }
      }
    }));
  }

  @Nullable
  protected String getHelpId() {
    return "JavaScript.Libraries";
  }

  protected JComponent createCenterPanel() {
    return contentPane;
  }

  @Override
  @Nullable
  public JComponent getPreferredFocusedComponent() {
    // Initial focus goes to the content panel rather than to the table.
    return contentPane;
  }

  @Nullable
  public DownloadableFileSetDescriptionWithUrl getSelection() {
    return myLastSelectedElement;
  }

  /**
   * Table model over a list of file set descriptions. It sorts that list in place when
   * constructed, so the caller's list must be modifiable and is reordered.
   */
  static class MyLibraryTableModel extends AbstractTableModel {
    private final int NAME_COL;
    private final int VERSION_COL;
    private final int URL_COL;

    private final List<? extends DownloadableFileSetDescriptionWithUrl> myDescriptions;
    private final boolean myIncludeVersionColumn;

    @Contract(mutates = "param1")
    MyLibraryTableModel(List<? extends DownloadableFileSetDescriptionWithUrl> descriptions, boolean includeVersionColumn) {
      myDescriptions = descriptions;
      myIncludeVersionColumn = includeVersionColumn;
      NAME_COL = 0;
      // Without the version column, VERSION_COL is -1, which no real column index matches, and the
      // URL column moves to index 1.
      VERSION_COL = myIncludeVersionColumn ? 1 : -1;
      URL_COL = myIncludeVersionColumn ? 2 : 1;
      // Rows are ordered by name ignoring case, then by version string compared character by
      // character for exactly equal names, so "1.10" comes before "1.9". Names that differ only in
      // case compare as 0, and because List.sort is stable they keep their relative order.
      myDescriptions.sort((description, other) -> {
        if (description.getName().equals(other.getName())) {
          return description.getVersionString().compareTo(other.getVersionString());
        }
        else {
          return description.getName().compareToIgnoreCase(other.getName());
        }
      });
    }

    @Override
    public int getRowCount() {
      return myDescriptions.size();
    }

    @Override
    public int getColumnCount() {
      return myIncludeVersionColumn ? 3 : 2;
    }

    @Override
    @Nullable
    public Object getValueAt(int rowIndex, int columnIndex) {
      final DownloadableFileSetDescriptionWithUrl description = myDescriptions.get(rowIndex);
      if (columnIndex == NAME_COL) {
        return description.getName();
      }
      else if (columnIndex == VERSION_COL) {
        return description.getVersionString();
      }
      else if (columnIndex == URL_COL) {
        return description.getUrl();
      }
      // Unknown columns give null here and "" in getColumnName.
      return null;
    }

    @Nullable
    @Override
    public String getColumnName(int column) {
      if (column == NAME_COL) {
        return WebCoreBundle.message("library.download.dialog.table.name_column.label");
      }
      else if (column == VERSION_COL) {
        return WebCoreBundle.message("library.download.dialog.table.version_column.label");
      }
      else if (column == URL_COL) {
        return WebCoreBundle.message("library.download.dialog.table.url_column.label");
      }
      return "";
    }

    @Nullable
    public DownloadableFileSetDescriptionWithUrl getDescriptionAt(int rowIndex) {
      // Returns null for -1, which getSelectedRow gives when the selection is cleared, and for any
      // other out-of-range row.
      return rowIndex >= 0 && rowIndex < myDescriptions.size() ? myDescriptions.get(rowIndex) : null;
    }
  }
}
