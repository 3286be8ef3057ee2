/*
 * Shows the results of a duplicate search as a tree in the left pane of a splitter and a
 * side-by-side comparison in the right pane, which is chosen by the presentation of the current
 * left fragment. The static create method records the DupInfo, commits documents, builds the form
 * and installs a DuplicatesModel; setModel connects the tree to that model's tree and selection
 * models and registers a listener that rebuilds the right pane when the selection changes. Each
 * code row shows two icons that act as send-to-left and send-to-right buttons. Clicks on them, or
 * the two send actions, call setDiff with index 0 or 1. Double-clicking a row opens an editor and
 * highlights the fragment; those highlighters are tracked per editor and removed on dispose.
 */
package com.intellij.dupLocator.resultUI;

import com.intellij.codeInsight.highlighting.HighlightManager;
import com.intellij.dupLocator.DupInfo;
import com.intellij.dupLocator.DupLocatorBundle;
import com.intellij.dupLocator.DuplicatesPresentation;
import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.icons.AllIcons;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.actionSystem.DataSink;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.IdeActions;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.UiDataProvider;
import com.intellij.openapi.application.WriteIntentReadAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.colors.EditorColors;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.keymap.KeymapUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.AbstractPainter;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.NlsActions;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.wm.IdeGlassPaneUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.ui.AutoScrollToSourceHandler;
import com.intellij.ui.DoubleClickListener;
import com.intellij.ui.JBSplitter;
import com.intellij.ui.PopupHandler;
import com.intellij.ui.ScrollPaneFactory;
import com.intellij.ui.SimpleColoredComponent;
import com.intellij.ui.treeStructure.Tree;
import com.intellij.usageView.UsageInfo;
import com.intellij.usageView.impl.SelectInEditorHandler;
import com.intellij.util.Alarm;
import com.intellij.util.EditSourceOnDoubleClickHandler;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ui.JBUI;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.intellij.lang.annotations.Language;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DuplicatesForm implements Disposable {
  /**
   * These labels are shared by every code row: the renderer stamps them into each row, and the
   * mouse handlers read their size to hit-test clicks and hovers, because rendered labels never
   * receive events themselves.
   */
  private final JLabel mySendToLeftButton = new JLabel(AllIcons.Duplicates.SendToTheLeft);
  private final JLabel mySendToRightButton = new JLabel(AllIcons.Duplicates.SendToTheRight);
  private final JPanel myButtonsPanel = new JPanel(new BorderLayout());

  @Language("devkit-action-id")
  @NonNls private static final String SEND_TO_LEFT_ID = "DuplicatesForm.SendToLeft";
  @Language("devkit-action-id")
  @NonNls private static final String SEND_TO_RIGHT_ID = "DuplicatesForm.SendToRight";
  @NonNls private static final String ourHelpID = "find.locateDuplicates.result";
  /**
   * The first component is the scroll pane around the tree; refreshView replaces the second
   * component with the view for the current presentation.
   */
  private final JBSplitter myPanel;
  private final Tree myDuplicatesTree = new Tree(new DefaultTreeModel(new DefaultMutableTreeNode()));
  private final MyDuplicatesModelListener myDupModelListener = new MyDuplicatesModelListener();

  /**
   * Holds one view per presentation. Each view is created lazily on first use and registered with
   * Disposer as a child of this form, so it is disposed together with the form.
   */
  private final Map<DuplicatesPresentation,DuplicatesView> myViews = new HashMap<>();
  /**
   * Holds the highlighters that the last double-click added in each editor. A later double-click
   * that lands in the same editor removes them before adding new ones, and dispose removes every
   * remaining list.
   */
  private final Map<Editor, List<RangeHighlighter>> myInEditorHighlighters = new HashMap<>();
  private final HighlightManager myHighlightManager;
  private DuplicatesModel myModel;
  private final Project myProject;
  /**
   * Uses diff index 1, which sets the right side of the comparison.
   */
  static final class SendToRightAction extends SendToAction {
    SendToRightAction() {
      super(DupLocatorBundle.message("duplicates.send.to.right.action"),
            DupLocatorBundle.message("duplicates.send.to.right.action.description"),
            AllIcons.Duplicates.SendToTheRight, SEND_TO_RIGHT_ID, 1);
    }
  }
  /**
   * Uses diff index 0, which sets the left side of the comparison.
   */
  static final class SendToLeftAction extends SendToAction {
    SendToLeftAction() {
      super(DupLocatorBundle.message("duplicates.send.to.left.action"),
            DupLocatorBundle.message("duplicates.send.to.left.action.description"),
            AllIcons.Duplicates.SendToTheLeft, SEND_TO_LEFT_ID, 0);
    }
  }
  /**
   * MySplitter publishes the model under this key, so the send actions can reach it through the
   * data context.
   */
  private static final DataKey<DuplicatesModel> MODEL = DataKey.create("DUPLICATES_MODEL");
  /**
   * Property key under which the auto-scroll toggle state is stored.
   */
  private static final String SCROLL_TO_SOURCE = "DuplicatesForm.settings.scrollToSource";
  private final MyGlassPanePainter myGlassPanePainter = new MyGlassPanePainter();

  /**
   * Set on every call to create and read by hasFixableDuplicates. Because it is static, all forms
   * share it, and it holds the DupInfo of the most recently created form.
   */
  private static DupInfo ourDuplicates;

  /**
   * Private because create must call setModel right after construction; the mouse handlers and the
   * data provider read myModel.
   */
  private DuplicatesForm(final Project project) {
    myProject = project;
    myHighlightManager = HighlightManager.getInstance(myProject);

    myPanel = new MySplitter();
    myPanel.setFirstComponent(ScrollPaneFactory.createScrollPane(myDuplicatesTree));

    ToolTipManager.sharedInstance().registerComponent(myDuplicatesTree);
    SelectInEditorHandler.installKeyListener(myDuplicatesTree);
    initDoubleClickHandler();
    myDuplicatesTree.setShowsRootHandles(true);
    myDuplicatesTree.setRootVisible(false);

    final MyColoredTreeCellRenderer cellRenderer = new MyColoredTreeCellRenderer();
    myDuplicatesTree.setCellRenderer(cellRenderer);

    // getComponent returns myPanel, which is assigned above, so the send actions' shortcuts are
    // registered on the splitter. Moving this line before that assignment would pass null.
    PopupHandler.installPopupMenu(myDuplicatesTree, createPopupActionGroup(getComponent()), "DuplicatesPopup");

    myDuplicatesTree.addMouseListener(new MouseAdapter() {
      @Override
      public void mousePressed(MouseEvent e) {
        // The left icon's hit area starts at the row origin and the right one starts one
        // left-label width further along. The right area is tested only if the left test did not
        // consume the press.
        final int row = myDuplicatesTree.getRowForLocation(e.getX(), e.getY());
        if(row >= 0) {
          final Rectangle rowBounds = myDuplicatesTree.getRowBounds(row);
          cellRenderer.setBounds(rowBounds);
          if (handleSendButtonClick(e, rowBounds.getLocation(), mySendToLeftButton, 0)) return;
          handleSendButtonClick(e, new Point(rowBounds.x + mySendToLeftButton.getWidth(), rowBounds.y), mySendToRightButton, 1);
        }
      }
    });

    myButtonsPanel.add(mySendToLeftButton, BorderLayout.WEST);
    myButtonsPanel.add(mySendToRightButton, BorderLayout.EAST);
    myButtonsPanel.setBackground(UIUtil.getTreeBackground());

    IdeGlassPaneUtil.installPainter(myDuplicatesTree, myGlassPanePainter, this);
    myDuplicatesTree.addMouseMotionListener(new MouseMotionAdapter() {
      @Override
      public void mouseMoved(MouseEvent e) {
        // Hover feedback applies only to code rows. In this handler the right area is offset by
        // the SendToTheRight icon width, while the press handler offsets it by the left label's
        // width.
        final int row = myDuplicatesTree.getRowForLocation(e.getX(), e.getY());
        if(row >= 0 && myDuplicatesTree.getPathForRow(row).getLastPathComponent() instanceof CodeNode) {
          final Rectangle rowBounds = myDuplicatesTree.getRowBounds(row);
          cellRenderer.setBounds(rowBounds);
          final Point point = e.getPoint();
          Rectangle rect = mySendToLeftButton.getBounds();
          rect.setLocation(rowBounds.getLocation());
          Icon targetIcon = null;
          if(rect.contains(point)) {
            targetIcon = AllIcons.Duplicates.SendToTheLeft;
          } else {
            rect = mySendToRightButton.getBounds();
            rect.setLocation(new Point(rowBounds.x + AllIcons.Duplicates.SendToTheRight.getIconWidth(), rowBounds.y));
            if(rect.contains(point)) {
              targetIcon = AllIcons.Duplicates.SendToTheRight;
            }
          }
          if(targetIcon != null) {
            myGlassPanePainter.setPaint(targetIcon, rect.getLocation());
            return;
          }
        }
        // Every case that does not end on a hovered icon clears the glass-pane icon, so it
        // disappears when the pointer leaves.
        myGlassPanePainter.setPaint(null, null);
      }
    });
  }

  /**
   * First lets the standard edit-source listener handle the event, then highlights the active
   * node's fragment. The editor is opened at the first element's offset without taking focus. The
   * method always returns true, so the double-click counts as handled even when nothing is
   * highlighted.
   */
  private void initDoubleClickHandler() {
    final EditSourceOnDoubleClickHandler.TreeMouseListener listener = new EditSourceOnDoubleClickHandler.TreeMouseListener(myDuplicatesTree);
    new DoubleClickListener(){
      @Override
      protected boolean onDoubleClick(@NotNull MouseEvent e){
        listener.onDoubleClick(e);
        final CodeNode node = getActiveCodeNode();
        if (node != null) {
          final PsiFragment fragment = node.getFragment();
          final UsageInfo usageInfo = fragment.getUsageInfo();
          if (usageInfo == null) return true;

          PsiElement[] elements = fragment.getElements();
          // With assertions disabled, an empty element array fails at the next line with an index
          // error instead.
          assert elements.length > 0;
          final PsiElement element = elements[0];
          final OpenFileDescriptor descriptor = new OpenFileDescriptor(myProject, usageInfo.getVirtualFile(), element.getTextOffset());
          final Editor editor = FileEditorManager.getInstance(myProject).openTextEditor(descriptor, false);
          if (editor != null) {
            final List<RangeHighlighter> highlighters = myInEditorHighlighters.get(editor);
            if (highlighters != null) {
              for (RangeHighlighter highlighter : highlighters) {
                myHighlightManager.removeSegmentHighlighter(editor, highlighter);
              }
            }
            // A rightStart of 0 means the fragment's PSI offsets are used unchanged as editor
            // offsets.
            List<RangeHighlighter> list = highlightPsiFragment(editor, fragment, myHighlightManager, 0);
            myInEditorHighlighters.put(editor, list);
          }
        }
        return true;
      }
    }.installOn(myDuplicatesTree);
  }

  /**
   * Moves the label's bounds to buttonLocation and tests the click against them. It acts on the
   * model's selected code node, not on the row under the pointer. Example: a row at (20, 40) with
   * a 16x16 left label gives the area x 20..35 and y 40..55, and the right area then starts at x
   * 36. A hit calls setDiff, consumes the event and returns true.
   */
  private boolean handleSendButtonClick(MouseEvent e, final Point buttonLocation, JLabel button, int whichDiffChanged) {
    final Point clickPoint = e.getPoint();
    final Rectangle bounds = button.getBounds();
    bounds.setLocation(buttonLocation);
    CodeNode node = myModel.getSelectedCodeNode();
    if (node != null && bounds.contains(clickPoint)) {
      myModel.setDiff(whichDiffChanged, node);
      e.consume();
      return true;
    }
    return false;
  }

  public JTree getDuplicatesTree() {
    return myDuplicatesTree;
  }

  /**
   * The send actions are looked up by id, so they must be registered with the ActionManager under
   * those ids. Their shortcut sets are registered on the given component so the shortcuts work
   * while focus is inside the form.
   */
  private static DefaultActionGroup createPopupActionGroup(JComponent component) {
    final DefaultActionGroup group = new DefaultActionGroup();
    final ActionManager actionManager = ActionManager.getInstance();
    group.add(actionManager.getAction(IdeActions.ACTION_EDIT_SOURCE));
    group.add(actionManager.getAction(IdeActions.ACTION_VIEW_SOURCE));

    group.addSeparator();
    final AnAction sendToLeftAction = actionManager.getAction(SEND_TO_LEFT_ID);
    sendToLeftAction.registerCustomShortcutSet(sendToLeftAction.getShortcutSet(), component);
    group.add(sendToLeftAction);
    final AnAction sendToRightAction = actionManager.getAction(SEND_TO_RIGHT_ID);
    sendToRightAction.registerCustomShortcutSet(sendToRightAction.getShortcutSet(), component);
    group.add(sendToRightAction);
    return group;
  }

  /**
   * Needs the model to be set, because the export action takes the model's root. The eliminate
   * action is added only when at least one pattern's presentation offers fixes.
   */
  public void addToolbarActionsTo(ContentPanel contentPanel) {
    contentPanel.addActionSeparator();
    //First one - "scroll to source"
    AutoScrollToSourceHandler autoScrollHandler = new AutoScrollToSourceHandler() {
      @Override
      protected boolean isAutoScrollMode(){
        // PropertiesComponent.getInstance() is application-wide, so the toggle persists and is
        // shared by all forms. An unset value reads as false.
        return PropertiesComponent.getInstance().getBoolean(SCROLL_TO_SOURCE);
      }

      @Override
      protected void setAutoScrollMode(boolean state){
        PropertiesComponent.getInstance().setValue(SCROLL_TO_SOURCE, state);
      }
    };
    autoScrollHandler.install(myDuplicatesTree);
    contentPanel.addAction(autoScrollHandler.createToggleAction());

    //Second one - "Eliminate duplicates"
    if (hasFixableDuplicates()) {
      contentPanel.addAction(new EliminateDuplicatesAction());
    }

    //Third one - "Export HTML"
    contentPanel.addAction(new ExportHTMLAction(myModel.getRoot()));
  }

  /**
   * Checks pattern indices from 0 to getPatterns() - 1 and returns true at the first presentation
   * that provides fixes. With zero patterns it returns false. Depends on create having set
   * ourDuplicates.
   */
  private static boolean hasFixableDuplicates() {
    for(int index=0; index < ourDuplicates.getPatterns(); ++index) {
      final DuplicatesPresentation presentation = DuplicatesPresentation.Service.findPresentationForDuplicate(ourDuplicates, index);
      if (presentation != null && presentation.isFixAbilityProvided()) return true;
    }
    return false;
  }

  /**
   * Prefers the model's selected code node. Otherwise, if the tree selection is a GroupNode with
   * children, it returns the group's first child. The cast assumes every tree node is a
   * BasicTreeNode and that a group's children are CodeNodes.
   */
  @Nullable
  private CodeNode getActiveCodeNode() {
    CodeNode codeNode = myModel.getSelectedCodeNode();
    if (codeNode != null) return codeNode;
    final TreePath selectionPath = myDuplicatesTree.getSelectionPath();
    if (selectionPath != null) {
      final BasicTreeNode node = (BasicTreeNode)selectionPath.getLastPathComponent();
      if (node instanceof GroupNode) {
        if (node.getChildCount() > 0) {
          return (CodeNode)node.getChildAt(0);
        }
      }
    }
    return null;
  }

  /**
   * The listener is removed from the old model so that model can no longer trigger refreshes of
   * this form. refreshView runs at once, without the 200 ms delay used for selection changes.
   */
  private void setModel(DuplicatesModel model) {
    if(myModel != null) {
      myModel.removeListener(myDupModelListener);
    }
    myModel = model;
    myDuplicatesTree.setModel(myModel.getTreeModel());
    myDuplicatesTree.setSelectionModel(myModel.getSelectionModel());
    model.addListener(myDupModelListener);
    myDupModelListener.refreshView();
  }

  public JComponent getComponent() {
    return myPanel;
  }

  public static DuplicatesForm create(final Project project, final DupInfo duplicates) {
    ourDuplicates = duplicates;

    // Commits documents so the PSI matches the editor text before the model reads fragments.
    PsiDocumentManager.getInstance(project).commitAllDocuments();

    final DuplicatesForm form = new DuplicatesForm(project);
    form.setModel(new DuplicatesModel(duplicates, project));
    return form;
  }

  /**
   * Views in myViews and the glass-pane painter were registered with this form as parent, so the
   * Disposer releases them. Only the editor highlighters need explicit removal here.
   */
  @Override
  public void dispose() {
    for (Editor editor : myInEditorHighlighters.keySet()) {
      final List<RangeHighlighter> highlighters = myInEditorHighlighters.get(editor);
      for (RangeHighlighter highlighter : highlighters) {
        myHighlightManager.removeSegmentHighlighter(editor, highlighter);
      }
    }
  }

  /**
   * Debounces selection changes: each change cancels the pending refresh and schedules a new one
   * 200 ms later. For example, three changes within 100 ms produce one refresh 200 ms after the
   * last change. The captured model lets the delayed task skip the refresh if setModel replaced
   * the model or the panel is no longer displayable.
   */
  private class MyDuplicatesModelListener implements DuplicatesModel.Listener {
    private final Alarm myAlarm = new Alarm();

    @Override
    public void onSelectionChanged() {
      myAlarm.cancelAllRequests();

      final DuplicatesModel model = myModel;

      myAlarm.addRequest(() -> {
        if (model == myModel && myPanel.isDisplayable()) {
          refreshView();
        }
      }, 200);
    }

    /**
     * Does nothing until both sides of the diff are set. The view is chosen by the left node's
     * presentation, so a null presentation empties the right pane.
     */
    private void refreshView() {
      final CodeNode left = myModel.getLeft();
      final CodeNode right = myModel.getRight();

      if(left == null || right == null) {
        return;
      }

      DuplicatesView duplicatesView = null;
      final DuplicatesPresentation presentation = left.getPresentation();
      if (presentation != null) {
        duplicatesView = myViews.get(presentation);
        if (duplicatesView == null) {
          duplicatesView = presentation.createView(myProject);
          Disposer.register(DuplicatesForm.this, duplicatesView);
          myViews.put(presentation, duplicatesView);
        }
      }

      final JComponent currentComponent = myPanel.getSecondComponent();
      final JComponent newComponent = duplicatesView != null ? duplicatesView.getComponent() : null;
      // Swaps components only on an actual change, hiding the old one. The new one gets a minimum
      // size of 10 so the splitter can still shrink it.
      if (newComponent != currentComponent) {
        if (currentComponent != null) {
          currentComponent.setVisible(false);
        }

        myPanel.setSecondComponent(newComponent);

        if (newComponent != null) {
          newComponent.setMinimumSize(JBUI.size(10));
          newComponent.setVisible(true);
        }
      }
      if (duplicatesView != null) {
        duplicatesView.setContent(left, right);
      }

      // Repaints the tree so the coloured or greyed send icons reflect the new left and right
      // nodes.
      myDuplicatesTree.repaint();
    }
  }

  private class MySplitter extends JBSplitter implements UiDataProvider {
    MySplitter() {
      // The string is the key under which the splitter proportion is stored; 0.3 is the default
      // share given to the tree.
      super("DuplicatesForm.settings", 0.3f);
    }

    /**
     * SELECTED_ITEM and HELP_ID are always provided, while MODEL and NAVIGATABLE are provided only
     * once a model exists. The selected node is read during the snapshot, but the navigatable is
     * computed lazily and is null when the node is null or no longer valid.
     */
    @Override
    public void uiDataSnapshot(@NotNull DataSink sink) {
      sink.set(PlatformCoreDataKeys.SELECTED_ITEM, getActiveCodeNode());
      sink.set(PlatformCoreDataKeys.HELP_ID, ourHelpID);

      if (myModel == null) return;

      sink.set(MODEL, myModel);
      CodeNode codeNode = myModel.getSelectedCodeNode();
      sink.lazy(CommonDataKeys.NAVIGATABLE, () -> {
        return codeNode != null ? codeNode.getOpenFileDescriptorIfValid() : null;
      });
    }
  }

  /**
   * myDiffIndex is 0 for the left side and 1 for the right. The constructor binds the shortcuts
   * from the active keymap under the action id, with no component. update enables the action only
   * when the selected item is a CodeNode and a model is available; update runs on a background
   * thread and reads only the data context.
   */
  private static class SendToAction extends AnAction {
    private final int myDiffIndex;

    SendToAction(@NlsActions.ActionText String text,
                 @NlsActions.ActionDescription String description,
                 Icon icon,
                 String id, int diffIndex) {
      super(text, description, icon);
      myDiffIndex = diffIndex;
      registerCustomShortcutSet(KeymapUtil.getActiveKeymapShortcuts(id), null);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
      final DuplicatesModel model = e.getData(MODEL);
      // Relies on update having enabled the action, so MODEL is non-null here.
      model.setDiff(myDiffIndex, model.getSelectedCodeNode());
    }

    @Override
    public void update(@NotNull AnActionEvent e){
      final Presentation presentation = e.getPresentation();
      if (e.getData(PlatformCoreDataKeys.SELECTED_ITEM) instanceof CodeNode && e.getData(MODEL) != null) {
        presentation.setEnabled(true);
      }
      else {
        presentation.setEnabled(false);
      }
    }

    @NotNull
    @Override
    public ActionUpdateThread getActionUpdateThread() {
      return ActionUpdateThread.BGT;
    }
  }

  /**
   * setNeedsRepaint stores the new value and flags a repaint only when it differs from the old
   * one. Clearing passes null for both fields, and executePaint then draws nothing.
   */
  private static final class MyGlassPanePainter extends AbstractPainter {
    private Icon myIcon;
    private Point myPoint;

    public void setPaint(Icon icon, Point point) {
      myIcon = setNeedsRepaint(myIcon, icon);
      myPoint = setNeedsRepaint(myPoint, point);
    }

    @Override
    public void executePaint(@NotNull Component component, @NotNull Graphics2D g) {
      if(myIcon == null) return;
      myIcon.paintIcon(component, g, myPoint.x, myPoint.y);
    }
  }

  /**
   * Enabled only when the selected item is a CodeNode whose presentation reports an available fix.
   * actionPerformed then asserts that the presentation exists before applying the fix.
   */
  private static final class EliminateDuplicatesAction extends AnAction{
    EliminateDuplicatesAction(){
      super(DupLocatorBundle.messagePointer("eliminate.duplicates.action.text"),
            DupLocatorBundle.messagePointer("eliminate.duplicates.action.text"),
            AllIcons.Actions.Replace);
    }

    @NotNull
    @Override
    public ActionUpdateThread getActionUpdateThread() {
      return ActionUpdateThread.BGT;
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e){
      final CodeNode node = ObjectUtils.tryCast(e.getData(PlatformCoreDataKeys.SELECTED_ITEM), CodeNode.class);
      if (node == null) return;
      final DuplicatesPresentation presentation = node.getPresentation();
      assert presentation != null;
      presentation.applyFix(node);
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
      final CodeNode node = ObjectUtils.tryCast(e.getData(PlatformCoreDataKeys.SELECTED_ITEM), CodeNode.class);
      boolean toEnable = node != null;
      if (toEnable) {
        final DuplicatesPresentation presentation = node.getPresentation();
        toEnable = presentation != null && presentation.isFixAvailable(node);
      }
      e.getPresentation().setEnabled(toEnable);
    }
  }

  /**
   * Builds a new panel on every call. Group rows show only their title. Code rows also get the
   * shared buttons panel on the left, whose icons are grey unless the node is already on that side
   * of the diff. Because a Swing component has a single parent, adding myButtonsPanel moves it
   * from the previously rendered panel.
   */
  private class MyColoredTreeCellRenderer extends DefaultTreeCellRenderer {
    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
                                                  boolean hasFocus) {
      final JPanel panel = new JPanel(new BorderLayout(5, 0));
      UIUtil.changeBackGround(panel, UIUtil.getTreeBackground(sel, true));
      final SimpleColoredComponent component = new SimpleColoredComponent();
      component.setOpaque(true);
      panel.add(component, BorderLayout.CENTER);

      if (value instanceof GroupNode) {
        ((GroupNode)value).getTitle(sel).customize(component);
      }
      else if (value instanceof CodeNode) {
        final CodeNode node = (CodeNode)value;
        panel.add(myButtonsPanel, BorderLayout.WEST);

        mySendToLeftButton.setIcon(node.isLeftInDiff() ? AllIcons.Duplicates.SendToTheLeft : AllIcons.Duplicates.SendToTheLeftGrayed);
        mySendToRightButton.setIcon(node.isRightInDiff() ? AllIcons.Duplicates.SendToTheRight : AllIcons.Duplicates.SendToTheRightGrayed);
        // The node title is built inside a write-intent read action.
        WriteIntentReadAction.run(() -> node.getTitle(sel).customize(component));
        panel.setToolTipText(DupLocatorBundle.message("tooltip.tree.text"));
      }

      return panel;
    }
  }

  /**
   * Adds one highlighter for each non-null element, shifting both offsets back by rightStart. For
   * example, a range of 120..150 with rightStart 100 becomes 20..50. addRangeHighlight appends the
   * created highlighters to the list, which is returned so callers can remove them later.
   */
  public static List<RangeHighlighter> highlightPsiFragment(Editor editor, PsiFragment fragment,
                                                            HighlightManager highlightManager, int rightStart) {
    final PsiElement[] elements = fragment.getElements();
    final ArrayList<RangeHighlighter> list = new ArrayList<>();
    for (PsiElement element : elements) {
      if (element != null) {
        final TextRange range = element.getTextRange();
        highlightManager.addRangeHighlight(editor, range.getStartOffset() - rightStart, range.getEndOffset() - rightStart,
                                           EditorColors.SEARCH_RESULT_ATTRIBUTES, false, list);
      }
    }
    return list;
  }
}
