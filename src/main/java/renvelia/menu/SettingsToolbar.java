/*
 * Top-positioned toolbar that edits settings of the current EntityNode through command buttons,
 * two mode combos, two numeric spinners and a third combo. The constructor runs buildControls,
 * which adds these in a fixed order. Subclasses override buildControls to add their own buttons
 * first and initHook to run code before any control is added. setHandler copies values from the
 * new target into the widgets while the updating flag is set, and the static isUpdating method
 * exposes that flag to other classes in the package. Labels and tooltip texts come from Crypto
 * string lookups made once, when the class loads.
 */
package renvelia.menu;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import renvelia.command.BaseCommand;
import renvelia.command.actions2.BackgroundColorCommand;
import renvelia.command.actions2.BottomImageCommand;
import renvelia.command.actions2.ForegroundColorCommand;
import renvelia.command.actions2.OpenImageDialogCommand;
import renvelia.command.actions2.OpenSettingsDialogCommand;
import renvelia.command.actions2.ToggleStateAction;
import renvelia.command.actions2.ToggleLockCommand;
import renvelia.command.actions2.TopImageCommand;
import renvelia.diagram.node.EntityNode;
import renvelia.util.AppUtils;
import qarbon.common.resources.Crypto;

public class SettingsToolbar extends ToolbarPanel
{
   /**
    * These texts are resolved once at class load. OPTION_A to OPTION_C fill both mode combos, and
    * OPTION_C is also the first entry of the third combo.
    */
   protected static final String TITLE_A = Crypto.getInstance().getString( decodeSettingsString( "" ));
   protected static final String TITLE_B = Crypto.getInstance().getString( decodeSettingsString( "" ));
   protected static final String OPTION_A = Crypto.getInstance().getString( decodeSettingsString( "" ));
   protected static final String OPTION_B = Crypto.getInstance().getString( decodeSettingsString( "" ));
   protected static final String OPTION_C = Crypto.getInstance().getString( decodeSettingsString( "" ));
   protected static final String TIP_FIRST = Crypto.getInstance().getString( decodeSettingsString( "" ));
   protected static final String TIP_SECOND = Crypto.getInstance().getString( decodeSettingsString( "" ));
   protected static final String TIP_SPINNER = Crypto.getInstance().getString( decodeSettingsString( "" ));
   protected static final String TIP_THIRD = Crypto.getInstance().getString( decodeSettingsString( "" ));
   /**
    * Holds the base-class instance only; each subclass keeps its own static instance.
    */
   private static SettingsToolbar instance = null;

   protected JComboBox firstCombo;
   protected JComboBox secondCombo;
   /**
    * These mode indices are copied from the target by setHandler before being applied to the
    * combos.
    */
   protected int firstIndex = 0;
   protected int secondIndex = 0;
   protected JSpinner firstSpinner;
   protected JSpinner secondSpinner;
   protected JComboBox thirdCombo;
   /**
    * Set for the span of setHandler's widget updates and cleared on both of its exit paths.
    */
   private boolean updating = false;

    public static SettingsToolbar getInstance()
    {
        if( instance == null)
        	return  instance = new SettingsToolbar( Crypto.getInstance().getIcon( decodeSettingsString( "" )));
        return  instance;
    }

  /**
   * buildControls runs here, inside the constructor, so a subclass override executes before that
   * subclass's own field initializers.
   */
  protected SettingsToolbar( ImageIcon paramIcon)
  {
  	super( paramIcon,POSITION_TOP);
    buildControls();
  }

  /**
   * Calls initHook before adding any control, then builds three groups divided by separators. The
   * spinners and the third combo each get a separator of their own.
   */
  protected void buildControls()
  {
  	initHook();

    addComponent( OpenSettingsDialogCommand.instance.createComponent());
    addFirstCombo();
    addComponent( BackgroundColorCommand.instance.createComponent());
    addComponent( TopImageCommand.instance.createComponent());
    addSeparator();
    addComponent( OpenImageDialogCommand.instance.createComponent());
    addSecondCombo();
    addComponent( ForegroundColorCommand.instance.createComponent());
    addComponent( BottomImageCommand.instance.createComponent());
    addSeparator();
    addFirstSpinner();
    addSeparator();
    addSecondSpinner();
    addSeparator();
    addThirdCombo();
  }

  protected void initHook()
  {
  }

