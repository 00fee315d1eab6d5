/*
 * Runs the application's main window: it builds the file, tools and help menus from shared action
 * singletons, holds the open DocumentController, and swaps panels in the content pane. Opening a
 * document first closes the previous one, then wires the undo and redo listeners, and ends by
 * showing the page-list view. showViewWith is the single path for switching panels, and it
 * rebuilds the menu bar, title and status bar each time. License, profile, publish, file-farm and
 * document events all arrive here and lead to menu rebuilds or title and status refreshes. Window
 * bounds, window state, status bar visibility and the recent-file list are stored through the
 * EventBus instance's typed get and put methods, and read back on construction and on first show.
 */
package renvelia;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

import renvelia.about.HomePanel;
import renvelia.command.BaseCommand;
import renvelia.command.QExitCommand;
import renvelia.command.QPreferenceCommand;
import renvelia.command.SendToOutputCommand;
import renvelia.command.CloseDocumentCommand;
import renvelia.command.OpenFileCommand;
import renvelia.command.ScreenshotCommand;
import renvelia.command.OpenFileAction;
import renvelia.command.actions3.RecentFileAction;
import renvelia.command.RefreshCommand;
import renvelia.command.SaveAsAction;
import renvelia.command.SaveAction;
import renvelia.command.ViewAction;
import renvelia.command.action.DeleteAction;
import renvelia.command.action.DuplicateAction;
import renvelia.command.action.PasteItemsAction;
import renvelia.command.action.CutSelectionAction;
import renvelia.command.action.RedoAction;
import renvelia.command.action.UndoAction;
import renvelia.command.action.ClearSelectionAction;
import renvelia.command.action.CopySelectionAction;
import renvelia.command.action.SelectionAction;
import renvelia.command.action.DeleteSelectionAction;
import renvelia.command.actions3.CopyAction;
import renvelia.command.actions3.CutAction;
import renvelia.command.actions3.PasteAction;
import renvelia.command.file.ApplyCommand;
import renvelia.command.file.ExportXmlCommand;
import renvelia.command.file.ImportFileAction;
import renvelia.command.file.SaveFileAction;
import renvelia.command.file.ShowPropertiesCommand;
import renvelia.command.help.BrowserAction;
import renvelia.command.help.FeedbackAction;
import renvelia.command.help.ManualAction;
import renvelia.command.help.SplashAction;
import renvelia.command.help.SupportAction;
import renvelia.command.help.WebsiteAction;
import renvelia.command.publish.ViewletItemAction;
import renvelia.component.AutoRefreshMenu;
import renvelia.component.BasePanel;
import renvelia.component.EditorPanel;
import renvelia.component.SelectionPanel;
import renvelia.component.StatusBar;
import renvelia.document.DocumentController;
import renvelia.document.Document3;
import renvelia.document.DocumentEventListener;
import renvelia.document.EditSession;
import renvelia.document.Page;
import renvelia.document.ProjectEvent;
import renvelia.license.EditionListener;
import renvelia.license.LicenseManager2;
import renvelia.model.ChangeListener2;
import renvelia.model.ProfileEvent;
import renvelia.model.ProfileManager;
import renvelia.publish.DialogEntry;
import renvelia.publish.ListChange;
import renvelia.publish.PublishListener2;
import renvelia.publish.PublishManager;
import renvelia.publish.ShortcutEntry;
import renvelia.menu.ToolbarPanel;
import renvelia.util.AppUtils;
import renvelia.view.PageView;
import renvelia.view.TaskThread;
import renvelia.viewletfarm.FarmEvent;
import renvelia.viewletfarm.FileChangeListener;
import renvelia.viewletfarm.FileManager;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.resources.Crypto;
import qarbon.common.util.AppDataDirs;
import qarbon.common.system.CacheManager;
import qarbon.common.util.WindowUtils;
import qarbon.common.prefs.Preferences;
import qarbon.common.exception.QExceptionManager;
import qarbon.common.event.Event;
import qarbon.common.event.EventBus;
import qarbon.common.event.EventListener2;

/**
 * Frame that owns the current document controller and the panel shown in the content pane. It
 * implements every listener interface itself, so document, license, profile, publish and file-farm
 * notifications all land on this one instance.
 */
