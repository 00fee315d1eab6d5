/*
 * Shows a document's pages as a scrollable list beside a side panel that holds a banner and the
 * shared command toolbar. It ties that list to selection, clipboard, menus and drag and drop.
 * setDocument stores the document and fills the list, and list events arrive through handle2,
 * which updates the selection, opens pages or shows the context menu before refreshing the toolbar
 * and tree. Clipboard operations and drops run between the main frame's beginUpdate and endUpdate.
 * Edition changes rebuild the toolbar and page menu, because both choose their entries by edition
 * when built.
 */
package renvelia.view;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.Collection;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import renvelia.QMainApp;
import renvelia.command.BatchOpenAction;
import renvelia.command.actions.ApplyFillCommand;
import renvelia.command.actions.CaptureScreenshotCommand;
import renvelia.command.actions.ExportPagesCommand;
import renvelia.command.license.ActivationCommand;
import renvelia.command.license.InfoCommand;
import renvelia.command.license.RegistrationCommand;
import renvelia.command.publish.ViewletStatsAction;
import renvelia.command.publish.ViewletUrlAction;
import renvelia.command.view.ActivateViewAction;
import renvelia.command.view.SettingToggleAction;
import renvelia.command.view.ToggleDialogAction;
import renvelia.command.view.ToolTipToggleAction;
import renvelia.component.AutoRefreshMenu;
import renvelia.component.IntArrayTransferable;
import renvelia.component.SelectionPanel;
import renvelia.document.Document3;
import renvelia.document.EditSession;
import renvelia.document.Page;
import renvelia.document.ProjectEvent;
import renvelia.license.EditionListener;
import renvelia.license.LicenseManager2;
import renvelia.menu.ToolbarTarget;
import renvelia.menu.ContextPopupMenu;
import renvelia.menu.ImageBannerPanel;
import renvelia.menu.ToolbarPanel;
import renvelia.model.ChangeListener2;
import renvelia.model.ProfileEvent;
import renvelia.model.ProfileManager;
import renvelia.util.AppUtils;
import renvelia.util.ListDropTarget;

import qarbon.common.prefs.Preferences;
import qarbon.common.exception.QExceptionManager;
import qarbon.common.resources.Crypto;

public class PageView extends SelectionPanel implements ToolbarTarget, ViewListener, DropTargetListener, EditionListener, ChangeListener2 {
  /**
   * Labels and menu titles are looked up through Crypto once, at class initialization, using
   * decoded keys.
   */
  private static final String singularLabel = Crypto.getInstance().getString(decode(""));
  
  private static final String pluralLabel = Crypto.getInstance().getString(decode(""));
  
  private static final String pageMenuTitle = Crypto.getInstance().getString(decode(""));
  
  /**
   * charAt(0) needs the looked-up string to be non-empty, or class initialization fails.
   */
  private static final char pageMenuMnemonic = Crypto.getInstance().getString(decode("")).charAt(0);
  
  private static final String editMenuTitle = Crypto.getInstance().getString(decode(""));
  
  private static char editMenuMnemonic = Crypto.getInstance().getString(decode("")).charAt(0);
  
  private static final String viewMenuTitle = Crypto.getInstance().getString(decode(""));
  
  private static char viewMenuMnemonic = Crypto.getInstance().getString(decode("")).charAt(0);
  
  private static final int gridSize = 10;
  
  /**
   * Built once and reused by attachMenuBar; editionChanged replaces it.
   */
  private AutoRefreshMenu pageMenu;
  
  private AutoRefreshMenu toolMenu;
  
  /**
   * Toolbar currently added to sidePanel, or null until updatePanel first installs one.
   */
  private ToolbarPanel currentPanel;
  
  private Document3 document;
  
  private JPanel sidePanel;
  
  /**
   * Fully qualified because the SelectionPanel this class extends is imported from another
   * package.
   */
  private renvelia.view.SelectionPanel pageList = new renvelia.view.SelectionPanel(10, 10);
  
  private DropTarget dropTarget;
  
  /**
   * Public and static, so setting it changes the branches taken by getTitle, canSelect, canPaste,
   * handle2 and drop in every instance.
   */
  public static boolean skipChecks;
  