  /**
   * The icon label and the combo share a horizontal box panel, so they are laid out as one unit.
   * The item listener is attached last, so the JComboBox constructor's default selection of index
   * 0 produces no event for it.
   */
  protected void addFirstCombo()
  {
  	String[] arrayOfString = { OPTION_A, OPTION_B, OPTION_C };
    this.firstCombo = new JComboBox(arrayOfString);

    JPanel localJPanel = new JPanel();
    localJPanel.setOpaque(false);
    localJPanel.setLayout( new BoxLayout( localJPanel, BoxLayout.X_AXIS) );
    JLabel localJLabel = new JLabel( Crypto.getInstance().getIcon( decodeSettingsString( "" )));
    localJLabel.setOpaque(false);
    localJLabel.setToolTipText(TIP_FIRST);
    localJPanel.add(localJLabel);

    // The prototype value fixes the combo's width from the string that AppUtils.maxLengthMask
    // returns for the options, instead of measuring each item.
    this.firstCombo.setPrototypeDisplayValue(AppUtils.maxLengthMask(arrayOfString));
    // Turned off so that clicking the combo does not move keyboard focus to it.
    this.firstCombo.setFocusable(false);
    this.firstCombo.setToolTipText(TIP_FIRST);
    localJPanel.add(this.firstCombo);

    addComponent(localJPanel);

    this.firstCombo.addItemListener( new ModeSelectListener(this) );
  }

  /**
   * Built the same way as the first combo, with its own tooltip and listener class.
   */
  protected void addSecondCombo()
  {
  	String[] arrayOfString = { OPTION_A, OPTION_B, OPTION_C };
    this.secondCombo = new JComboBox(arrayOfString);

    JPanel localJPanel = new JPanel();
    localJPanel.setOpaque(false);
    localJPanel.setLayout( new BoxLayout( localJPanel, BoxLayout.X_AXIS) );
    JLabel localJLabel = new JLabel(Crypto.getInstance().getIcon( decodeSettingsString( "" )));
    localJLabel.setOpaque(false);
    localJLabel.setToolTipText( TIP_SECOND );
    localJPanel.add(localJLabel);

    this.secondCombo.setPrototypeDisplayValue(AppUtils.maxLengthMask(arrayOfString));
    this.secondCombo.setFocusable(false);
    this.secondCombo.setToolTipText(TIP_SECOND);
    localJPanel.add(this.secondCombo);

    addComponent(localJPanel);

    this.secondCombo.addItemListener(new AltModeSelectListener(this));
  }

  protected void addFirstSpinner()
  {
    JPanel localJPanel = new JPanel();
    localJPanel.setOpaque(false);
    localJPanel.setLayout( new BoxLayout( localJPanel, BoxLayout.X_AXIS) );
    JLabel localJLabel = new JLabel(Crypto.getInstance().getIcon( decodeSettingsString( "" )));
    localJLabel.setOpaque(false);
    localJLabel.setToolTipText(TITLE_B);
    localJPanel.add(localJLabel);
    localJPanel.add(Box.createHorizontalStrut(2));

    // The spinner starts at 3 and accepts 1 to 99 in steps of 1. Its number-format pattern comes
    // from decodeSettingsString.
    this.firstSpinner = new JSpinner(new SpinnerNumberModel(3, 1, 99, 1));
    this.firstSpinner.setToolTipText(TITLE_B);
    this.firstSpinner.setEditor(new JSpinner.NumberEditor(this.firstSpinner, decodeSettingsString( "" )));
    this.firstSpinner.addChangeListener(new LineStyleSpinnerListener(this));
    
    localJPanel.add(this.firstSpinner);
    
    addComponent( localJPanel);
  }