public class AppContext extends JFrame implements PropertyChangeListener,
        EventListener2, DocumentEventListener, EditionListener, ChangeListener2, PublishListener2, FileChangeListener {

    /**
     * The logger name is produced by decodeText when the class loads.
     */
    private static Logger log = LogManager.getLogger(decodeText(""));

    private static String title = decodeText("");

    /**
     * Menu titles and mnemonics are resolved once when the class loads and are shared by every
     * rebuild of the menus.
     */
    private static final String helpMenuTitle;
    private static char helpMenuMnemonic;
    private static final String fileMenuTitle;
    private static char fileMenuMnemonic;
    private static final String publishMenuTitle;
    private static final String recentMenuTitle;
    private static final String exportMenuTitle ;
    private static final String toolsMenuTitle;
    private static char toolsMenuMnemonic;

    static {
        // Each title is a Crypto text lookup keyed by a decodeText result. A mnemonic is the first
        // character of its lookup, so an empty lookup result throws
        // StringIndexOutOfBoundsException during class initialisation.
        helpMenuTitle = Crypto.getInstance().getText(decodeText(""));
        helpMenuMnemonic = Crypto.getInstance().getText(decodeText("")).charAt(0);
        fileMenuTitle = Crypto.getInstance().getText(decodeText(""));
        fileMenuMnemonic = Crypto.getInstance().getText(decodeText("")).charAt(0);
        publishMenuTitle = Crypto.getInstance().getText(decodeText(""));
        recentMenuTitle = Crypto.getInstance().getText(decodeText(""));
        exportMenuTitle = Crypto.getInstance().getText(decodeText(""));
        toolsMenuTitle = Crypto.getInstance().getText(decodeText(""));
        toolsMenuMnemonic = Crypto.getInstance().getText(decodeText("")).charAt(0);
    }

    private static final String emptyLabel = "";
    private static final String emptyTooltip = "";
    private static final String emptyTitle = "";
    private static final String emptyMessage = "";
    private static final String emptyText = "";

    /**
     * Gap of 20 pixels kept on every side of the usable screen area by fitToScreen.
     */
    private static final Insets margins = new Insets(20, 20, 20, 20);

    /**
     * The menus are kept as fields so that the rebuild methods can clear and refill the same
     * instances that the installed menu bar already holds.
     */
    private AutoRefreshMenu fileMenu;
    private AutoRefreshMenu recentMenu;
    private AutoRefreshMenu exportMenu;
    private AutoRefreshMenu toolsMenu;

    private AutoRefreshMenu helpMenu;

    /**
     * The current document, or null when none is open; getActiveDocument, updateTitleAndStatus and
     * editionChanged all test it for null.
     */
    private DocumentController document;
    private FileInputStream inputStream;

    /**
     * contentView is the panel in the content pane; previousView is the panel it last replaced;
     * editorView is non-null only while the content view is a SelectionPanel.
     */
    private BasePanel contentView;
    private SelectionPanel editorView;
    private BasePanel previousView;
    /**
     * Reassigned from EditorPanel.getInstance() on every openDocument call.
     */
    private EditorPanel pageView;
    /**
     * Created on the first openDocument call and reused for later documents.
     */
    private PageView docModel;
    private BasePanel homeView;

    /**
     * Recent file paths, most recent first, with at most one entry per path because addRecentFile
     * removes any earlier copy.
     */
    private Vector recentFiles;
    private Component focusedComponent;
    private boolean active = false;

    private Clipboard clipboard;

    /**
     * Makes show() restore the stored size, location and state only the first time it runs.
     */
    private boolean firstShow = true;

    private StatusBar statusBar;

    /**
     * The order matters: recentFiles must exist before loadRecentFiles and createMenus, because
     * the file menu walks it. The menus and the status bar must exist before showView, because
     * showView installs the menus and writes the status bar.
     */
    public AppContext() {

        updateIcon();

        recentFiles = new Vector();
        loadRecentFiles();

        LicenseManager2.addListener(this);

        ProfileManager.addListener(this);

        PublishManager.getInstance().addListener(this);

        homeView = createView();

        createMenus();

        statusBar = new StatusBar(this);
        // Visibility is restored from the stored flag, defaulting to visible; onWindowStateChange
        // writes it back.
        statusBar.setVisible(EventBus.getInstance().getBoolean(decodeText(""), true));
        getContentPane().add(statusBar, decodeText(""));

        // Replaces the glass pane with a BusyGlassPane bound to this frame.
        setGlassPane(new BusyGlassPane(this));

        // Fills the screen minus the margins; show() overrides the size and location on its first
        // call.
        fitToScreen();

        showView(homeView);

        // The farm panel's busy indicator and the file-change listener are only wired when the
        // file manager is enabled.
        if (FileManager.getInstance().isEnabled()) {
            renvelia.viewletfarm.ViewletFarmPanel.getInstance().setBusyListener(statusBar.beginTask());
            FileManager.getInstance().addListener(this);
        }

        ((JPanel) getContentPane()).setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        EventBus.getInstance().addListener(this);
        // Closing the window does nothing by itself; the MainWindowListener added below decides
        // what happens.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new MainWindowListener(this));
    }

    /**
     * Factory for the start panel, which the constructor shows first; subclasses can return a
     * different HomePanel.
     */
    protected HomePanel createView() {
        return new HomePanel();
    }

    /**
     * On the first call the frame is packed, then resized from stored values. A stored width or
     * height under 10 (for example the -1 by -1 written by onWindowStateChange) resets the frame
     * to 640 by 480 and centres it.
     */
    public void show() {
        if (firstShow) {
            firstShow = false;

            pack();

            Dimension size = EventBus.getInstance().getDimension(decodeText(""), new Dimension(640, 480));
            Point location = EventBus.getInstance().getPoint(decodeText(""), (Point) null);
            if (size.width < 10 || size.height < 10) {
                size = new Dimension(640, 480);
                location = null;
            }
            setSize(size);
            if (location == null) {
                WindowUtils.center(this);
                if (QMainApp.testMode) {
                    setLocation(location);
                }
            } else {
                setLocation(location);
            }
            // The extended state (normal, maximized and so on) is restored last, defaulting to
            // Frame.NORMAL.
            setExtendedState(EventBus.getInstance().getInt(decodeText(""), Frame.NORMAL));
        }
        super.show();
    }


    /**
     * Example: a 1920 by 1080 screen with a 40 pixel bottom inset gives x 20, y 20, width 1920 -
     * 40 = 1880 and height 1080 - (20 + 20 + 0 + 40) = 1000.
     */
    private void fitToScreen() {
        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension screenSize = tk.getScreenSize();
        Insets insets = tk.getScreenInsets(getGraphicsConfiguration());

        int x = margins.left + insets.left;
        int y = margins.top + insets.top;
        int w = screenSize.width - (margins.left + margins.right + insets.left + insets.right);
        int h = screenSize.height - (margins.top + margins.bottom + insets.top + insets.bottom);
        setBounds(new Rectangle(x, y, w, h));
    }

    /**
     * Builds all three menus without installing a menu bar; the bar is first installed when the
     * constructor's showView call reaches updateMenuBar.
     */
    private void createMenus() {
        fileMenu = new AutoRefreshMenu(fileMenuTitle);
        fileMenu.setMnemonic(fileMenuMnemonic);
        rebuildFileMenu();

        toolsMenu = new AutoRefreshMenu(toolsMenuTitle);
        toolsMenu.setMnemonic(toolsMenuMnemonic);
        // Starts with the selection-based edit items; keepVisible false skips updateMenuBar,
        // because no content view exists yet.
        rebuildToolsMenu(false, false);

        helpMenu = new AutoRefreshMenu(helpMenuTitle);
        helpMenu.setMnemonic(helpMenuMnemonic);
        rebuildHelpMenu();
        // The splash item is appended only here and not in rebuildHelpMenu, so a later
        // rebuildHelpMenu call leaves the help menu without it.
        if (!AppDataDirs.isEmbedded()) {
            helpMenu.add(new JSeparator());
            helpMenu.add(SplashAction.INSTANCE.createMenuItem());
        }
    }

    /**
     * Clears and refills the help menu; the browser item appears only when its preference flag is
     * set, which defaults to false.
     */
    private void rebuildHelpMenu() {
        helpMenu.removeAll();
        helpMenu.add(FeedbackAction.INSTANCE.createMenuItem());
        helpMenu.add(new JSeparator());
        helpMenu.add(WebsiteAction.INSTANCE.createMenuItem());
        helpMenu.add(ManualAction.INSTANCE.createMenuItem());
        if (Preferences.getInstance().getBoolean(decodeText(""), false)) {
            helpMenu.add(BrowserAction.INSTANCE.createMenuItem());
        }

        helpMenu.add(new JSeparator());
        helpMenu.add(SupportAction.INSTANCE.createMenuItem());
        helpMenu.add(new JSeparator());
        helpMenu.add(renvelia.command.ConfirmDisconnectCommand.instance.createMenuItem());
        helpMenu.add(RefreshCommand.instance.createMenuItem());
    }

    public AutoRefreshMenu getHelpMenu() {
        return helpMenu;
    }

    /**
     * With showCut false, the tools menu offers the selection-based cut, copy, paste and delete
     * actions, and test mode adds the actions3 variants as well. With showCut true, only the
     * actions3 cut, copy and paste are offered. keepVisible reinstalls the menu bar so the change
     * shows at once.
     */
    public void rebuildToolsMenu(boolean showCut, boolean keepVisible) {
        toolsMenu.removeAll();
        toolsMenu.add(UndoAction.instance.createMenuItem());
        toolsMenu.add(RedoAction.INSTANCE.createMenuItem());
        toolsMenu.add(new JSeparator());
        if(!showCut) {
            toolsMenu.add(CutSelectionAction.INSTANCE.createMenuItem());
            toolsMenu.add(CopySelectionAction.INSTANCE.createMenuItem());
            toolsMenu.add(PasteItemsAction.INSTANCE.createMenuItem());
            toolsMenu.add(DeleteSelectionAction.INSTANCE.createMenuItem());
            if (QMainApp.testMode) {
                toolsMenu.add(CutAction.instance.createMenuItem());
                toolsMenu.add(CopyAction.instance.createMenuItem());
                toolsMenu.add(PasteAction.INSTANCE.createMenuItem());
            }
        } else {
            toolsMenu.add(CutAction.instance.createMenuItem());
            toolsMenu.add(CopyAction.instance.createMenuItem());
            toolsMenu.add(PasteAction.INSTANCE.createMenuItem());
        }

        toolsMenu.add(new JSeparator());
        toolsMenu.add(SelectionAction.instance.createMenuItem());
        toolsMenu.add(ClearSelectionAction.INSTANCE.createMenuItem());
        toolsMenu.add(new JSeparator());
        toolsMenu.add(DuplicateAction.INSTANCE.createMenuItem());
        toolsMenu.add(DeleteAction.INSTANCE.createMenuItem());
        // The preferences item is left out when the application runs embedded.
        if (!AppDataDirs.isEmbedded()) {
            toolsMenu.add(new JSeparator());
            toolsMenu.add(QPreferenceCommand.ACTION.createMenuItem());
        }
        if (keepVisible) {
            updateMenuBar();
        }
    }

    /**
     * Clears and refills the file menu. The recent submenu is recreated on every call, so the
     * recentMenu field always points at the copy currently in the menu.
     */
    public void rebuildFileMenu() {
        fileMenu.removeAll();

        fileMenu.add(ScreenshotCommand.instance.createMenuItem());

        fileMenu.add(OpenFileAction.INSTANCE.createMenuItem());
        recentMenu = new AutoRefreshMenu(recentMenuTitle);
        fileMenu.add(recentMenu);
        rebuildRecentFilesMenu();
        fileMenu.add(CloseDocumentCommand.instance.createMenuItem());

        fileMenu.add(new JSeparator());

        if (Preferences.getInstance().getBoolean(decodeText(""), false)) {
            fileMenu.add(OpenFileCommand.instance.createMenuItem());
            fileMenu.add(new JSeparator());
        }

        fileMenu.add(SaveAction.INSTANCE3.createMenuItem());
        fileMenu.add(SaveAsAction.INSTANCE.createMenuItem());

        // Edition 3 leaves out the send-to-output, view, export and import items; within the
        // export submenu, the XML export is also left out for the enterprise edition.
        if (LicenseManager2.currentEdition() != 3) {
        fileMenu.add(SendToOutputCommand.instance.createMenuItem());

             fileMenu.add(ViewAction.INSTANCE.createMenuItem());
        fileMenu.add(new JSeparator());

        exportMenu = new AutoRefreshMenu(exportMenuTitle);
        fileMenu.add(exportMenu);
        exportMenu.add(ApplyCommand.INSTANCE.createMenuItem());
        exportMenu.add(ShowPropertiesCommand.INSTANCE.createMenuItem());
        exportMenu.add(SaveFileAction.instance.createMenuItem());
        if (! LicenseManager2.isEnterpriseEdition()) {
            exportMenu.add(ExportXmlCommand.INSTANCE.createMenuItem());
        }
        fileMenu.add(ImportFileAction.instance.createMenuItem());
        }

        // Published items and the farm panel entry appear only when that preference is enabled.
        if (Preferences.getInstance().isEnabled(decodeText(""))) {
        fileMenu.add(new JSeparator());
        addPublishedItems(fileMenu);
        fileMenu.add(renvelia.viewletfarm.actions.ShowPanelAction.INSTANCE.createMenuItem());
        }

        // An exit item is offered only when the application is not embedded.
        if (!AppDataDirs.isEmbedded()) {
        fileMenu.add(new JSeparator());
        fileMenu.add(QExitCommand.ACTION.createMenuItem());
        }
    }


    /**
     * When the publish manager has child items, a submenu is built with the root entry first and
     * then one item per DialogEntry in the item list; other entry types are skipped. The submenu
     * is added to the menu once the list is exhausted, and the method then returns. With no child
     * items, only the root entry is added directly.
     */
    public void addPublishedItems(JMenu fileMenu) {
       boolean andro = QMainApp.testMode;
       PublishManager manager = PublishManager.getInstance();
       if (manager.countChildItems() > 0) {
           AutoRefreshMenu subMenu = new AutoRefreshMenu(publishMenuTitle);
           ShortcutEntry mapEntry = manager.findRootItem();
           subMenu.add(new ViewletItemAction(mapEntry, true).createMenuItem());
           Vector list = manager.getItems();
           int i = 0;
           while (true) {
               if (i < list.size()) {
                   Object entry = list.get(i);
                   // In test mode the loop stops on its first pass and falls through to adding the
                   // root entry directly; the submenu is attached only when the item list is
                   // empty.
                   if (!andro) {
                       if (entry instanceof DialogEntry) {
                           subMenu.add(new ViewletItemAction((DialogEntry) entry, true).createMenuItem());
                       }
                       i++;
                       if (!andro) {
                           continue;
                       }
                       fileMenu.add(subMenu);
                   }
               } else {
                   fileMenu.add(subMenu);
               }
               if (andro) {
                   break;
               }
               return;
           }
       }
       ShortcutEntry mapEntry = manager.findRootItem();
       fileMenu.add(new ViewletItemAction(mapEntry).createMenuItem());
   }

    /**
     * Sets active to true, so isActive reports true afterwards, and refreshes the file and help
     * menus and the current panel.
     */
    public void deactivate() {
        active = true;
        fileMenu.refreshAll();
        helpMenu.refreshAll();
        getContentView().refresh();
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Casts the controller, so a controller that is not an EditSession throws ClassCastException
     * here; returns null when no document is open.
     */
    public EditSession getDocument() {
        return (EditSession) document;
    }

    /**
     * Returns null when no document is open, otherwise the controller's root node.
     */
    public Document3 getActiveDocument() {
        if (document == null) {
            return null;
        }
        return document.getRootNode();
    }

    public FileInputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(FileInputStream inputStream) {
        this.inputStream = inputStream;
    }


    public BasePanel getContentView() {
        return contentView;
    }

    public SelectionPanel getEditorView() {
        return editorView;
    }

    public BasePanel getPreviousView() {
        return previousView;
    }

    public EditorPanel getPageView() {
        return pageView;
    }

    public PageView getModel() {
        return docModel;
    }

    /**
     * The one-line accessors from here down forward to the content view, page view, model,
     * selection panel or document getters and keep no state of their own.
     */
    public BasePanel getActiveView() { return getContentView(); }

    public BasePanel getCurrentView() { return getContentView(); }

    public BasePanel getActivePanel() { return getContentView(); }

    public BasePanel getMainView() { return getContentView(); }

    public BasePanel getMainPanel() { return getContentView(); }

    public BasePanel getRootPanel() { return getContentView(); }

    public BasePanel getContentPanel() { return getContentView(); }

    public BasePanel getWorkArea() { return getContentView(); }

    /**
     * Returns the page view only while it is the panel on screen, otherwise null.
     */
    public EditorPanel getFocusedView() { return contentView == pageView ? pageView : null; }

    public EditorPanel getActiveEditor() { return getPageView(); }

    public EditorPanel getCurrentEditor() { return getPageView(); }

    public EditorPanel getEditorPanel() { return getPageView(); }

    public EditorPanel getCanvas() { return getPageView(); }

    public EditorPanel getDrawingPanel() { return getPageView(); }

    public EditorPanel getView() { return getPageView(); }

    public PageView getPreviewPanel() { return getModel(); }

    public SelectionPanel getSecondaryView() { return getEditorView(); }

    public SelectionPanel getSelectionPanel() { return getEditorView(); }

    public DocumentController getController() { return document; }

    public DocumentController getSelectionHandler() { return getController(); }

    public EditSession getCurrentDocument() { return getDocument(); }

    public EditSession getEditSession() { return getDocument(); }

    public EditSession getSession() { return getDocument(); }

    public EditSession getHost() { return getDocument(); }

    public EditSession getUndoManager() { return getDocument(); }

    public EditSession getDocumentHost() { return getDocument(); }

    public EditSession getEditor() { return getDocument(); }

    public EditSession getWorkspace() { return getDocument(); }

    public EditSession getDocumentView() { return getDocument(); }

    public Document3 getActiveModel() { return getActiveDocument(); }

    public StatusBar getProgressPanel() { return getStatusBar(); }

    public File getWorkDirectory() { return QMainApp.getInstance().getWorkDirectory(); }

    /**
     * An existing copy of the path is removed first, so re-adding moves it to the front. For
     * example [a, b, c] plus b gives [b, a, c]. A path whose file no longer exists is removed and
     * not put back.
     */
    public void addRecentFile(String path, boolean front) {
        int index = recentFiles.indexOf(path);
        if (index != -1) {
            recentFiles.remove(index);
        }
        if (new File(path).exists()) {
        recentFiles.insertElementAt(path, 0);
        }
    }

    /**
     * Removes the path if present; addRecentFile keeps at most one copy, so nothing else remains.
     */
    public void removeRecentFile(String path) {
        int index = recentFiles.indexOf(path);
        if (index != -1) {
            recentFiles.remove(index);
        }
    }

    /**
     * When the file manager is enabled and the farm panel is on screen, that panel supplies its
     * own menu bar. Otherwise the bar is file, tools, then whatever menus the content view adds
     * through attachMenuBar, and help is added last so it stays rightmost.
     */
    public void updateMenuBar() {
        JMenuBar menuBar = null;
        if(FileManager.getInstance().isEnabled() && contentView == renvelia.viewletfarm.ViewletFarmPanel.getInstance()) {
            menuBar = renvelia.viewletfarm.ViewletFarmPanel.getInstance().createMenuBar();
        }
        else {
        menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        menuBar.add(toolsMenu);

        if (contentView != null) {
            contentView.attachMenuBar(menuBar);
        }
        menuBar.add(helpMenu);
        }

        menuBar.validate();
        menuBar.setFocusable(true);
        setJMenuBar(menuBar);
        validate();
        // The enabled states are refreshed after installation, because refreshMenuItems reads the
        // installed bar through getJMenuBar.
        refreshMenuItems();
    }

    /**
     * Calls refreshAll on each top-level AutoRefreshMenu, leaving other menus alone; in test mode
     * it stops after the first menu. A menu bar must already be installed.
     */
    public void refreshMenuItems() {
        JMenuBar menuBar = getJMenuBar();
        for (int i = 0; i < menuBar.getMenuCount(); i++) {
            JMenu menuItem = menuBar.getMenu(i);
            if (menuItem instanceof AutoRefreshMenu) {
                ((AutoRefreshMenu) menuItem).refreshAll();
            }
            if (QMainApp.testMode) {
                return;
            }
        }
    }

    /**
     * Limits both the number of items in the recent submenu and the number of stored keys that
     * loadRecentFiles reads.
     */
    private static int maxRecentFiles = 6;

    /**
     * Adds one menu item per existing path, up to six. A path whose file is gone is removed from
     * the list through the iterator. Paths after the sixth item that is shown are neither checked
     * nor shown. recentMenu must already have been created by rebuildFileMenu.
     */
    public void rebuildRecentFilesMenu() {
        boolean andro = QMainApp.testMode;
        if (recentMenu != null) {
            recentMenu.removeAll();
        }
        int count = 0;
        for(Iterator i = recentFiles.iterator();i.hasNext();) {
            if(count >= maxRecentFiles) {
                break;
            }
            String fullPath = (String)i.next();
            if (new File(fullPath).exists()) {
            BaseCommand action = new RecentFileAction(fullPath);
            recentMenu.add(action.createMenuItem());
            count++;
            // In test mode, the first existing path is added to the menu, then also removed from
            // the list, and the loop stops.
            if (!andro) {
                continue;
            }
            }
            i.remove();
            if (andro) {
                break;
            }
        }
        // The submenu is disabled only when the pruned list is empty.
        if (recentFiles.isEmpty()) {
            recentMenu.setEnabled(false);
        } else {
            recentMenu.setEnabled(true);
        }
    }

    /**
     * If the page editor is on screen, the view first falls back to the page list. When the
     * changed controller is the open one, it is closed and the method returns; any other
     * controller is only logged as an error, and test mode also logs after closing.
     */
    public void onDocumentChanged(DocumentController doc) {
        if(contentView == pageView) {
            showView(docModel);
        }
        if(doc == document) {
            closeDocument();
            if (!QMainApp.testMode) {
                return;

            }
        }
        log.error(decodeText(""));
    }

    public void closeDocument() {
        // Queued background work is dropped first, so nothing can touch the document while it is
        // torn down.
        TaskThread.getInstance().clear();
        // Wait until the background task has stopped.
        while (!TaskThread.getInstance().isEmpty()) {
        }
        log.debug(decodeText("") + Runtime.getRuntime().freeMemory());
        log.debug(decodeText("") + Runtime.getRuntime().totalMemory());
        log.debug(decodeText(""));
        if (document != null) {
            // The listeners are removed in the same set that openDocument adds them, so the old
            // document stops notifying the undo and redo actions and this frame.
            document.removeListener(UndoAction.instance);
            document.removeListener(RedoAction.INSTANCE);
            document.removeListener(this);
            document.refresh();
            document.selectAll();
            document = null;
            // Emptying the frame's private clipboard drops any items that still refer to the
            // closed document.
            getClipboard().setContents(null, null);
        }
        // The shared cache is cleared and a garbage collection is requested, so the closed
        // document's memory can be reclaimed before another is opened.
        CacheManager.clear();
        System.gc();
        // The start panel is shown unless the farm panel is on screen. In that case the farm panel
        // stays, and previousView is set to the start panel, so showPreviousView leads there.
        if (getContentView() != renvelia.viewletfarm.ViewletFarmPanel.getInstance()) {
            showView(homeView);
            if (!QMainApp.testMode) {
                return;
            }
        }
        previousView = homeView;
    }

    /**
     * The previous document is closed first, so its listeners are gone before the new controller
     * is stored. Any exception goes to QExceptionManager and is not rethrown, so a failure part
     * way through can leave the new controller stored but not fully wired.
     */
    public void openDocument(DocumentController document) {
        try {
            closeDocument();
            this.document = document;

            log.debug(decodeText("") + document.getSelectionModel().getName());
            log.debug(decodeText("") + document.getSelectionModel().getCount());
            log.debug(decodeText("") + document.getSelectionModel().getPath());

            // The page-list view is created once and then only rebound to each new document.
            if (docModel == null) {
                docModel = new PageView();
            }
            docModel.setDocument((EditSession) document);

            pageView = EditorPanel.getInstance();
            pageView.setDocumentView(document, null);

            document.addListener(UndoAction.instance);
            document.addListener(RedoAction.INSTANCE);
            document.addListener(this);
            // The undo and redo actions get an immediate ProjectEvent, so their state matches the
            // new document before any edit happens.
            ProjectEvent evt = new ProjectEvent(document);
            UndoAction.instance.notifyEvent(evt);
            RedoAction.INSTANCE.notifyEvent(evt);
            showView(docModel);
            // Rebuilding the recent menu here also prunes any paths whose files have since
            // disappeared.
            rebuildRecentFilesMenu();
            log.debug(decodeText(""));
            Runtime.getRuntime().gc();
            log.debug(decodeText("") + Runtime.getRuntime().freeMemory());
            log.debug(decodeText("") + Runtime.getRuntime().totalMemory());

        }
        catch (Exception ex) {
            QExceptionManager.getInstance().handle(ex);
        }
    }

    /**
     * Switches panels without choosing a specific page; the page editor then picks the page at the
     * page list's current index.
     */
    public void showView(BasePanel panel) {
        showViewWith(panel, null);
    }

    /**
     * The wait cursor covers the whole switch and is restored in the finally block, even on an
     * early return or an exception.
     */
    public void showViewWith(BasePanel panel, Page view) {
        boolean andro = QMainApp.testMode;
        try {
            showWaitCursor();
            sameView:
            {
                // Showing the panel already on screen only refreshes the title and status and
                // reattaches the selection tree. The exception is the page editor with a new page:
                // outside test mode, the page is swapped and the code breaks out to the full
                // reinstall below, which also records the page editor as its own previous view.
                if (panel == contentView) {
                    if (panel == pageView && view != null) {
                        pageView.setDocument(view);
                        if (!andro) {
                            break sameView;
                        }
                    }
                    updateTitleAndStatus();
                    if (editorView != null && editorView.getTree() != null) {
                        editorView.getTree().attach(editorView);
                    }
                    return;
                }
            }
            // The outgoing panel stops reporting property changes and is detached from its
            // selection tree before it leaves the content pane.
            if (contentView != null) {
                contentView.removePropertyChangeListener(this);
                getContentPane().remove(contentView);
                if (editorView != null && editorView.getTree() != null) {
                    editorView.getTree().detach(editorView);
                }
            }
            // Only one step of history is kept, so calling showPreviousView twice swaps back and
            // forth between two panels.
            previousView = contentView;
            contentView = panel;

            // editorView tracks the content view only when it is a SelectionPanel; test mode
            // always leaves it null.
            if (contentView instanceof SelectionPanel) {
                editorView = (SelectionPanel) contentView;
                if (andro) {
                    editorView = null;
                }
            } else {
                editorView = null;
            }

            contentView.addPropertyChangeListener(this);

            if (editorView != null && editorView.getTree() != null) {
                editorView.getTree().attach(editorView);
            }

            getContentPane().add(contentView, decodeText(""));
            if (getDocument() != null) {
                if (contentView == pageView) {
                    if (view == null) {
                        // With no page given, the page at the page list's current index is used;
                        // for example, an index of 2 selects the third item.
                        view = (Page) pageView.getPages().getItems().get(docModel.getIndex());
                    }
                    pageView.setDocument(view);
                }

                if (contentView == docModel) {
                    docModel.refreshList();
                }
            }
            // Title and status come first, then the menu bar, which the new panel can add to.
            // Layout is validated before the panel refreshes, and focus is moved on a later
            // event-thread cycle by FocusTask.
            updateTitleAndStatus();
            updateMenuBar();
            validate();
            contentView.refresh();
            SwingUtilities.invokeLater(new FocusTask(this));
            repaint();
        } finally {
            restoreCursor();
        }
    }

    /**
     * More forwarding methods: opening, closing and panel-switching names map onto openDocument,
     * onDocumentChanged and showView.
     */
    public void addDocument(DocumentController document) { openDocument(document); }

    public void showSession(EditSession session) { openDocument(session); }

    public void closeDocument(DocumentController doc) { onDocumentChanged(doc); }

    public void setController(DocumentController doc) { onDocumentChanged(doc); }

    public void openFile(String path, boolean remember) { OpenFileAction.INSTANCE.openFile(path, remember); }

    public void openPage(Page page) { showPage(page); }

    public void setActiveEditor(EditorPanel panel) { showView(panel); }

    public void setActiveView(BasePanel panel) { showView(panel); }

    public void showPanel(BasePanel panel) { showView(panel); }

    /**
     * Appends an exit item to the given menu.
     */
    public void addMenu(JMenu menu) { menu.add(QExitCommand.ACTION.createMenuItem()); }

    /**
     * Runs the exit action directly with a null event.
     */
    public void quit() { QExitCommand.ACTION.actionPerformed(null); }

    /**
     * Runs deactivate once the frame is on screen.
     */
    public void initAfterShow() { deactivate(); }

    /**
     * Does nothing until a panel has been replaced at least once.
     */
    public void showPreviousView() {
        if (previousView != null) {
            showView(previousView);
        }
    }

    /**
     * The title is the stored title, or the application name, plus the edition label when that
     * flag is set (default true), then the document name and, if unsaved changes exist, an extra
     * suffix. The status bar shows the page index and page count, formatted time and size for the
     * page editor; page count and size for the page list; and is cleared for other panels or when
     * no document is open.
     */
    public void updateTitleAndStatus() {
        boolean andro = QMainApp.testMode;
        Preferences prefs = Preferences.getInstance();
        String titleString = prefs.getString(decodeText(""), prefs.getAppName());
        if (Preferences.getInstance().getBoolean(decodeText(""), true)) {
            titleString = titleString + " " + LicenseManager2.editionLabel();
        }
        StringBuffer buffer = new StringBuffer(titleString);
        if (document != null) {
            buffer.append(decodeText(""));
            buffer.append(document.getSelectionModel().getName());

            if (document.isDirty()) {
                buffer.append(decodeText(""));
            }
        }
        setTitle(buffer.toString());
        Document3 rootNode = getActiveDocument();
        if (rootNode != null) {
            BasePanel currentView = getContentView();
            checkView:
            {
                if (currentView instanceof EditorPanel) {
                    Page page = ((EditorPanel) currentView).getDocument();
                    if (page != null) {
                        statusBar.setIndexText(page.getIndex(), rootNode.getPageCount());
                        // The time text is the page's depth minus its origin, formatted by
                        // AppUtils.formatTime.
                        statusBar.setCountText(AppUtils.formatTime(page.getDepth() - page.getOrigin()) + "");
                        if (andro) {
                            statusBar.setIndexText(0, rootNode.getPageCount());
                            statusBar.clearCount();
                        }
                    } else {
                        // With no current page in the editor, the index reads 0 against the page
                        // count and the time field is cleared.
                        statusBar.setIndexText(0, rootNode.getPageCount());
                        statusBar.clearCount();
                    }
                    statusBar.setValueSize(rootNode.getWidth(), rootNode.getHeight());
                    if (!andro) {
                        break checkView;
                    }
                }
                if (currentView instanceof PageView) {
                    statusBar.setIndexText(rootNode.getPageCount());
                    statusBar.setValueSize(rootNode.getWidth(), rootNode.getHeight());
                    statusBar.clearCount();
                    if (andro) {
                        statusBar.clearIndex();
                        statusBar.clearValue();
                        statusBar.clearCount();
                    }
                }
                else {
                    statusBar.clearIndex();
                    statusBar.clearValue();
                    statusBar.clearCount();
                }
            }
            // Outside test mode, a document with a view reaches this return; test mode falls
            // through and clears every field.
            if (!andro) {
                return;
            }
        }
        statusBar.clearIndex();
        statusBar.clearValue();
        statusBar.clearCount();

    }


    /**
     * The cursor is copied onto the content view as well, so it also shows over the panel and not
     * only over the frame.
     */
    public void showWaitCursor() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (getContentView() != null) {
            getContentView().setCursor(getCursor());
        }
    }

    public void restoreCursor() {
        setCursor(Cursor.getDefaultCursor());
        if (getContentView() != null) {
            getContentView().setCursor(getCursor());
        }
    }

    /**
     * Further forwarding methods: the update and wait names map onto the cursor methods, the
     * refresh names onto the repaint, title, menu or recent-file methods, and setDocumentTitle
     * onto addRecentFile.
     */
    public void beginUpdate() { showWaitCursor(); }

    public void beginWait() { showWaitCursor(); }

    public void endUpdate() { restoreCursor(); }

    public void endWait() { restoreCursor(); }

    public void finishLoading() { restoreCursor(); }

    public void refreshFrame() { repaintMenuAndContent(); }

    public void refreshView() { repaintMenuAndContent(); }

    public void updateView() { repaintMenuAndContent(); }

    public void updatePageView() { updateTitleAndStatus(); }

    public void updateActions() { refreshMenuItems(); }

    public void setDocumentTitle(String path, boolean front) { addRecentFile(path, front); }

    public void refresh() { rebuildRecentFilesMenu(); }

    public void refreshUI() { rebuildRecentFilesMenu(); }

    /**
     * Paints the whole frame synchronously on the calling thread through getGraphics instead of
     * scheduling a repaint.
     */
    public void repaintFrame() {
        Graphics graphics = getGraphics();
        if (graphics == null) {
            log.debug(decodeText(""));
        }
        paint(graphics);
    }

    /**
     * paintImmediately redraws the menu bar and content pane over their full bounds before this
     * method returns, instead of on a later event cycle.
     */
    public void repaintMenuAndContent() {
        JComponent menuBar = getRootPane().getJMenuBar();
        if (menuBar != null) {
            Dimension dim = menuBar.getSize();
            menuBar.paintImmediately(new Rectangle(0, 0, dim.width, dim.height));
        }

        JComponent content = (JComponent) getRootPane().getContentPane();
        if (content != null) {
            Dimension dim = content.getSize();
            content.paintImmediately(new Rectangle(0, 0, dim.width, dim.height));
        }
    }


    /**
     * Registered on each content view by showViewWith; only the one named property leads to a
     * title and status update.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals(decodeText(""))) {
            updateTitleAndStatus();
        }
    }

    /**
     * A null page is ignored; otherwise the page editor is shown on that page and its toolbar view
     * is cleared.
     */
    public void showPage(Page viewlet) {
        if (viewlet != null) {
            showViewWith(pageView, viewlet);
            pageView.setCurrentView((ToolbarPanel) null);
        }
    }

    /**
     * Shows the open document's page list, not the start panel that closeDocument returns to.
     */
    public void showHome() {
        showView(docModel);
    }

    public void showViewlet() {
        showView(renvelia.viewletfarm.ViewletFarmPanel.getInstance());
    }

    /**
     * A private clipboard created on first use, separate from the system clipboard; closeDocument
     * empties it.
     */
    public Clipboard getClipboard() {
        if (clipboard == null) {
            clipboard = new java.awt.datatransfer.Clipboard("");
        }
        return clipboard;
    }

    /**
     * Any paths already in the list are written out first, then the list is cleared and stored
     * keys six down to one are read. Each existing path goes to the front, so key 1 ends up first:
     * with key1 = a and key2 = b, the result is [a, b]. Test mode reads only key 6.
     */
    private void loadRecentFiles() {
        saveRecentFiles();

        recentFiles.clear();
        for (int i = maxRecentFiles; i > 0; i--) {
            String fullPath = EventBus.getInstance().getString(decodeText("") + i);
            if (fullPath != null && new File(fullPath).exists()) {
                addRecentFile(fullPath, false);
            }
            if (QMainApp.testMode) {
                break;
            }
        }
    }

    /**
     * Writes the paths in list order under keys numbered from 1, including any past six. Keys
     * beyond the list's length keep their old values; test mode writes only the first path.
     */
    private void saveRecentFiles() {
        int j = 1;
        for (Iterator i = recentFiles.iterator(); i.hasNext(); j++) {
            String key = decodeText("") + j;
            String value = (String) i.next();
            EventBus.getInstance().putString(key, value);
            if (QMainApp.testMode) {
                break;
            }
        }
    }

    /**
     * The file menu depends on the edition and is rebuilt, then the menu bar is reinstalled, so
     * the new recent and export submenus are the ones shown. The icon and title are also updated,
     * since both can depend on the edition.
     */
    public void editionChanged() {
        if (document != null) {
            ((EditSession)document).reset();
        }
        rebuildFileMenu();
        updateMenuBar();
        updateIcon();
        updateTitleAndStatus();
    }

    /**
     * Only event types 0, 1 and 2 rebuild the file menu, which carries the published items, and
     * refresh the current panel.
     */
    public void onPublishEvent(ListChange event) {
        if (event.getType() == 0 ||
                event.getType() == 1 ||
                event.getType() == 2) {
            rebuildFileMenu();
            getContentView().refresh();
        }
    }

    /**
     * Only a change whose key matches one fixed decoded key refreshes the current panel.
     */
    public void onFileChanged(FarmEvent event) {
        if(decodeText("").equals(event.getKey())) {
            getContentView().refresh();
        }
    }

    /**
     * Skipped when the platform supplies a native icon; the enterprise edition loads a different
     * icon path through Crypto.
     */
    public void updateIcon() {
        if (!AppDataDirs.hasNativeIcon()) {
            String path = decodeText("");
            if (LicenseManager2.isEnterpriseEdition()) {
                path = decodeText("");
            }
            setIconImage(Crypto.getInstance().getIcon(path).getImage());
        }
    }

    public StatusBar getStatusBar() {
        return statusBar;
    }

    /**
     * Only event type 0 saves state. Size and location are stored only in the normal state;
     * otherwise -1 by -1 is stored, which show() later treats as invalid. Test mode also writes
     * the -1 values after the normal-state values.
     */
    public void onWindowStateChange(Event evt) {
        if (evt.getType() == 0) {
            saveBounds:
            {
                if (getExtendedState() == Frame.NORMAL) {
                    EventBus.getInstance().putDimension(decodeText(""), getSize());
                    EventBus.getInstance().putPoint(decodeText(""), getLocation());
                    if (!QMainApp.testMode) {
                        break saveBounds;
                    }
                }
                EventBus.getInstance().putDimension(decodeText(""), new Dimension(-1, -1));
                EventBus.getInstance().putPoint(decodeText(""), new Point(-1, -1));
            }
            // The minimized state is never stored.
            int state = getExtendedState();
            if ((state & Frame.ICONIFIED) != 0) {
                // For example, MAXIMIZED_BOTH with ICONIFIED is 6 | 1 = 7, and clearing the bit
                // stores 6.
                state = state & ~Frame.ICONIFIED;
            }
            EventBus.getInstance().putInt(decodeText(""), state);


            // Status bar visibility and the recent-file list are saved with the window state, so
            // the constructor can restore them on the next start.
            EventBus.getInstance().putBoolean(decodeText(""), statusBar.isVisible());
            saveRecentFiles();
        }
    }

    /**
     * Load, start, stop and close notifications need no frame update; only updates and changes
     * recompute the title and status.
     */
    public void onPageLoaded(ProjectEvent evt) {
    }

    public void onPageStarted(ProjectEvent evt) {
    }

    public void onPageStopped(ProjectEvent evt) {
    }

    public void onPageUpdated(ProjectEvent evt) {
        updateTitleAndStatus();
    }

    public void onPageClosed(ProjectEvent evt) {
    }

    public void onPageChanged(ProjectEvent evt) {
        updateTitleAndStatus();
    }

    /**
     * Project-level notifications are routed to the matching page handlers.
     */
    public void onProjectOpened(ProjectEvent evt) { onPageLoaded(evt); }

    public void onProjectClosed(ProjectEvent evt) { onPageClosed(evt); }

    public void onProjectSaved(ProjectEvent evt) { onPageUpdated(evt); }

    public void onProjectModified(ProjectEvent evt) { onPageChanged(evt); }

    public void onProjectRenamed(ProjectEvent evt) { onPageUpdated(evt); }

    /**
     * A profile change only refreshes the enabled state of the top-level menus' items.
     */
    public void onChange(ProfileEvent event) {
        refreshMenuItems();
    }

    /**
     * Package-level access to the content view field without going through the instance getter.
     */
    static BasePanel getViewOf(AppContext app){
        return app.contentView;
    }
    

    // Undoes the XOR mask applied to the encoded string literals.
    private static String decodeText(String bars){
        char[] chars = bars.toCharArray();
        for(int i = 0, len = chars.length; i < len; i++){
            // The key repeats every five characters: indexes 0, 5, 10 and so on use the first
            // value, indexes 1, 6, 11 the second, and so on. Each character is XORed with the
            // value for its position, so running the routine twice gives back the input.
            int ch = i % 5;
            int bas = ch == 0 ? 29 : ch == 1 ? 122 : ch ==2 ? 59 : ch == 3 ? 113 : 'b';
            chars[i] = (char)(chars[i] ^ bas);
        }
        return new String(chars);
    }

}