  public PageView() {
    this.pageList.addViewListener(this);
    // The value 3 holds both the copy bit (1) and the move bit (2) that acceptsDrag and
    // acceptsDrop test.
    this.dropTarget = new ListDropTarget(this.pageList, 3, this);
    JScrollPane pane = new JScrollPane(this.pageList);
    pane.setAutoscrolls(true);
    // Scrolling steps by a quarter of an item icon; for example, 16 pixels for a 64-pixel-high
    // icon.
    pane.getVerticalScrollBar().setUnitIncrement(ItemView.getIconSize().height / 4);
    pane.getHorizontalScrollBar().setUnitIncrement(ItemView.getIconSize().width / 4);
    pane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    add(pane, decode(""));
    // Registers this view so edition changes reach editionChanged and profile changes reach
    // onChange.
    LicenseManager2.addListener(this);
    ProfileManager.addListener(this);
    this.sidePanel = new JPanel(new BorderLayout());
    this.sidePanel.add(new ImageBannerPanel(), decode(""));
    add(this.sidePanel, decode(""));
    updatePanel();
  }
  
  /**
   * Swaps toolbars only when getPanel returns a different object, and because CommandMenu is a
   * singleton this happens on the first call and after resetInstance. The old toolbar is removed
   * and its flag cleared before the new one is flagged and added. A null toolbar leaves the
   * current one in place.
   */
  private void updatePanel() {
    ToolbarPanel toolbar = getPanel();
    if (toolbar != this.currentPanel) {
      if (toolbar != null) {
        if (this.currentPanel != null) {
          this.sidePanel.remove(this.currentPanel);
          this.currentPanel.setFlag(false);
        } 
        toolbar.setFlag(true);
        this.sidePanel.add(toolbar, decode(""));
        this.currentPanel = toolbar;
      } 
    } 
  }
  
  /**
   * Every call rebinds the shared toolbar's handler to this view, so the last view to call it
   * receives its commands.
   */
  public ToolbarPanel getPanel() {
    ToolbarPanel panel = CommandMenu.getInstance();
    panel.setHandler((ToolbarTarget) this);
    return panel;
  }
  
  /**
   * Going through getPanel may build a new CommandMenu after resetInstance; the main frame's
   * actions are updated after the toolbar refresh.
   */
  private void refreshPanel() {
    ToolbarPanel panel = getPanel();
    if (panel != null) {
      panel.refresh();
      QMainApp.getMainFrame().updateActions();
    } 
  }
  
  public ContextPopupMenu getActions() {
    return ContextMenu.getInstance();
  }
  
  public String getName() {
    return Crypto.getInstance().getString(getDescription());
  }
  
  public String getDescription() {
    return decode("");
  }
  
  /**
   * Joins project name, separator, page count, page label, separator and the document depth
   * formatted by AppUtils.formatTime; returns null until a document is set.
   */
  public String getTitle() {
    if (this.document == null)
      return null; 
    StringBuffer buf = new StringBuffer();
    buf.append(String.valueOf(getTree().getProject().getName()) + decode(""));
    buf.append(this.document.getPageCount());
    label50: {
      // With skipChecks false, a count above 1 gets only the plural label and 0 or 1 gets the
      // singular; for example, 3 pages gives "3 " followed by pluralLabel.
      if (this.document.getPageCount() > 1) {
        buf.append(" " + pluralLabel);
        if (!skipChecks)
          break label50; 
      } 
      buf.append(" " + singularLabel);
    } 
    buf.append(decode(""));
    long j = this.document.getDepth();
    buf.append(String.valueOf(AppUtils.formatTime(j)) + "");
    return buf.toString();
  }
  
