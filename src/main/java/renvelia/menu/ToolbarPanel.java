/*
 * Base Swing panel for the toolbars. It is a tiled-icon strip holding a fixed-size icon label, a
 * button row that subclasses fill through addComponent and addSeparator, horizontal glue, an
 * optional extra row with one command button chosen by the position argument, and a hidden toggle
 * button. It stores the ToolbarTarget that subclasses read through getHandler. refresh re-applies
 * that target and asks the BaseCommand behind each button to refresh its state. Package-level
 * static accessors expose the private rows, popup window and list to classes in the same package.
 * The public static counter toggle changes which branches the constructor and the refresh pass
 * take.
 */
package renvelia.menu;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.util.LinkedList;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

import renvelia.command.BaseCommand;
import renvelia.command.view.ActivateViewAction;
import renvelia.command.view.SwitchPageAction;
import renvelia.component.PopupWindow;
import renvelia.component.TiledIconPanel;
import renvelia.ui.PaintButton;
import renvelia.viewletfarm.actions.QuitAction;
import qarbon.common.resources.Crypto;

public class ToolbarPanel extends JPanel
{
	/**
	 * Values for the constructor's align argument. POSITION_NONE creates neither the separator nor
	 * the extra row.
	 */
	public static final int POSITION_NONE = 0;
	public static final int POSITION_TOP = 1;
	public static final int POSITION_BOTTOM = 2;
	public static final int POSITION_CENTER = 3;

  private static final Icon ICON = Crypto.getInstance().getIcon( decodeString( "" ));

    private static final int DEFAULT_GAP = 2;
    private static final int DEFAULT_MODE = 1;

    protected ToolbarTarget handler;
    private JPanel content;
    private JPanel buttonRow;
    private JButton toggleButton;
    private JSeparator separator;
    private PaintButton action;
    private JPanel extraRow;
    private JPanel subRow;
    private PopupWindow store;
	  private boolean flag = false;
	  private LinkedList list;

    public ToolbarPanel( ImageIcon aIcon )
    {
    	// Passes align 0, which equals POSITION_NONE.
    	this( aIcon, 0 );
    }

    public ToolbarPanel( ImageIcon aIcon, int align )
    {
    	// Takes a copy of the shared counter; a zero value makes each switch case stop at its own
    	// command.
    	int toggle = ToolbarPanel.toggle;
      this.buttonRow = new JPanel();
      this.buttonRow.setOpaque( false );
      this.buttonRow.setLayout( new BoxLayout(this.buttonRow, BoxLayout.X_AXIS) );
      this.buttonRow.setBorder( new EmptyBorder(1, 1, 0, 0) );

      JLabel label = new JLabel( aIcon );
      // Pins the label to the icon's dimensions so that BoxLayout neither stretches nor shrinks
      // it.
      setFixedSize(label, new Dimension(aIcon.getIconWidth(), aIcon.getIconHeight()));
      label.setOpaque(false);
      
      if( align != 0 )
      {
      	this.separator = new JSeparator(0);
      	
      	// With toggle 0, TOP takes SwitchPageAction, BOTTOM takes ActivateViewAction and CENTER
      	// takes QuitAction. With toggle nonzero the cases fall through, so each ends with
      	// QuitAction, and TOP also flips BaseCommand.toggleFlag. Any other nonzero align leaves
      	// action unset.
      	switch( align )
      	{
      	  case POSITION_TOP:
      	  	action = SwitchPageAction.instance.createComponent();
      	  	if( toggle == 0 )
      	  		break;
      	  	BaseCommand.toggleFlag = !BaseCommand.toggleFlag;
      	  	// falls through
      	  case POSITION_BOTTOM:
      	  	action = ActivateViewAction.instance.createComponent();
      	  	if( toggle == 0 )	
      	  		break; 		
      	  	// falls through
      	  case POSITION_CENTER:
      	  	action = QuitAction.instance.createComponent();
      	  	break; 		
      	} 
  
          this.extraRow = new JPanel();
          this.extraRow.setOpaque(false);
          this.extraRow.setLayout( new BoxLayout(this.extraRow, BoxLayout.X_AXIS) );
          this.extraRow.setBorder( new EmptyBorder(1, 1, 0, 0) );
          this.extraRow.add(this.action);
          this.extraRow.add(Box.createHorizontalStrut(3));
      }

      // Children are added in this order: label, button row, glue, extra row, toggle button, then
      // a 1-pixel strut. The glue pushes everything after it to the right edge.
      this.content = new TiledIconPanel(ICON);
      this.content.setOpaque(false);
      this.content.setLayout( new BoxLayout(this.content, BoxLayout.X_AXIS) );
      
      this.content.add(label);
      this.content.add(this.buttonRow);
      this.content.add(Box.createHorizontalGlue());

      if( this.extraRow != null )
        this.content.add(this.extraRow);

      this.toggleButton = new PaintButton(Crypto.getInstance().getIcon( decodeString( "" )));
      this.toggleButton.addActionListener( new OverflowButtonListener(this));
      this.toggleButton.setToolTipText(null);
      
          // The toggle button starts hidden, although it is still added to the layout.
          this.toggleButton.setVisible(false);
      
      this.content.add(this.toggleButton);
      this.content.add(Box.createHorizontalStrut(1));

      setLayout(new BorderLayout());
      // The BorderLayout constraint comes from decodeString.
      add(this.content, decodeString( "" ));
  }

  public void addButton(AbstractButton button)
  {
    addComponent((JComponent) button);
  }

