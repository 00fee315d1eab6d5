package renvelia.command;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.StateEdit;
import javax.swing.undo.StateEditable;

import renvelia.AppContext;
import renvelia.QMainApp;
import renvelia.audio.SoundController;
import renvelia.component.BasePanel;
import renvelia.component.EditorPanel;
import renvelia.component.PopupPositioner;
import renvelia.component.SelectionPanel;
import renvelia.document.DocumentController;
import renvelia.document.Document3;
import renvelia.document.EditSession;
import renvelia.document.Page;
import renvelia.document.edit.RefreshingStateEdit;
import renvelia.edit.dash.UndoablePanel;
import renvelia.model.Property;
import renvelia.model.Settings;
import renvelia.preferences.KeyBindings;
import renvelia.ui.PaintButton;
import renvelia.ui.SelectableButton;
import renvelia.view.PageView;

import qarbon.common.resources.Crypto;

/**
 * Convenience wrapper for AbstractAction.
 */
public abstract class BaseCommand extends AbstractAction {

	public static final String unusedTextA = "";
	
	public static final String unusedTextB = "";

    public static final String unusedTextC = "";
    
    public static final String unusedTextD = "";
    
    public static final String unusedTextE = "";

    public static final String unusedTextF = "";

    public static final String unusedTextG = "";
    
    public static final String unusedTextH = "";
    
    public static final String unusedTextI = "";
    
    /*-----------------------------------------------------------------------*\
    |* Instance Variables *|
    \*-----------------------------------------------------------------------*/
    
    private RefreshingStateEdit pendingEdit;
    
    private CompoundEdit compoundEdit;
    
    private Vector pendingEdits;

    /**
     * True if the command is in "selected" mode
     */
    private boolean selected;

    /**
     * True if the command is visible
     */
    private boolean active;

    private String commandName;

    private String altName;

    /*-----------------------------------------------------------------------*\
    |* Constructors *|
    \*-----------------------------------------------------------------------*/

    public BaseCommand() {

        this(null, null);
    }

    public BaseCommand(String name) {

        this(name, null);
    }

    public BaseCommand(String name, String altName) {

        super(name == null ? "" : Crypto.getInstance().decrypt(name));

        /* If a key binding name was given, set the accelerator */
        if (altName != null) {
            setAccelerator(KeyBindings.getKeyStroke(altName));
        }

        /**
         * Initialize mutable properties
         */
        this.selected = false;

        /**
         * Initialize this command as being visible
         */
        this.active = true;

        /**
         * If the subclass didn't define a tooltip or text label, use the title as
         * both
         */
        if (getTitle() == null) {
            setTitle(getName2());
        }
    }

    /*-----------------------------------------------------------------------*\
    |* Refresh API *|
    \*-----------------------------------------------------------------------*/

    public void refreshState() {

        Property edit = getEditTarget();
        if (edit != null && !edit.isEnabled()) {

            /* Set default state and labels */
            setEnabled(false);
            setNames(commandName, Settings.VERSION_NAME);

            if (DocumentCommand.quiet != 0) {
                setEnabled(isAvailable());
                setNames(commandName, null);
            }
        } else {
            setEnabled(isAvailable());
            setNames(commandName, null);
        }

        /**
         * If the button can be pressed, set its state
         */
        setSelected(isCheckable());

        /* See if the command should be visible */
        setActive(isVisibleInMenu());
    }

    /**
     * By default, all commands are available
     */
    public boolean isAvailable() {

        return true;
    }

    /**
     * By default, commands cannot be checked
     */
    public boolean isCheckable() {

        return false;
    }

    /**
     * By default, all commands are visible
     */
    public boolean isVisibleInMenu() {

        return true;
    }

    public String getName2() {

        return (String) getValue(decodeText(""));
    }

    public void setName(String name) {

        putValue(decodeText(""), name);

        /*
         * If the subclass didn't define a tooltip or text label, use the title
         * as both
         */
        if (getTitle() == null) {
            setTitle(name);
        }
    }

    public void bindTo(JComponent component) {

        /*
         * Bind a command name to a key-stroke
         */
        component.getInputMap().put(getAccelerator(), getName2());
        component.getActionMap().put(getName2(), this);
    }

    public void unbindFrom(JComponent component) {

        /* Remove bindings */
        component.getActionMap().remove(getName2());
        component.getInputMap().remove(getAccelerator());
    }

    public void register(JComponent component) {

        bindTo(component);
    }

    public void unregister(JComponent component) {

        unbindFrom(component);
    }

    public String getTitle() {

        return (String) getValue(decodeText(""));
    }