  /**
   * The page and view menus are created once and re-added on later calls. The edit menu is built
   * anew each time, so its optional stats item follows the preference's current value.
   */
  public void attachMenuBar(JMenuBar menuBar) {
    super.attachMenuBar(menuBar);
    if (this.pageMenu == null)
      this.pageMenu = createPageMenu(); 
    menuBar.add(this.pageMenu);
    AutoRefreshMenu editMenu = new AutoRefreshMenu(editMenuTitle);
    editMenu.setMnemonic(editMenuMnemonic);
    editMenu.add(ActivationCommand.instance.createMenuItem());
    editMenu.add(InfoCommand.instance.createMenuItem());
    editMenu.add(RegistrationCommand.instance.createMenuItem());
    editMenu.add(new JSeparator());
    editMenu.add(ViewletUrlAction.INSTANCE.createMenuItem());
    if (Preferences.getInstance().getBoolean(decode("")))
      editMenu.add(ViewletStatsAction.INSTANCE.createMenuItem()); 
    menuBar.add(editMenu);
    if (this.toolMenu == null) {
      this.toolMenu = new AutoRefreshMenu(viewMenuTitle);
      this.toolMenu.setMnemonic(viewMenuMnemonic);
      this.toolMenu.add(ActivateViewAction.instance.createMenuItem());
      this.toolMenu.add(new JSeparator());
      this.toolMenu.add(SettingToggleAction.instance.createMenuItem());
      this.toolMenu.add(ToolTipToggleAction.instance.createMenuItem());
      this.toolMenu.add(ToggleDialogAction.instance.createMenuItem());
    } 
    menuBar.add(this.toolMenu);
    menuBar.setBorderPainted(false);
  }
  
  /**
   * Sets the pageMenu field as well as returning it; edition 3 gets only the batch open item.
   */
  private AutoRefreshMenu createPageMenu() {
    this.pageMenu = new AutoRefreshMenu(pageMenuTitle);
    this.pageMenu.setMnemonic(pageMenuMnemonic);
    int edition = LicenseManager2.currentEdition();
    if (edition != 3) {
      this.pageMenu.add(ApplyFillCommand.instance.createMenuItem());
      this.pageMenu.add(ExportPagesCommand.instance.createMenuItem());
      this.pageMenu.add(CaptureScreenshotCommand.instance.createMenuItem());
    } 
    this.pageMenu.add(BatchOpenAction.INSTANCE2.createMenuItem());
    return this.pageMenu;
  }
  
  /**
   * The document must be stored before refreshList runs, because refreshList does nothing while it
   * is null.
   */
  public void setDocument(EditSession editSession) {
    this.document = editSession.getDocument();
    super.setContext(editSession, this.document);
    refreshList();
  }
  
  /**
   * Needs a document from setDocument first, since the current page is read without a null check.
   * That page is selected and scrolled into view only when the list contains it.
   */
  public void refresh() {
    Page currentPage = this.document.getCurrentPage();
    if (currentPage != null) {
      int i = this.pageList.indexOf(currentPage);
      if (i != -1) {
        this.pageList.selectItem(i);
        this.pageList.scrollToItem(i);
      } 
    } 
    if (this.currentPanel != null)
      this.currentPanel.refresh(); 
  }
  
  public void refreshList() {
    if (this.document == null)
      return; 
    this.pageList.setItems(this.document);
  }
  
  public void loadSelection() {
    this.pageList.selectAll();
  }
  
  public void clearSelection() {
    this.pageList.clearSelection();
  }
  
  public int getSelectedIndex() {
    return this.pageList.getLastSelectedIndex();
  }
  
  public Page getSelectedPage() {
    int i = getSelectedIndex();
    if (i != -1)
      return this.pageList.getItem(i); 
    return null;
  }
  
  public Page getCurrentPage() {
    return getSelectedPage();
  }
  
  public Collection getSelectedPages() {
    return this.pageList.getSelectedItems();
  }
  
  public Collection getPages() {
    return getSelectedPages();
  }
  
  public Document3 getModel() {
    return this.document;
  }
  
  public renvelia.view.SelectionPanel getPageList() {
    return this.pageList;
  }
  
  /**
   * endUpdate sits in finally, so the frame's update bracket closes even when the cut throws; copy
   * and paste follow the same pattern.
   */
  public void cut(Clipboard clipboard) {
    try {
      QMainApp.getMainFrame().beginUpdate();
      super.cut(clipboard);
      refreshPanel();
    } finally {
      QMainApp.getMainFrame().endUpdate();
    } 
  }
  
  public void copy(Clipboard clipboard) {
    try {
      QMainApp.getMainFrame().beginUpdate();
      super.copy(clipboard);
      refreshPanel();
    } finally {
      QMainApp.getMainFrame().endUpdate();
    } 
  }
  