  /**
   * Pins the component at its current preferred size so that BoxLayout keeps its width, then
   * appends a 2-pixel gap. Every added item is therefore followed by a gap.
   */
  public void addComponent(JComponent component) {
    Dimension size = component.getPreferredSize();
    setFixedSize(component, size);
    this.buttonRow.add(component);
    addStrut(DEFAULT_GAP);
  }

  public void addSeparator()
  {
    this.buttonRow.add(new ToolbarSeparator(1));
    addStrut(DEFAULT_GAP);
  }

  public void addStrut(int aWidth)
  {
    this.buttonRow.add(Box.createHorizontalStrut(aWidth));
  }

  public void setFlag(boolean paramBooleanValue)
  {
    flag = paramBooleanValue;
  }

  public boolean isFlag()
  {
    return flag;
  }

  /**
   * Calls setHandler first so that subclass overrides re-copy the target's values into their
   * widgets. The buttons are refreshed afterwards.
   */
  public void refresh() 
  {
    setHandler(this.handler);
    refreshAll(this.buttonRow);
    if (this.subRow != null)
      refreshAll(this.subRow);
    if ((this.action != null) && ( action.getAction() instanceof BaseCommand )) 
    	((BaseCommand ) action.getAction() ).refreshState();
  }

  /**
   * With toggle 0, visits every child. Buttons whose action is a BaseCommand get refreshState,
   * other containers are walked recursively, and buttons are not descended into. With toggle
   * nonzero, the loop handles only the first child, recurses into it even if it is a button, and
   * then stops.
   */
  private void refreshAll(Container container) {
  	int toggle = ToolbarPanel.toggle;
    Component[] arrayOfComponent = container.getComponents();

    for (int i = 0; i < arrayOfComponent.length; i++) 
    {
      Component component = arrayOfComponent[i];
      if (component instanceof AbstractButton) 
      {
        AbstractButton localAbstractButton = (AbstractButton) component;
        if ( localAbstractButton.getAction() instanceof BaseCommand )
          ((BaseCommand ) localAbstractButton.getAction() ).refreshState();
      	if( toggle == 0 )
        	continue;
      }

      if (component instanceof Container)
        refreshAll((Container) component);
      if( toggle != 0 )
        break; 
    }
  }

  public void setHandler(ToolbarTarget handler)
  {
    this.handler = handler;
  }

  public ToolbarTarget getHandler()
  {
    return this.handler;
  }

  public void setDocument(ToolbarTarget document) { setHandler(document); }

  public void setFigure(ToolbarTarget figure) { setHandler(figure); }

  public void setTarget(ToolbarTarget target) { setHandler(target); }

  /**
   * Sets all four sizes to the same value so that layout managers treat the component as fixed.
   */
  private void setFixedSize(JComponent component, Dimension dimension)
  {
    component.setSize(dimension);
    component.setMinimumSize(dimension);
    component.setMaximumSize(dimension);
    component.setPreferredSize(dimension);
  }

  static PopupWindow getStore( ToolbarPanel toolpanel )
  {
    return toolpanel.store;
  }

  static JPanel getButtonRow( ToolbarPanel toolpanel )
  {
    return toolpanel.buttonRow;
  }

  static PaintButton getAction( ToolbarPanel toolpanel )
  {
    return toolpanel.action;
  }

  static JButton getToggleButton( ToolbarPanel toolpanel )
  {
    return toolpanel.toggleButton;
  }

  /**
   * Package accessors like this one return the value they store so that callers can chain the
   * assignment.
   */
  static JPanel setSubRow(ToolbarPanel toolpanel, JPanel subRow)
  {
    toolpanel.subRow = subRow;
    return subRow;
  }

  static JPanel getSubRow( ToolbarPanel toolpanel )
  {
    return toolpanel.subRow;
  }

  static PopupWindow setStore(ToolbarPanel toolpanel, PopupWindow popupwindow)
  {
    toolpanel.store = popupwindow;
    return popupwindow;
  }

  static LinkedList setList(ToolbarPanel toolpanel, LinkedList linkedlist)
  {
    toolpanel.list = linkedlist;
    return linkedlist;
  }

  static JSeparator getSeparator( ToolbarPanel toolpanel )
  {
    return toolpanel.separator;
  }

  static LinkedList getList( ToolbarPanel toolpanel )
  {
    return toolpanel.list;
  }

  static JPanel getExtraRow(ToolbarPanel toolpanel)
  {
    return toolpanel.extraRow;
  }

    /**
     * Loads a class by name and rethrows a ClassNotFoundException as a NoClassDefFoundError, with
     * the original exception as its cause.
     */
    static Class class$( String s )
    {
        try
        {
            return Class.forName( s );
        }
        catch( ClassNotFoundException classnotfoundexception )
        {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( classnotfoundexception );
        }
    }

 /**
  * Shared by all toolbars and starts at 0. SettingsToolbar.addThirdCombo increments it when
  * BaseCommand.toggleFlag is set.
  */
 public static int toggle;
 static Class<?> cachedClass;

 static Class<?> loadClass(String name) { return class$(name); }
   /**
    * XORs each character with one of five values cycling by index modulo 5.
    */
   private static String decodeString( String string ){char chars[]=string.toCharArray();for(int i=0,length=chars.length;i<length;i++){int index=i;char ch = chars[index];int mod=i%5;chars[index]=(char)(ch^(mod==0?100:mod==1?100:mod==2?2:mod==3?89:84));}return new java.lang.String(chars);}
}