    public void setTitle(String name) {

        setNames(name, altName);
    }

    public void setNames(String name0, String name1) {

        commandName = name0;
        altName = name1;

        if (altName == null) {
            putValue(decodeText(""), commandName);
            if (DocumentCommand.quiet == 0) {
                return;
            }
        }
        putValue(decodeText(""), new StringBuffer(). //
                append(decodeText("")). //
                append(commandName). //
                append(decodeText("")). //
                append(altName). //
                append(decodeText("")). //
                toString());
    }

    /**
     * Returns the key stroke that can be used to invoke this command
     */
    public KeyStroke getAccelerator() {

        return (KeyStroke) getValue(decodeText(""));
    }

    public KeyStroke getShortcut() {

        return getAccelerator();
    }

    /**
     * Sets the key stroke that can be used to invoke this command
     */
    public void setAccelerator(KeyStroke keyStroke) {

        putValue(decodeText(""), keyStroke);
    }

    public void setIcon(Icon icon) {

        putValue(decodeText(""), icon);
    }

    public void setIconResource(String resName) {

        setIcon(Crypto.getInstance().loadIcon(resName));
    }

    public void setSmallIcon(Icon icon) {

        putValue(decodeText(""), icon);
    }

    public void setSmallIconResource(String resName) {

        setSmallIcon(Crypto.getInstance().loadIcon(resName));
    }

    public void setLargeIcon(Icon icon) {

        putValue(decodeText(""), icon);
    }

    public void setLargeIconResource(String resName) {

        setLargeIcon(Crypto.getInstance().loadIcon(resName));
    }

    public void setRolloverIcon(Icon icon) {

        putValue(decodeText(""), icon);
    }

    public void setRolloverIconResource(String resName) {

        setRolloverIcon(Crypto.getInstance().loadIcon(resName));
    }

    public void setPressedIcon(Icon icon) {

        putValue(decodeText(""), icon);
    }

    public void setPressedIconResource(String resName) {

        setPressedIcon(Crypto.getInstance().loadIcon(resName));
    }

    public void setDisabledIcon(Icon icon) {

        putValue(decodeText(""), icon);
    }

    public void setDisabledIconResource(String resName) {

        setDisabledIcon(Crypto.getInstance().loadIcon(resName));
    }

    public void setSelectedIcon(Icon icon) {

        putValue(decodeText(""), icon);
    }

    public void setSelectedIconResource(String resName) {

        setSelectedIcon(Crypto.getInstance().loadIcon(resName));
    }

    public Icon getSmallIcon() {

        return (Icon) getValue(decodeText(""));
    }

    public Icon getLargeIcon() {

        return (Icon) getValue(decodeText(""));
    }

    public Icon getRolloverIcon() {

        return (Icon) getValue(decodeText(""));
    }

    public Icon getPressedIcon() {

        return (Icon) getValue(decodeText(""));
    }

    public Icon getSelectedIcon() {

        return (Icon) getValue(decodeText(""));
    }

    public Icon getDisabledIcon() {

        return (Icon) getValue(decodeText(""));
    }

    public Icon getDisabledSelectedIcon() {

        return (Icon) getValue(decodeText(""));
    }

    /*-----------------------------------------------------------------------*\
    |* UNDO Management *|
    \*-----------------------------------------------------------------------*/

    protected Property getEditTarget() {

        return null;
    }

    /*-----------------------------------------------------------------------*\
    |* Utilities *|
    \*-----------------------------------------------------------------------*/

    public boolean isSelected() {

        return this.selected;
    }

    public void setSelected(boolean selected) {

        this.selected = selected;

        /* Tell any listeners that we changed selection mode */
        this.firePropertyChange(decodeText(""), new Boolean(!this.selected), new Boolean(this.selected));
    }

    public boolean isActive() {

        return this.active;
    }

    public void setActive(boolean active) {

        this.active = active;

        /**
         * Tell any listeners that we changed visibility
         */
        this.firePropertyChange(decodeText(""), new Boolean(!this.active), new Boolean(this.active));
    }

    /*-----------------------------------------------------------------------*\
    |* Actions *|
    \*-----------------------------------------------------------------------*/

    public JMenuItem createMenuItem() {

        /**
         * Create and register for events
         */
        CommandMenuItem menuItem = new CommandMenuItem(this, this);
        addPropertyChangeListener(new ButtonPropertyListener(menuItem));
        return menuItem;
    }

    public PaintButton createComponent() {

        /**
         * Create and register for events
         */
        PaintButton button = new PaintButton(this);
        addPropertyChangeListener(new ButtonPropertyListener(button));

        return button;
    }