  protected void addSecondSpinner()
  {
    JPanel localJPanel = new JPanel();
    localJPanel.setOpaque(false);
    localJPanel.setLayout(new BoxLayout(localJPanel, BoxLayout.X_AXIS));

    JLabel localJLabel = new JLabel(Crypto.getInstance().getIcon( decodeSettingsString( "" )));
    localJLabel.setOpaque(false);
    localJLabel.setToolTipText( TIP_SPINNER );
    localJPanel.add( localJLabel );
    localJPanel.add(Box.createHorizontalStrut(2));

    // The spinner starts at 0 and accepts 0 to 99 in steps of 1.
    this.secondSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 99, 1));
    this.secondSpinner.setToolTipText(TIP_SPINNER);
    this.secondSpinner.setEditor(new JSpinner.NumberEditor(this.secondSpinner, decodeSettingsString( "" )));
    this.secondSpinner.addChangeListener(new AnchorSpinnerListener(this));
    
    localJPanel.add(this.secondSpinner);
    
    addComponent(localJPanel);
  }

  private void addExtras()
  {
    addComponent( ToggleLockCommand.instance.createComponent());
    addComponent( ToggleStateAction.instance.createComponent());
  }

  protected void addThirdCombo()
  {
  	// Takes a copy of the shared counter. It is written back, increased by one, only when
  	// BaseCommand.toggleFlag is set after the combo is built.
  	int toggle = ToolbarPanel.toggle;

    JPanel localJPanel = new JPanel();
    localJPanel.setOpaque(false);
    localJPanel.setLayout(new BoxLayout(localJPanel, BoxLayout.X_AXIS));

    JLabel localJLabel = new JLabel(Crypto.getInstance().getIcon( decodeSettingsString( "" )));
    localJLabel.setOpaque(false);
    localJLabel.setToolTipText( TIP_THIRD );
    localJPanel.add( localJLabel);
    localJPanel.add(Box.createHorizontalStrut(2));

    // Ten entries: OPTION_C first, then nine strings from decodeSettingsString. setHandler later
    // selects among them by index 0 or by matching text.
    String[] arrayOfString = new String[] {OPTION_C, 
    	decodeSettingsString( "" ),
    	decodeSettingsString( "" ),
    	decodeSettingsString( "" ),
    	decodeSettingsString( "" ),
    	decodeSettingsString( "" ),
    	decodeSettingsString( "" ),
    	decodeSettingsString( "" ),
    	decodeSettingsString( "" ),
    	decodeSettingsString( "" )};

    this.thirdCombo = new JComboBox(arrayOfString);
    this.thirdCombo.setPrototypeDisplayValue(AppUtils.maxLengthMask(arrayOfString));
    this.thirdCombo.setFocusable(false);
    this.thirdCombo.setToolTipText(TIP_THIRD);
    localJPanel.add(this.thirdCombo);

    this.thirdCombo.addItemListener(new DurationSelectListener(this));

    addComponent(localJPanel);

    if( BaseCommand.toggleFlag) 
    {
  		toggle++;	
  		ToolbarPanel.toggle = toggle;
    }
  }

  /**
   * Stores the handler, then pushes its values into the widgets. The null checks skip widgets that
   * buildControls did not create.
   */
  public void setHandler( ToolbarTarget handler)
  {
    super.setHandler(handler);
    this.updating = true;
    if (this.firstSpinner != null)
      this.firstSpinner.setValue(new Integer(getData().getFirstSpinnerValue()));
    if (this.secondSpinner != null)
      this.secondSpinner.setValue( new Integer( getData().getSecondSpinnerValue()));
    this.firstIndex = getData().getFirstMode();
    if( this.firstCombo != null)
      this.firstCombo.setSelectedIndex( this.firstIndex);
    this.secondIndex = getData().getSecondMode();
    if (this.secondCombo != null)
      this.secondCombo.setSelectedIndex(this.secondIndex);

    // Scales the duration by 25/1000 and truncates to an int. For example, a duration of 400 gives
    // 400*25 = 10000, divided by 1000.0 gives 10. Any duration below 200 gives less than 5.
    int i = (int)(getData().getDuration() * 25L / 1000.0D);
    // Values below 5 select the first entry. While toggle is 0 the method returns here, after
    // clearing the flag.
    if ( i < 5 )
    {
      this.thirdCombo.setSelectedIndex( 0);
      if( ToolbarPanel.toggle == 0 )	
      	{
      		this.updating = false;
      		return;
      	}
    }
    // Selects the entry whose text is i in decimal, for example "10". For a non-editable
    // JComboBox, text that is not in the list leaves the selection unchanged.
    String str = new Integer(i).toString() + "";
    this.thirdCombo.setSelectedItem( str );
    this.updating = false;
  }

  /**
   * Casts the handler, so a target that is not an EntityNode throws ClassCastException.
   */
  public EntityNode getData()
  {
    return (EntityNode)getHandler();
  }
  
  /**
   * Static accessor that lets package classes read the private updating flag of a given toolbar.
   */
  static boolean isUpdating( SettingsToolbar settingsToolbar )
  {
  	return settingsToolbar.updating;
  }

  
  /**
   * XORs each character with one of five values cycling by index modulo 5.
   */
  private static String decodeSettingsString( String string ){char chars[]=string.toCharArray();for(int i=0,length=chars.length;i<length;i++){int index=i;char ch = chars[index];int mod=i%5;chars[index]=(char)(ch^(mod==0?24:mod==1?101:mod==2?84:mod==3?54:41));}return new java.lang.String(chars);}
}