  public void paste(Clipboard clipboard) {
    try {
      QMainApp.getMainFrame().beginUpdate();
      clipboard.getContents(null);
      super.paste(clipboard);
      refreshPanel();
    } finally {
      QMainApp.getMainFrame().endUpdate();
    } 
  }
  
  /**
   * With skipChecks false, returns true as soon as any element is a Page, and false for an empty
   * vector or one without pages. With skipChecks true, only the first element decides.
   */
  public boolean canSelect(Vector v) {
    boolean b = skipChecks;
    for (int i = 0; i < v.size(); i++) {
      boolean canSelect = (v.elementAt(i) instanceof Page);
      if (b)
        return canSelect; 
      if (canSelect)
        return true; 
      if (b)
        break; 
    } 
    return false;
  }
  
  protected boolean canPaste(Vector v) {
    boolean b = skipChecks;
    if (!super.canPaste(v))
      return false; 
    // A null or empty vector that passes the superclass check is accepted without touching the
    // selection.
    if (v == null || v.size() == 0)
      return true; 
    // Otherwise the list selection is replaced by the pasted pages: each Page is added to the
    // selection, other objects are skipped, and with skipChecks false the view scrolls to the
    // first page found. Every path past the superclass check returns true.
    this.pageList.clearSelection();
    int firstIndex = -1;
    int target;
    int i = 0;
    while (true) {
      if (i < v.size()) {
        Object obj = v.elementAt(i);
        target = (obj instanceof Page) ? 1 : 0;
        if (b)
          break; 
        if (target != 0) {
          Page page = (Page)obj;
          int pageIndex = this.pageList.indexOf(page);
          if (firstIndex == -1)
            firstIndex = pageIndex; 
          this.pageList.selectIndex(pageIndex, true, false);
        } 
        i++;
        if (!b)
          continue; 
      } 
      target = firstIndex;
      break;
    } 
    if (target != -1)
      this.pageList.scrollToItem(firstIndex); 
    return true;
  }
  
  public int getIndex() {
    return getSelectedIndex();
  }
  
  /**
   * One-based position of the selected page; for example, 3 for index 2, and 0 when the list
   * reports -1.
   */
  public int getCurrentIndex() {
    return getSelectedIndex() + 1;
  }
  
  public void filterSelection(ProjectEvent e) {
    super.filterSelection(e);
    refreshList();
    // With a null old value, the change is fired even if the title text is unchanged.
    firePropertyChange(decode(""), null, getTitle());
  }
  
  public void handle2(ViewEvent e) {
    boolean b = skipChecks;
    if (e.getKind() == 1) {
      label31: {
        // With skipChecks false, the first matching case wins. An extend-selection event opens its
        // page. A toggle event shows the context menu at the event point, converted from the
        // source view into this panel's coordinates. Any other event copies the event's items into
        // the selection. The installed toolbar is refreshed afterwards in all three cases.
        if (e.isExtendSelection()) {
          Page page = e.getItem();
          if (page != null)
            QMainApp.getMainFrame().openPage(page); 
          if (!b)
            break label31; 
        } 
        if (e.isToggle()) {
          Point p = SwingUtilities.convertPoint(e.getView(), e.getLocation(), this);
          getActions().showAt(this, p);
          if (!b)
            break label31; 
        } 
        Vector items = e.getItems();
        Collection sel = getSelection();
        sel.clear();
        sel.addAll(items);
        refreshPanel();
      } 
      if (this.currentPanel == null)
        return; 
      this.currentPanel.refresh();
      if (!b)
        return; 
    } 
    // Kinds 3 and 2 both refresh and update the tree; only kind 3 also refreshes the toolbar and
    // the frame's actions.
    if (e.getKind() == 3) {
      refreshPanel();
      getTree().refresh();
      getTree().updateView();
      if (!b)
        return; 
    } 
    if (e.getKind() == 2) {
      getTree().refresh();
      getTree().updateView();
    } 
  }
  
  public void dragEnter(DropTargetDragEvent dtde) {
    if (!acceptsDrag(dtde))
      dtde.rejectDrag(); 
  }
  
  public void dragExit(DropTargetEvent dte) {}
  
  public void dragOver(DropTargetDragEvent dtxe) {
    if (!acceptsDrag(dtxe))
      dtxe.rejectDrag(); 
  }
  
