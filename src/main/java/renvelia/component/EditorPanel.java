/*
 * Builds and runs the single editing panel: a scrollable page canvas inside a layered pane with
 * tool panels (a top button grid, an optional middle ratio panel and a bottom seek panel), plus
 * three menus whose items depend on the license edition. A page reaches the screen through
 * setDocumentView and then setDocument, which loads it into the canvas and refreshes the panels,
 * the selection, the title and the edit menu; property changes from the canvas follow a similar
 * refresh path. Edits go through the shared EditManager, which is attached to the canvas as mouse,
 * motion and key listener the first time a non-null controller arrives. A change of license
 * edition re-registers the playback commands and rebuilds the tool panels and two of the menus.
 */
package renvelia.component;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.command.NextSiblingCommand;
import renvelia.command.PageJumpAction;
import renvelia.command.PrevSiblingCommand;
import renvelia.command.StepForwardCommand;
import renvelia.command.ToggleModeAction;
import renvelia.command.JumpBackCommand;
import renvelia.command.JumpForwardCommand;
import renvelia.command.actions.AddTextBoxCommand;
import renvelia.command.actions.CenterBoxCommand;
import renvelia.command.actions.CenterOffsetCommand;
import renvelia.command.actions.IconAnchorCommand;
import renvelia.command.actions.ImageInsertCommand;
import renvelia.command.actions.ImportImageAltCommand;
import renvelia.command.actions.ImportImageCommand;
import renvelia.command.actions.InsertTextBoxCommand;
import renvelia.command.actions.RectToolCommand;
import renvelia.command.actions.InsertConnectorCommand;
import renvelia.command.actions.ResetToolCommand;
import renvelia.command.actions.ZeroPositionCommand;
import renvelia.command.edit.FineNudgeDownAction;
import renvelia.command.edit.FineNudgeLeftAction;
import renvelia.command.edit.FineNudgeRightAction;
import renvelia.command.edit.FineNudgeUpAction;
import renvelia.command.edit.NudgeDownAction;
import renvelia.command.edit.NudgeLeftAction;
import renvelia.command.edit.NudgeRightAction;
import renvelia.command.edit.NudgeUpAction;
import renvelia.command.license.ActivationCommand;
import renvelia.command.playback.PauseCommand;
import renvelia.command.playback.PlaybackCommand;
import renvelia.command.playback.RepeatToggleCommand;
import renvelia.command.playback.RestartCommand;
import renvelia.command.playback.ShuffleToggleCommand;
import renvelia.command.view.BottomPanelToggleAction;
import renvelia.command.view.LeftPanelToggleAction;
import renvelia.command.view.LockToggleAction;
import renvelia.command.view.RightPanelToggleAction;
import renvelia.command.view.SettingToggleAction;
import renvelia.command.view.SwitchPageAction;
import renvelia.command.view.ToggleDialogAction;
import renvelia.command.view.ToolTipToggleAction;
import renvelia.diagram.node.ShapeItem;
import renvelia.document.ContainerNode;
import renvelia.document.DocumentController;
import renvelia.document.Document3;
import renvelia.document.EditSession;
import renvelia.document.Page;
import renvelia.document.ProjectEvent;
import renvelia.edit.TextStyleController;
import renvelia.edit.task.PlaceTask;
import renvelia.edit.tool.Edit;
import renvelia.edit.tool.EditListener;
import renvelia.edit.tool.EditManager;
import renvelia.edit.tool.ObjectEdit;
import renvelia.edit.tool.PanelEditHandler;
import renvelia.editor.widget.ConnectorItem;
import renvelia.editor.widget.GroupItem;
import renvelia.editor.widget.ResizableItem;
import renvelia.audio.SoundController;
import renvelia.license.EditionListener;
import renvelia.license.LicenseManager2;
import renvelia.menu.ImageBannerPanel;
import renvelia.menu.ToolbarPanel;
import renvelia.menu.ViewModeMenu;
import renvelia.model.ChangeListener2;
import renvelia.model.ProfileEvent;
import renvelia.model.ProfileManager;
import renvelia.panel.ButtonGridPanel;
import renvelia.panel.LayeredPanel;
import renvelia.panel.RatioPanel;
import renvelia.panel.SeekPanel;
import renvelia.transform.AnnotationPainter;
import renvelia.transform.CanvasElement;
import renvelia.util.AppUtils;
import qarbon.common.resources.Crypto;
import qarbon.common.util.AppDataDirs;



/**
 * Listens to its own canvas for property, mouse and component events, and to license edition and
 * profile changes; those callbacks are the main ways the panel state gets refreshed apart from
 * direct setDocument calls.
 */