    public PaintButton createPersistentComponent() {

        PaintButton button = this.createComponent();
        button.setHoverEffect(true);
        return button;
    }

    public JButton createButton() {

        JButton button = null;
        
        int quiet = DocumentCommand.quiet;
        
        /*
         * Create the button
         */
        button = new CommandButton(this, this);

        /*
         * Fix the default button properties
         */
        {
            button.setOpaque(true);
            button.setFocusable(false);
            button.setFocusPainted(false);

            button.setFocusable(false);
            button.setPressedIcon(getPressedIcon());
            button.setDisabledIcon(getDisabledIcon());
            button.setDisabledSelectedIcon(getDisabledSelectedIcon());
            button.setSelectedIcon(getSelectedIcon());

            button.setMargin(new Insets(0, 0, 0, 0));
            button.setBorder(new EmptyBorder(0, 0, 0, 0));
            button.setBorderPainted(false);

            button.setRolloverEnabled(false);
        }

        /*
         * Register for events
         */
        addPropertyChangeListener(new ButtonPropertyListener(button));

        if (quiet != 0) {
            toggleFlag = !toggleFlag;
        }
        
        /*
         * Return the button
         */
        return button;
    }

    /*-----------------------------------------------------------------------*\
    |* UNDO Management *|
    \*-----------------------------------------------------------------------*/

    /**
     * Begin a pending operation with an UNDO stack.
     */
    public void beginEdit(StateEditable state) {

        /* Set to ready */
        this.pendingEdit = new RefreshingStateEdit(state, this.getName2(), true);
        this.compoundEdit = null;
    }

    /**
     * Record a change to a StateEditable object.
     */
    public void recordEditDefault(StateEditable state) {

        this.recordEdit(state, true);
    }

    /**
     * Record a change to a StateEditable object but using the mode passed
     */
    public void recordEdit(StateEditable state, boolean coalesce) {

        if (this.compoundEdit == null) {
            this.compoundEdit = new CompoundEdit();
        }
        if (this.pendingEdits == null) {
            this.pendingEdits = new Vector(1, 1);
        }

        if (this.pendingEdit != null) {
            this.compoundEdit.addEdit(this.pendingEdit);
            this.pendingEdits.add(this.pendingEdit);
            this.pendingEdit = null;
        }

        RefreshingStateEdit edit = new RefreshingStateEdit(state, this.getName2(), coalesce);
        this.compoundEdit.addEdit(edit);
        this.pendingEdits.add(edit);
    }

    /**
     * Commit changes that might be pending.
     */
    public void endEdit() {
    	int quiet = DocumentCommand.quiet;
        
        if (this.pendingEdit != null) {
            this.pendingEdit.end();
            this.getController().addEdit(this.pendingEdit);
            this.pendingEdit = null;
            if (quiet == 0) {
                return;
            }
        }
        if (this.compoundEdit != null) {
            this.compoundEdit.end();
            Iterator i = this.pendingEdits.iterator();
            while (true) {
                if (i.hasNext()) {
                    Object edit = i.next();
                    if (quiet != 0) {
                        break;
                    }
                    if (edit instanceof StateEdit) {
                        ((StateEdit) edit).end();
                    }
                    if (quiet == 0) {
                        continue;
                    }
                }
                this.getController().addEdit(this.compoundEdit);
                this.compoundEdit = null;
                break;
            }

            /**
             * Reset for the next command
             */
            this.pendingEdits.clear();
        }
    }

    /**
     * Cancels pending operation
     */
    public void discardEdit() {

        this.pendingEdit = null;
        this.compoundEdit = null;
        if (this.pendingEdits != null) {
            this.pendingEdits.clear();
        }
    }

    /*-----------------------------------------------------------------------*\
    |* helpers *|
    \*-----------------------------------------------------------------------*/

    /**
     * Factory method
     */
    protected JCheckBoxMenuItem createCheckBoxMenuItem() {

        /*
         * Create and register for events
         */
        JCheckBoxMenuItem menuItem = new CommandCheckBoxMenuItem(this, this);
        menuItem.setSelected(isSelected());
        addPropertyChangeListener(new ButtonPropertyListener(menuItem));
        return menuItem;
    }

    /**
     * Factory method
     */
    protected JRadioButtonMenuItem createRadioButtonMenuItem() {

        /*
         * Create and register for events
         */
        JRadioButtonMenuItem menuItem = new CommandRadioMenuItem(this, this);
        menuItem.setSelected(isSelected());
        addPropertyChangeListener(new ButtonPropertyListener(menuItem));
        return menuItem;
    }