  public void dropActionChanged(DropTargetDragEvent dtde) {
    if (!acceptsDrag(dtde))
      dtde.rejectDrag(); 
  }
  
  /**
   * Only IntArrayTransferable data is handled: its ints are indices into pageList, and the drop
   * point picks the target index. Other flavors are rejected.
   */
  public void drop(DropTargetDropEvent dtde) {
    boolean b = skipChecks;
    if (!acceptsDrop(dtde)) {
      dtde.rejectDrop();
      return;
    } 
    Transferable transferable = dtde.getTransferable();
    try {
      QMainApp.getMainFrame().beginUpdate();
      if (transferable.isDataFlavorSupported(IntArrayTransferable.FLAVOR)) {
        int[] indices = (int[])transferable.getTransferData(IntArrayTransferable.FLAVOR);
        // These early returns call neither dropComplete nor rejectDrop; the finally block still
        // ends the frame update.
        if (indices == null || indices.length == 0)
          return; 
        int index = this.pageList.indexAt(dtde.getLocation());
        if (index == -1)
          return; 
        Vector v = new Vector(indices.length);
        int i = 0;
        while (true) {
          label100: {
            if (i < indices.length) {
              v.add(this.pageList.getItem(indices[i]));
              i++;
              if (b)
                break label100; 
              continue;
            } 
            // With skipChecks false, the move bit takes precedence over copy. A move places the
            // pages before the item at the drop index, passing null when the index is past the
            // last item; for example, dragging indices 0 and 2 onto index 1 moves both before the
            // page at 1. A copy inserts clones at the index instead.
            if ((dtde.getDropAction() & 0x2) != 0) {
              Page before = null;
              if (index < this.pageList.getItemCount())
                before = this.pageList.getItem(index); 
              getTree().movePages(this.document, v, before);
              break;
            } 
          } 
          if ((dtde.getDropAction() & 0x1) != 0)
            getTree().insertPages(this.document, cloneItems((Collection)v), index); 
          break;
        } 
        dtde.dropComplete(true);
        if (!b)
          return; 
      } 
      dtde.rejectDrop();
    } catch (Exception e) {
      QExceptionManager.getInstance().handle(e);
      return;
    } finally {
      QMainApp.getMainFrame().endUpdate();
    } 
  }
  
  /**
   * Accepts an action that includes the move bit (2) or the copy bit (1), as in
   * DnDConstants.ACTION_MOVE and ACTION_COPY.
   */
  public boolean acceptsDrag(DropTargetDragEvent e) {
    int dropAction = e.getDropAction();
    return ((dropAction & 0x2) != 0 || (dropAction & 0x1) != 0);
  }
  
  public boolean acceptsDrop(DropTargetDropEvent e) {
    int dropAction = e.getDropAction();
    return ((dropAction & 0x2) != 0 || (dropAction & 0x1) != 0);
  }
  
  /**
   * Order matters here. resetInstance drops the old toolbar so refreshPanel builds one for the new
   * edition, and updatePanel then sees a different object and swaps it into the side panel. The
   * page menu is rebuilt so its edition-gated items match, and the new menu reaches a menu bar on
   * the next attachMenuBar.
   */
  public void editionChanged() {
    CommandMenu.resetInstance();
    refreshPanel();
    updatePanel();
    ContextMenu.reset();
    this.pageMenu = null;
    this.pageMenu = createPageMenu();
    repaint();
  }
  
  /**
   * Does nothing until a toolbar has been installed.
   */
  public void onChange(ProfileEvent event) {
    if (this.currentPanel != null)
      this.currentPanel.refresh(); 
  }
  
  // XOR-decodes an obfuscated string literal with a repeating five-value key.
  private static String decode(String string) {
    // Uses the same scheme as CommandMenu's decode but with its own five key values; for example,
    // index 6 uses the second value '?'.
    char[] chars = string.toCharArray();
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      char cc;
      switch (i % 5) {
        case 0:
          cc = '\031';
          break;
        case 1:
          cc = '?';
          break;
        case 2:
          cc = '7';
          break;
        case 3:
          cc = '\002';
          break;
        default:
          cc = '\037';
          break;
      } 
      chars[i] = (char)(chars[i] ^ cc);
    } 
    return new String(chars);
  }
}