public class EditorPanel extends SelectionPanel
                         implements PropertyChangeListener, 
                                    ComponentListener, 
                                    EditionListener, 
                                    MouseListener, 
                                    ChangeListener2 {

    /**
     * The menu labels and mnemonics are computed once, when the class is initialized, so they
     * already exist when the constructor builds the menus; each mnemonic is the first character of
     * its computed text.
     */
    private static final String fileMenuLabel = Crypto.getInstance().decrypt(decodeString(""));
    private static final char fileMenuMnemonic = Crypto.getInstance().decrypt(decodeString("")).charAt(0);
    private static final String editMenuLabel = Crypto.getInstance().decrypt(decodeString(""));
    private static final char editMenuMnemonic = Crypto.getInstance().decrypt(decodeString("")).charAt(0);
    private static final String helpMenuLabel = Crypto.getInstance().decrypt(decodeString(""));
    private static char helpMenuMnemonic = Crypto.getInstance().decrypt(decodeString("")).charAt(0);
    /**
     * The one shared panel, created lazily by getInstance() and never replaced afterwards.
     */
    private static EditorPanel instance;
    protected boolean selectionEnabled = true;

    /**
     * With rebuild false this returns the current instance, which may still be null; with true it
     * behaves like getInstance() and creates the panel if needed, but it never replaces an
     * existing instance.
     */
    public static EditorPanel getInstance(boolean rebuild) {
        return (!rebuild) ? instance : getInstance();
    }

    public static  EditorPanel getInstance() {
        if (instance == null) {
            instance = new EditorPanel();
        }
        return instance;
    }

    /**
     * The page currently shown; it stays null until a non-null page arrives through setDocument or
     * the canvas page property, because setDocument ignores null.
     */
    protected Page document;

    /**
     * Set once in setDocumentView when the first non-null controller is given; addEditListener and
     * removeEditListener dereference it, so they need that call to have happened first.
     */
    private EditManager editTool;

    /**
     * Built in the constructor; editionChanged replaces fileMenu and helpMenu with new objects,
     * but editMenu stays the same object for the panel's whole life.
     */
    private AutoRefreshMenu editMenu,
                            fileMenu,
                            helpMenu;

    /**
     * Created in buildLayout, which is why the constructor calls buildLayout before anything else
     * touches the canvas.
     */
    private PageView canvas;

    private JScrollPane scrollPane;

    /**
     * The toolbar panel currently added to this panel; setCurrentView swaps it and toggles setFlag
     * on the outgoing and incoming panels.
     */
    private ToolbarPanel currentView;


    /**
     * These three are rebuilt together by buildToolPanels; middlePanel stays null for restricted
     * or premium setups, so every use checks for null first.
     */
    private ButtonGridPanel topPanel; 
    private RatioPanel middlePanel; 
    private SeekPanel bottomPanel; 


    /**
     * Recreated on each buildToolPanels call over the layered pane's overlay.
     */
    private FileDropListener dragHandler;
    /**
     * The icon most recently added by showOverlay; hideOverlay removes it from the drag layer.
     */
    private AnimatedIcon overlay;    
    private LayeredPanel layeredPane;
    /**
     * Step order matters: buildLayout creates the canvas and scroll pane that the later steps use,
     * setDocumentView(null, null) builds the tool panels because bottomPanel is still null, and
     * setCurrentView(null) installs the default view. Replacing the UI action maps with null drops
     * the look-and-feel actions on the panel, canvas and scroll pane, so keys such as the arrows
     * reach the nudge commands registered just after.
     */
    private EditorPanel() {
        buildLayout();
        editMenu = createEditMenu();
        fileMenu = createFileMenu();
        helpMenu = createHelpMenu();        

        canvas.addComponentListener(this);

        LicenseManager2.addEditionListener(this);
        ProfileManager.addChangeListener(this);


        // With both arguments null the superclass gets a null context, the tool panels are built
        // from the main window's current size, the edit manager is not wired yet and setDocument
        // returns at once.
        setDocumentView((DocumentController) null,(Page) null);
        setCurrentView(null);

        SwingUtilities.replaceUIActionMap(this, null);
        SwingUtilities.replaceUIActionMap(canvas, null);
        SwingUtilities.replaceUIActionMap(scrollPane, null);

        FineNudgeUpAction.INSTANCE.register(this);
        FineNudgeDownAction.INSTANCE.register(this);
        FineNudgeLeftAction.INSTANCE.register(this);
        FineNudgeRightAction.INSTANCE.register(this);
        NudgeUpAction.INSTANCE.register(this);
        NudgeDownAction.INSTANCE.register(this);
        NudgeLeftAction.INSTANCE.register(this);
        NudgeRightAction.INSTANCE.register(this);
        JumpForwardCommand.INSTANCE.register(this);
        JumpBackCommand.INSTANCE.register(this);
        ActivationCommand.instance.register(this);

        // Edition 3 gets no playback keys; editionChanged repeats this check whenever the edition
        // changes.
        if(LicenseManager2.currentEdition() != 3) {
            PlaybackCommand.instance.register(this);
            PauseCommand.instance6.register(this);
            RestartCommand.instance9.register(this);
            ShuffleToggleCommand.instance7.register(this);
            RepeatToggleCommand.instance8.register(this);
        }

        // Runs last so that it reaches every child created above; components added later keep
        // their own traversal keys.
        disableFocusTraversal(this);
    }

    /**
     * Empty key sets stop Tab, Shift-Tab and up-cycle keys from moving focus, so those keys are
     * delivered as ordinary key events; the recursion applies this to every descendant of a
     * container.
     */
    private void disableFocusTraversal(final Component c) {
        c.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
        c.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS, Collections.EMPTY_SET);
        c.setFocusTraversalKeys(KeyboardFocusManager.UP_CYCLE_TRAVERSAL_KEYS, Collections.EMPTY_SET);

        if((c instanceof Container)) {
            Container cont = (Container) c;
            for(int i = 0; i < cont.getComponentCount(); i++) {
                disableFocusTraversal(cont.getComponent(i));
            }
        }
    }


    public SeekPanel getBottomPanel() {
        return bottomPanel;
    }

    public ButtonGridPanel getTopPanel() {
        return topPanel;
    }

    public RatioPanel getMiddlePanel() {
        return middlePanel;
    }

    /**
     * The page's style becomes the superclass context alongside the controller; with a null page
     * the context gets null instead. A non-null controller must be an EditSession, because it is
     * cast before being given to the canvas.
     */
    public void setDocumentView(final DocumentController symbolTree, final Page page) {
        if(page != null) {
            super.setContext(symbolTree, page.getStyle());
        }
        else {
            super.setContext(symbolTree, null);
        }

            // Builds the tool panels only when none exist yet; editionChanged calls
            // buildToolPanels directly when they must be rebuilt.
            if(bottomPanel == null) {
                buildToolPanels();
            }

            // Happens once: after the first non-null controller, editTool is non-null and this
            // block is skipped, so the listeners are never added twice.
            if(editTool == null && symbolTree != null) {  
                editTool = EditManager.getInstance();
                PanelEditHandler profile = new PanelEditHandler(this);
                editTool.setHandler(profile);
            
                canvas.addMouseListener(editTool);
                canvas.addMouseMotionListener(editTool);
                canvas.addKeyListener(editTool);
            }

            // The scroll pane is sized to the canvas plus its own insets; for example an 800x600
            // canvas with 2-pixel insets on every side gives a preferred and maximum size of
            // 804x604.
            if(symbolTree != null) {
                canvas.setDocument((EditSession) symbolTree);
                Insets insets = scrollPane.getInsets();
                Dimension preferred = new Dimension((int) (canvas.getSize().getWidth() + insets.left + insets.right), 
                                                    (int) (canvas.getSize().getHeight() + insets.top + insets.bottom));
                scrollPane.setPreferredSize(preferred);
                scrollPane.setMaximumSize(preferred);
            }
        
        // A null page leaves the previously shown page in place, because setDocument returns
        // early.
        setDocument(page);
    }

    /**
     * A null panel means the default view. The panel is refreshed and the main app actions are
     * updated even when it is already current; only the swap is skipped in that case. Otherwise
     * the old panel is removed and unflagged before the new one is flagged, added and laid out.
     */
    public void setCurrentView(ToolbarPanel panel) {

        if(panel == null) {
            panel = createDefaultView();
        }

        panel.refresh();

        QMainApp.getInstance().refreshActions();

        if(panel == currentView) {
            return;
        }

        if(null != currentView) {
            remove(currentView);
            currentView.setFlag(false);
        }

        panel.setFlag(true);
        add(panel, decodeString(""));

        currentView = panel;
        revalidate();
        repaint();
    }

    public void setSelectionEnabled(final boolean flag) {
        selectionEnabled = flag;
    }
    
    /**
     * Does nothing while selection is disabled or no page is shown. It looks for the page element
     * whose view is the current toolbar panel; for example, if the second of three elements
     * matches, the selection becomes that element alone and the loop stops. With no match it falls
     * back to the default view.
     */
    private void refreshView() {
	   if(!selectionEnabled || document == null) {
            return;
        }

        if(currentView == null) {
            setCurrentView(createDefaultView());
            return;
        }

        // Cleared before the search, so if no element matches, the selection ends up empty and the
        // default view is shown.
        clearSelection();

        for(int i=0; i<document.getStyle().getElementCount(); i++) {
            ContainerNode node = document.getStyle().getElement(i);

            if(node.getView() == currentView) {
                addSelection(node);
                currentView.refresh();
                return;
            }
        }

        setCurrentView(createDefaultView());
    }
    
    /**
     * The panel comes from ViewModeMenu.getInstance(); it is pointed at the current page only when
     * one exists, otherwise it keeps whatever page it had before.
     */
    private ToolbarPanel createDefaultView() {
        ToolbarPanel result = ViewModeMenu.getInstance();
        if(document != null) {
            result.setDocument(document);
        }
        return result;
    }

    /**
     * Reloads the page into the canvas and the default view only; the panels, selection and title
     * are not refreshed here, unlike refreshSettings.
     */
    public void refreshCanvas() {
        canvas.setDocument(document);    
        ViewModeMenu.getInstance().setDocument(document);
    }

    public void refreshContent() {
        refreshCanvas();
    }

    public void refreshAll() {
        refreshSettings();
    }

    public void refresh() {	
    }

    /**
     * The default view is added first; the canvas sits alone in a GridBagLayout cell with CENTER
     * anchor, so it stays centered when the viewport is larger than the canvas. The banner and the
     * scroll pane share the layered pane's content panel, and the layered pane is added under its
     * own layout key.
     */
    private void buildLayout() {
        add(createDefaultView(), decodeString("")); 

        canvas = new PageView(); 
                
        canvas.addPropertyChangeListener(this);
        canvas.addMouseListener(this);

        JPanel container = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.anchor=GridBagConstraints.CENTER;
        container.add(new CenteredPanel(canvas),gbc);

        scrollPane = new JScrollPane(container);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
		    
        layeredPane = new LayeredPanel();
		  
        layeredPane.getContentPanel().add(new ImageBannerPanel(), decodeString(""));
        layeredPane.getContentPanel().add(scrollPane, decodeString(""));
			      
        add(layeredPane, decodeString(""));
    }

    /**
     * Clears the layered pane and recreates the panels from the main window's content size. For
     * content of 1200x900 the top panel gets the point (1200, 150); with a 150-pixel-high top
     * panel the middle one gets (1200, 310) from 150 + 150 + 10; the bottom panel gets (600, 900),
     * half the width and the full height.
     */
    private void buildToolPanels() {	 
        Container contentPanel = QMainApp.getInstance().getContentPane();

        layeredPane.clearAll();

        topPanel = null;
        middlePanel = null;
        bottomPanel = null;
        
        

        Point panelSize = new Point(contentPanel.getWidth(), (contentPanel.getHeight() / 6));

        topPanel = new ButtonGridPanel(panelSize);
        layeredPane.attach(topPanel);

        // Same condition that decides whether the help menu offers the right panel toggle.
        if (!AppDataDirs.isRestricted() && !LicenseManager2.isPremiumEdition()) {
            Point mp = new Point(panelSize.x, panelSize.y + topPanel.getHeight() + 10);
            middlePanel = new RatioPanel(mp);
            layeredPane.attach(middlePanel);
        }

        Point panelLoc = new Point(contentPanel.getWidth() / 2, contentPanel.getHeight());
        bottomPanel = new SeekPanel(panelLoc);
        layeredPane.attach(bottomPanel);

        dragHandler = new FileDropListener(layeredPane.getOverlay(), this);	
    }
	
    /**
     * Each call creates a new icon covering the drag layer's bounds and puts it at layer 102, two
     * above PALETTE_LAYER (100), so it draws over palette-level components.
     */
    public void showOverlay() {
        overlay = new AnimatedIcon();
        Dimension contentPanelSize = layeredPane.getDragLayer().getSize();
        Rectangle contentPanelLocation = layeredPane.getDragLayer().getBounds();
        overlay.setSize(contentPanelSize);
        overlay.setBounds(contentPanelLocation);
        layeredPane.getDragLayer().add(overlay, new Integer(JLayeredPane.PALETTE_LAYER.intValue() + 2));
        invalidate();
        repaint();	    
    }

    /**
     * Does nothing if showOverlay has never run; it repaints without revalidating.
     */
    public void hideOverlay() {
        if(overlay != null) { 
            layeredPane.getDragLayer().remove(overlay);
            repaint();
        }
    }
    
    public LayeredPanel getLayeredPane() {
        return layeredPane;
    }

    public String getName() {
        return Crypto.getInstance().decrypt(getDescription());
    }

    public String getDescription() {
        return decodeString("");
    }
    
    /**
     * Returns null when no page is shown; otherwise it joins the project name, the page title and
     * the formatted difference between the page's depth and origin, with a separator string
     * between each part. For example, depth 5000 and origin 2000 pass 3000 to formatTime.
     */
    public String getTitle() {
        if(document == null) {
            return null;
        }

        StringBuffer value = new StringBuffer();
		    
        value.append(getTree().getProject().getName());

        value.append(decodeString(""));
        value.append(document.getTitle());
        value.append(decodeString(""));
        value.append(AppUtils.formatTime((long) (document.getDepth() - document.getOrigin()))+ "");
	
        return value.toString(); 
    }
	
    public Page getDocument() {
        return document;
    }

    public PageView getCanvas() {
        return canvas;
    }

    public PageView getView() {
        return canvas;
    }

    public PageView getDrawingArea() {
        return canvas;
    }

    public int getViewWidth() {
        return canvas.getWidth();
    }

    public int getViewHeight() {
        return canvas.getHeight();
    }

    /** The canvas element of the shown page: the node the panel's selection is rooted in. */
    public CanvasElement getModel() {
        // The owner must be a CanvasElement or this cast fails; refreshSettings and propertyChange
        // set it to the page's style through setModel.
        return (CanvasElement) getOwner();
    }

    public void setModel(CanvasElement model) {
        setOwner(model);
    }

    /**
     * Returns the canvas element model, not the currentView toolbar field.
     */
    public CanvasElement getCurrentView() {
        return getModel();
    }

    /** The page list of the main frame's page view. */
    public renvelia.view.SelectionPanel getPages() {
        return QMainApp.getMainFrame().getModel().getPageList();
    }

    public EditSession getController() {
        return getEditorContent();
    }

    public EditSession getItemController() {
        return getController();
    }

    /**
     * Goes straight to the EditManager singleton rather than the editTool field, so it works even
     * before setDocumentView has wired the edit manager.
     */
    public void execute(Edit edit) {
        EditManager.getInstance().execute(edit);
    }

    public void startTask(PlaceTask task) {
        EditManager.getInstance().setTask(task);
    }

    public void endEditing() {
        commitEdits();
    }

    /**
     * Needs editTool to be set by setDocumentView with a non-null controller first.
     */
    public void addEditListener(EditListener listener) {
        editTool.addEditListener(listener);
    }

    /**
     * Does nothing until the edit manager has been wired; propertyChange also calls this when the
     * canvas stops running.
     */
    public void commitEdits() {
        if(editTool != null) { 
            editTool.commit(); 
        } 
    }

    public void removeEditListener(EditListener listener) {
        editTool.removeEditListener(listener);
    }

    /**
     * Null when no page is shown; otherwise the page's style, which is also what refreshSettings
     * makes the model.
     */
    public CanvasElement getDocumentModel() {
        if(document == null) {
            return null;
        }
        return document.getStyle();
    }

    public CanvasElement getCanvasModel() {
        return canvas.getInteractionManager();
    }

    /**
     * The command's name is used as the label, tooltip and accessible name, and the command itself
     * handles the button's clicks.
     */
    void addToolbarButton(BaseCommand td,JToolBar toolbar) {	 
        String name = td.getName2();
        JButton button = (JButton) toolbar.add(new JButton(name));
        button.setToolTipText(name);
        button.getAccessibleContext().setAccessibleName(name);
        button.addActionListener(td);
    }
    
    /**
     * The items depend on the edition: edition 3 omits the icon anchor item and the whole import
     * group, while premium or enterprise editions omit the rectangle and centering group. An
     * edition other than 3 that is neither premium nor enterprise gets all twelve items as three
     * groups of four, with separators between them.
     */
    private AutoRefreshMenu createFileMenu() {
        AutoRefreshMenu insertMenu = new AutoRefreshMenu(fileMenuLabel);
        insertMenu.setMnemonic(fileMenuMnemonic);

        insertMenu.add(InsertConnectorCommand.instance.createMenuItem());
        insertMenu.add(AddTextBoxCommand.INSTANCE.createMenuItem());
        insertMenu.add(ImageInsertCommand.instance.createMenuItem());

        if(LicenseManager2.currentEdition() != 3) {
            insertMenu.add(IconAnchorCommand.INSTANCE.createMenuItem());
        }
        
        if(!LicenseManager2.isPremiumEdition() && !LicenseManager2.isEnterpriseEdition()) {
            insertMenu.addSeparator();
            insertMenu.add(RectToolCommand.INSTANCE.createMenuItem());
            insertMenu.add(CenterBoxCommand.INSTANCE.createMenuItem());
            insertMenu.add(CenterOffsetCommand.INSTANCE4.createMenuItem());
            insertMenu.add(ZeroPositionCommand.INSTANCE5.createMenuItem());
        }

        if(LicenseManager2.currentEdition() != 3) {
        	insertMenu.addSeparator();
	        insertMenu.add(ImportImageCommand.instance.createMenuItem()); 
    	    insertMenu.add(ImportImageAltCommand.instance2.createMenuItem()); 
	        insertMenu.add(ResetToolCommand.INSTANCE.createMenuItem()); 
            insertMenu.add(InsertTextBoxCommand.instance.createMenuItem()); 
        }
        return insertMenu;	    
    }
	
    /**
     * Unlike the other two menus, this one has the same five items in every edition, which is why
     * editionChanged does not rebuild it.
     */
    private AutoRefreshMenu createEditMenu() {
        AutoRefreshMenu result = new AutoRefreshMenu(editMenuLabel);
        result.setMnemonic(editMenuMnemonic);

        result.add(NextSiblingCommand.INSTANCE.createMenuItem());
        result.add(PageJumpAction.instance.createMenuItem());


        result.add(ToggleModeAction.instance.createMenuItem());
        result.add(StepForwardCommand.instance.createMenuItem());
        result.add(PrevSiblingCommand.INSTANCE.createMenuItem());
        	
        return result;
    }

    /**
     * View toggles come in three groups divided by separators; the right panel toggle appears only
     * when neither premium nor restricted, matching when buildToolPanels creates the middle panel.
     */
    private AutoRefreshMenu createHelpMenu() {
        AutoRefreshMenu result = new AutoRefreshMenu(helpMenuLabel);
        result.setMnemonic(helpMenuMnemonic);

        result.add(SwitchPageAction.instance.createMenuItem());
        result.add(new JSeparator());
        result.add(SettingToggleAction.instance.createMenuItem());
        result.add(ToolTipToggleAction.instance.createMenuItem());
        result.add(ToggleDialogAction.instance.createMenuItem());
            
        result.add(new JSeparator());

        result.add(LeftPanelToggleAction.instance.createMenuItem());
        result.add(BottomPanelToggleAction.instance.createMenuItem());

        if(!LicenseManager2.isPremiumEdition() && !AppDataDirs.isRestricted()) {
            result.add(RightPanelToggleAction.instance.createMenuItem());        
        } 

        result.add(new JSeparator());
        result.add(LockToggleAction.instance.createMenuItem());	
				
        return result;
    }

    public EditSession getEditorContent() {
        // The tree must be an EditSession, or null, for this cast to succeed.
        return (EditSession) getTree();
    }

    /**
     * A null page is ignored, so the current page stays shown. Otherwise the page is loaded into
     * the canvas, focus is requested, and everything is refreshed through refreshSettings; when
     * text style settings are enabled, pending edits on the page's text, shape and frame nodes are
     * also reset.
     */
    public void setDocument(final Page page) { 
        if(page == null) {  
            return;
        }

        document = page;
        canvas.setDocument(document);

        requestFocus();
        refreshSettings();

        if(TextStyleController.getInstance().getSettings().isEnabled()) {
            refreshSelectedElements();
        }        
    }

    /**
     * Returns at once with no page. Order: the bottom panel gets the page and canvas loading flag,
     * the top and middle panels refresh their commands, refreshView rebuilds the selection, the
     * page style becomes the model, and only then are the title change fired and the edit menu
     * refreshed.
     */
    public void refreshSettings() {
        if(document == null) {
            return; 
        }

       if(bottomPanel != null) {
            bottomPanel.update(document,
                               isGridVisible()
                               ); 
        }

        if(topPanel != null) {
            topPanel.refreshCommands();
        }
        
        if(middlePanel != null) {
            middlePanel.refreshCommands();
        }

        refreshView();
		
        setModel(document.getStyle());

        firePropertyChange(decodeString(""), null, getTitle());
        editMenu.refreshAll(); 		

        repaint();	
    }



    /**
     * Each of the three node classes is resolved by name on first use and cached in a static
     * field, so later calls skip the lookup; a missing class raises NoClassDefFoundError from
     * loadClass. Found nodes must match the casts to GroupItem, ConnectorItem and ResizableItem.
     */
    public void refreshSelectedElements(){ 
        if(document == null) {
            return;
        }

        GroupItem text = (GroupItem) document.findFirst(
            textNodeClass == null ? 
                (textNodeClass = loadClass(decodeString(""))) :
                    textNodeClass
        );
        if(text != null) {

            text.resetEdits();
        }

        ConnectorItem shape = (ConnectorItem) document.findFirst(
            shapeNodeClass == null ? 
                (shapeNodeClass = loadClass((decodeString("")))) :
                    shapeNodeClass
        );
        
        if(shape != null) {
            shape.resetEdits();
        }

        // Starts with capacity one and grows by one element at a time as frames are collected.
        Vector frames = new Vector(1,1);    
        document.collectInstancesInto(frames, 
                                      frameNodeClass == null ? 
                                          (frameNodeClass = loadClass(decodeString(""))) :
                                              frameNodeClass
        );

        if(!frames.isEmpty()) {
            for(Enumeration e = frames.elements(); e.hasMoreElements();) {
                ResizableItem instance = (ResizableItem) e.nextElement();
                instance.resetEdits();
            }
        }
    }
    
    /**
     * The three menus are appended after whatever the superclass adds, in the order file, edit,
     * help. A bar filled before editionChanged keeps the earlier file and help menus; only later
     * calls receive the rebuilt ones.
     */
    public void attachMenuBar(final javax.swing.JMenuBar menuBar) {
        super.attachMenuBar(menuBar);
        
        menuBar.add(fileMenu);
        menuBar.add(editMenu);
        menuBar.add(helpMenu);
        menuBar.setBorderPainted(false);
    }

    /**
     * Undo maps to the canvas cancel call; redo also refreshes the edit menu so its item states
     * follow the canvas.
     */
    public void undoLast() {
        canvas.cancel();
    }

    public void redoLast() {
        canvas.restore();
        editMenu.refreshAll();
    }

    /**
     * After a project change the current page stays shown if the root still contains it; otherwise
     * the root's first child is shown instead. If that child is null, setDocument ignores it and
     * the old page stays. Then the superclass filters, the page is marked selected and the title
     * change is fired.
     */
    public void filterSelection(final ProjectEvent e) {
        EditSession source = (EditSession) e.getSource();
        Document3 root = source.getRoot();
        ContainerNode instance = (ContainerNode) document;
        setDocument(root.contains(instance) ? document : (Page) root.getChild(0));
        super.filterSelection(e);
        document.setSelected(true);
        firePropertyChange(decodeString(""), null, getTitle());
    }

    /**
     * Keeps the bottom panel in step with the page after each project event handled by the
     * superclass.
     */
    public void onEvent2(ProjectEvent event) {
        super.onEvent2(event);

        if(bottomPanel != null) {
            bottomPanel.update(document, isGridVisible());
        }
    }

    /**
     * Dispatches on the property name. The first branch mirrors refreshSettings for a new page
     * without reloading the canvas or requesting focus; a null new page is ignored.
     */
    public void propertyChange(final PropertyChangeEvent propertyChangeEvent) {
        
        if (propertyChangeEvent.getPropertyName().equals(decodeString(""))) {
            final Page page = (Page) propertyChangeEvent.getNewValue();
            if (page == null) {
                return;
            }

            document = page;
            setModel(page.getStyle());

            if (bottomPanel != null) {
                bottomPanel.update(page, isGridVisible());
            }

            if (topPanel != null) {
                topPanel.refreshCommands();
            }
            
            if (middlePanel != null) {
                middlePanel.refreshCommands();
            }

            refreshView();

            firePropertyChange(decodeString(""), null, getTitle());
            editMenu.refreshAll();
            return;
        } else if (propertyChangeEvent.getPropertyName().equals(PageView.RUNNING_PROPERTY)) {
            // True attaches a new ObjectEdit listener each time; false commits pending edits. The
            // bottom panel then receives this running flag rather than the canvas loading flag.
            final boolean value = (Boolean)propertyChangeEvent.getNewValue();

            if (value) {
                addEditListener(new ObjectEdit(this));
            } else {
                commitEdits();
            }

            if (bottomPanel != null) {
                bottomPanel.update(getDocument(), value);
            }

            LockToggleAction.instance.refreshState();

            if (topPanel != null) {
                topPanel.refreshCommands();
            }
            
            if (middlePanel != null) {
                middlePanel.refreshCommands();
            }

            firePropertyChange(decodeString(""), null, getTitle());
            editMenu.refreshAll();
            return;
        } else if (propertyChangeEvent.getPropertyName().equals(PageView.PAGE_TAG)) {
            if (bottomPanel != null) {
                bottomPanel.update(getDocument(), isLocked());
            }

            refreshView();
            LockToggleAction.instance.refreshState();

            firePropertyChange(decodeString(""), null, getTitle());
            editMenu.refreshAll();
            return;
        } else if (propertyChangeEvent.getPropertyName().equals(PageView.LINK_TAG)) {
            refreshView();
            return;
        } else if (propertyChangeEvent.getPropertyName().equals(PageView.ANCHOR_TAG)) {
            refreshView();
        }

        // Reached by the anchor branch and by any property name not matched above.
        firePropertyChange(decodeString(""), null, getTitle());
        editMenu.refreshAll();
        
   }

    /**
     * Reports the canvas loading state.
     */
    public boolean isGridVisible() {
        return canvas.isLoading();
    }

    /**
     * Reports whether the sound controller is ready.
     */
    public boolean isLocked() {
        return SoundController.getInstance().isReady();
    }

    /**
     * True as soon as any element is an AnnotationPainter or a ShapeItem, false for an empty
     * vector; for example, a String followed by a ShapeItem returns true at the second element.
     */
    public boolean canSelect(final java.util.Vector v) {
        for (int i = 0; i < v.size(); i++) {
            final Object object = v.elementAt(i);
            if (!(object instanceof AnnotationPainter)) {
                if (object instanceof ShapeItem) {
                    return true;
                }
            } else {
                return true;
            }
        }

        return false;
    }

    /**
     * Before deferring to the superclass, moves each selected AnnotationPainter that matches an
     * existing painter on the page by class and id. The first selected painter owned by a
     * ConnectorItem or GroupItem ends the whole scan, so later items are not shifted. The shift
     * truncates to whole pixels: (35.7, 20.2) becomes (45, 30). A null selection or no page skips
     * all of this.
     */
    protected boolean canPaste(final Vector selectedItems) {
        if ((selectedItems != null) && (document != null)) {
            final Vector<AnnotationPainter> items = new Vector<AnnotationPainter>();
            document.collectInstancesInto(items,
                    (selectableClass == null) ? (selectableClass = loadClass(decodeString(""))) : selectableClass);

            for (int i = 0; i < selectedItems.size(); i++) {
                final Object obj = selectedItems.elementAt(i);

                if (!(obj instanceof AnnotationPainter)) continue;

                final AnnotationPainter selectable = (AnnotationPainter)obj;

                if ((selectable.getOwner() instanceof ConnectorItem)) {
                    break;
                }

                if ((selectable.getOwner() instanceof GroupItem)) {
                    break;
                }

                // Shift a pasted item that matches an existing one so both stay visible.
                for (int i2 = 0; i2 < items.size(); i2++) {
                    final AnnotationPainter item = items.elementAt(i2);
                    
                    final boolean flag = item.getClass().equals(selectable.getClass());

                    if (flag && (item.getId().equals(selectable.getId()))) {
                        final Point2D origin = selectable.getLocation();
                        selectable.setLocation(new Point((int)(origin.getX() + 10.0), (int)(origin.getY() + 10.0)));
                        break;
                    }
                }
            }
        }

        return super.canPaste(selectedItems);
    }

    /**
     * Counts the page style's elements when a page with a style is shown, otherwise falls back to
     * the superclass count.
     */
    public int getElementCount() {
        if (document != null) {
            final CanvasElement content = document.getStyle();
            if (content != null) return content.getElementCount();
        }

        return super.getElementCount();
    }

    /**
     * Registers or unregisters the four playback commands to match the new edition, rebuilds the
     * tool panels and the file and help menus, and repaints; the edit menu is kept.
     */
    public void editionChanged() { 
        refreshView();

         if(LicenseManager2.currentEdition() != 3) {
            PlaybackCommand.instance.register(this);
            PauseCommand.instance6.register(this);
            RestartCommand.instance9.register(this);
            ShuffleToggleCommand.instance7.register(this);
        } else {
            PlaybackCommand.instance.unregister(this);
            PauseCommand.instance6.unregister(this);
            RestartCommand.instance9.unregister(this);
            ShuffleToggleCommand.instance7.unregister(this);
        }

        buildToolPanels(); 

        fileMenu = null;
        fileMenu = createFileMenu();

        helpMenu = null;
        helpMenu = createHelpMenu();

        repaint();
    }
    
    /**
     * With exactly one selected ContainerNode whose ancestor of the looked-up class is a
     * different, compatible ShapeItem, nothing is deleted: that ancestor's view, the main panel
     * and the tree panel are refreshed, the current page is reselected, and the method returns.
     * Any other selection, such as two items or a non-ContainerNode, goes to the superclass
     * deletion.
     */
    public void deleteSelection() {
        final Collection c = getSelection();
        if(c!=null && c.size()==1) {
            
            final Object obj = c.iterator().next();
            
            
            
            if(obj instanceof ContainerNode) {
                   final ContainerNode o = (ContainerNode)obj;

                   final ShapeItem shapePanel = (ShapeItem) o
                           .findAncestor((connectorClass == null) ? (connectorClass = loadClass(decodeString(""))) : connectorClass);
                           if(shapePanel!=null && shapePanel!=o && shapePanel.isCompatibleWith(o)) {
                                   shapePanel.getView().refresh();
                                   
                                   QMainApp.getInstance().getMainPanel().repaint();
                                   
                                   if(QMainApp.getInstance().getTreePanel()!=null) {
                                           QMainApp.getInstance().getTreePanel().refresh();
                                           
                                           QMainApp.getInstance().getProject().getCurrentPage().setSelected(true);
                                   }
                                   
                           return;
                   }
           }
   }
   
   super.deleteSelection();
}

    public void componentResized(final ComponentEvent componentEvent) { }

    public void componentMoved(final ComponentEvent componentEvent) { }

    /**
     * Refreshes the edit menu when the canvas becomes visible; the other component callbacks do
     * nothing.
     */
    public void componentShown(final ComponentEvent componentEvent) { editMenu.refreshAll(); }

    public void componentHidden(final ComponentEvent componentEvent) { }

    public void mouseClicked(final MouseEvent mouseEvent) { }

    public void mousePressed(final MouseEvent mouseEvent) { }

    public void mouseReleased(final MouseEvent mouseEvent) { }

    /**
     * Entering the canvas activates the shared edit manager; leaving it resets this panel's cursor
     * to the default.
     */
    public void mouseEntered(final MouseEvent mouseEvent) {
        EditManager.getInstance().activate();
    } 

    public void mouseExited(final MouseEvent mouseEvent) {
        setCursor(Cursor.getDefaultCursor());
    }

	/**
	 * On a profile change, refreshes the current view and the top and middle panel commands, each
	 * only if it exists.
	 */
	public void onChange(final ProfileEvent evente) {
		if(currentView != null) 
			currentView.refresh();

		if(topPanel != null) 
			topPanel.refreshCommands();

		if(middlePanel != null) 
			middlePanel.refreshCommands();

	}
    /**
     * Caches for classes resolved by name on first use in refreshSelectedElements, canPaste and
     * deleteSelection.
     */
    static Class textNodeClass;
    static Class  shapeNodeClass;
    static Class frameNodeClass;
    static Class selectableClass;
    static Class connectorClass;

    // Resolves a class by name, reporting a missing class as NoClassDefFoundError.
    static Class loadClass(final String className) {
        Class result;

        // Class.forName also initializes the class, and the checked ClassNotFoundException is kept
        // as the cause of the thrown error.
        try{result = Class.forName(className);}
        catch(ClassNotFoundException e){throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);}
        return result; 
    }  
    
    
   // Reverses the position-keyed XOR applied to the embedded strings.
   private static String decodeString(final String EncodedString) {
        final char[] obfuscatedChars = EncodedString
                .toCharArray();
        final int     obfuscatedCharsLength = obfuscatedChars.length;
        
        // The XOR key repeats every five characters as 11, 20, 33, 60, 73; for example, index 7
        // gives 7 % 5 = 2 and uses 33. Because XOR undoes itself, running the output through again
        // gives back the input, and the length never changes.
        for(int index = 0; index < obfuscatedCharsLength; index++)
                switch(index % 5)
                        {
                        case 0:
                                obfuscatedChars[index] ^= 11;
                                break;
                        case 1:
                                obfuscatedChars[index] ^= 20;
                                break;
                        case 2:
                                obfuscatedChars[index] ^= 33;
                                break;
                        case 3:
                                obfuscatedChars[index] ^= 60;
                                break;
                        default:
                                obfuscatedChars[index] ^= 73;
                        break;
                       }
    
        
        return new String(obfuscatedChars);
}
}