    /**
     * Factory method
     */
    protected PaintButton createSelectableMenuItem() {

        /*
         * Create and register for events
         */
        PaintButton button = new SelectableButton(this);
        button.setSelected(isSelected());
        addPropertyChangeListener(new ButtonPropertyListener(button));
        return button;
    }

    /*-----------------------------------------------------------------------*\
    |* QMainFrame Cache API *|
    \*-----------------------------------------------------------------------*/

    /**
     * Convenience wrapper
     */
    public BasePanel getMainView() {
        
        Object frame = null;
        
        frame = QMainApp.getMainFrame();
        
        return frame == null ? null : ((AppContext) frame).getMainView();
    }

    public SelectionPanel getSecondaryView() {
        
        Object frame = null;
        
        frame = QMainApp.getMainFrame();
        
        return frame == null ? null : ((AppContext) frame).getSecondaryView();
    }

    /**
     * Convenience wrapper
     */
    public DocumentController getController() {

        return QMainApp.getMainFrame().getController();
    }

    /**
     * Convenience wrapper
     */
    public void repaintView() {

        getMainView().repaint();
    }

    public EditorPanel getFocusedView() {
        
        Object panel = null;
        
        panel = getMainView();
        
        return panel instanceof EditorPanel ? (EditorPanel) panel : null;
    }

    /**
     * Convenience wrapper
     */
    public PageView getPreviewPanel() {

        return QMainApp.getMainFrame().getModel();
    }

    /**
     * Convenience wrapper
     */
    public Document3 getEditorPanel() {

        /*
         * Get the document...
         */
        DocumentController doc = this.getController();
        return doc != null && doc instanceof EditSession //
                ? ((EditSession) doc).getDocument() : null;
    }

    /**
     * Convenience wrapper
     */
    public Page getEditorContent() {

        Document3 doc = this.getEditorPanel();
        return doc == null ? null : doc.getCurrentPage();
    }

    /**
     * Convenience wrapper
     */
    public boolean hasDocument() {
        
        Object frame = null;
        
        frame = QMainApp.getMainFrame();
        
        return frame == null ? false : ((AppContext) frame).getController() != null;
    }

    /**
     * Convenience wrapper
     */
    public boolean isViewEditable() {
        
        Object frame = null;
        Object panel = null;
        
        frame = QMainApp.getMainFrame();
        
        if (frame == null) {
            return false;
        }
        
        panel = ((AppContext) frame).getFocusedView();

        if (panel == null) {
            return false;
        }
        
        return ((EditorPanel) panel).isGridVisible();
    }

    public boolean isRegistered() {

        return SoundController.getInstance().isReady();
    }

    /*-----------------------------------------------------------------------*\
    |* Debug *|
    \*-----------------------------------------------------------------------*/

    public JMenuItem getMenuItem() {

        return createMenuItem();
    }

    public String getDisplayName() {

        return this.getName2();
    }

    /*-----------------------------------------------------------------------*\
    |* Helper Routines *|
    \*-----------------------------------------------------------------------*/

    public void scheduleExecute() {
    	
        SwingUtilities.invokeLater(new ExecuteThread(this, this));
    }

    protected void showPopupAt(UndoablePanel pp, Object source) {

        if (source instanceof PaintButton) {
        	
            PaintButton button = (PaintButton) source;
            Window wnd = SwingUtilities.getWindowAncestor(button);
            Point loc = SwingUtilities.convertPoint(button, button.getBottomLeft(), wnd);

            /*
             * Show the popup at this button
             */
            (PopupPositioner.getInstance()).showAt(wnd, pp, loc);
            if (DocumentCommand.quiet != 0) {
                
                /*
                 * Show the popup centered over the main window
                 */
                (PopupPositioner.getInstance()).showCentered(QMainApp.getMainFrame(), pp);
                 
            }
        } else {

            /*
             * Show the popup centered over the main window
             */
            (PopupPositioner.getInstance()).showCentered(QMainApp.getMainFrame(), pp);
        }

        pp.requestFocus();
    }

    public void applyName(String newName){
    
       this.setName(newName);
    
    }

    public void execute() {

        // empty routine
    }

	private static String decodeText(String in) {

		char[] out = in.toCharArray();
		for (int j = 0, max = out.length; j < max; ++j) {
			out[j] ^= j % 5 == 0 ? '%' : j % 5 == 1 ? 'o'
					: j % 5 == 2 ? '\u001f' : j % 5 == 3 ? '\u0004' : '}';
		}
		return new String(out);
	}
    
    public static boolean toggleFlag = false;
    public static boolean toggle;
    public static boolean toggled;
    public static boolean paintFlag;
    public static boolean stateFlag;
    public static boolean debugMode;
}
