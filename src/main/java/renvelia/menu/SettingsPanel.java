/*
 * Toolbar for text-entry settings that adds case-sensitivity and password-mode toggles and a key
 * combo box to the controls built by SettingsToolbar. setHandler raises the updating flag while it
 * copies the handler's values into the check box and the combo, and package-level static accessors
 * expose that flag and the combo to other classes in this package. The combo lists the Enter key
 * name, the Tab key name and OPTION_C, and the handler's state is used as the index into that
 * list. Label and tooltip texts are decoded with this class's key and then decrypted once, when
 * the class is initialized.
 */
package renvelia.menu;

import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import renvelia.command.actions2.ToggleCaseSensitiveAction;
import renvelia.command.actions2.TogglePasswordModeAction;
import renvelia.diagram.node.TextEntry;
import renvelia.util.AppUtils;
import qarbon.common.resources.Crypto;

/**
 * Toolbar with settings for text entries
 */

@SuppressWarnings("serial")
public class SettingsPanel extends SettingsToolbar
{
	private static SettingsPanel instance = null;
	/**
	 * True only while setHandler is pushing handler values into the controls; other classes read
	 * it through isUpdating.
	 */
	private boolean updating = false;
	private static final String TEXT_ONE = Crypto.getInstance().decrypt(decode(""));
	private static final String TEXT_TWO = Crypto.getInstance().decrypt(decode(""));
	private static final String CHECKBOX_TEXT = Crypto.getInstance().decrypt(decode(""));
	private static final String CHECKBOX_TOOLTIP = Crypto.getInstance().decrypt(decode(""));
	private static final String COMBO_TOOLTIP = Crypto.getInstance().decrypt(decode(""));
	private static final String TEXT_THREE = Crypto.getInstance().decrypt(decode(""));
	
	private JCheckBox checkBox;
	private JComboBox<String> comboBox;
	
	public static SettingsPanel getInstance()
	{
		if (instance == null)
		{
			instance = new SettingsPanel(Crypto.getInstance().loadIcon(SettingsPanel.decode("")));
		}
		
		return instance;
	}

	/**
	 * Alias that returns the same shared instance as getInstance.
	 */
	public static SettingsPanel getInstance7() { return getInstance(); }
	
	/**
	 * Constructor
	 * @param icon small icon
	 */
	
	protected SettingsPanel(final ImageIcon icon)
	{
		super(icon);
	}
	
	/**
	 * Build controls
	 */
	
	@Override
	protected void buildControls()
	{
		// Parent controls come first, then a separator, the two toggles, another separator and the
		// key combo panel, which is the last thing this method adds.
		super.buildControls();
		addSeparator();
		
		addComponent(ToggleCaseSensitiveAction.instance.createComponent());
		
		addComponent(TogglePasswordModeAction.instance.createComponent());
		
		addSeparator();
		createComboPanel();
	}
	
	/**
	 * @see renvelia.menu.SettingsToolbar#initHook()
	 */
	
	@Override
	protected void initHook()
	{
		
	}
	
	/**
	 * Initialize check box.
	 */
	
	protected void createCheckBox()
	{
		// The check box is only created here, so until this runs the field stays null.
		checkBox = new JCheckBox(CHECKBOX_TEXT);
		checkBox.setToolTipText(CHECKBOX_TOOLTIP);
		checkBox.addActionListener(new SettingsActionListener(this));
		addComponent((JComponent) checkBox);
	}
	
	/**
	 * Initialize panel with the key combo box
	 */
	
	protected void createComboPanel()
	{
		// Icon label and combo sit side by side in a horizontal box with a 2-pixel gap; the panel
		// is not opaque so the toolbar background shows through.
		final JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		
		final JLabel label = new JLabel(Crypto.getInstance().loadIcon(SettingsPanel.decode("")));
		label.setOpaque(false);
		label.setToolTipText(COMBO_TOOLTIP);
		panel.add(label);
		panel.add(Box.createHorizontalStrut(2));
		
		// Key names come from KeyEvent.getKeyText, so they follow the platform's key text. Item
		// order matters: state 0 selects Enter, 1 selects Tab and 2 selects OPTION_C.
		final String first = KeyEvent.getKeyText(KeyEvent.VK_ENTER);
		final String second = KeyEvent.getKeyText(KeyEvent.VK_TAB);
		final String[] items = {first, second, OPTION_C};
		comboBox = new JComboBox<String>(items);
		// A prototype value built from the items fixes the combo's preferred width, so it does not
		// resize when the selection changes.
		final String mask = AppUtils.maxLengthMask(items);
		comboBox.setPrototypeDisplayValue(mask);
		// Not focusable, so clicking the combo does not take keyboard focus.
		comboBox.setFocusable(false);
		comboBox.setToolTipText(COMBO_TOOLTIP);
		comboBox.addItemListener(new SettingsItemListener(this));
		panel.add(comboBox);
		
		addComponent(panel);
	}

	/**
	 * Sets the handler and updates the controls from its settings
	 * @param entry Handler
	 */
	
	public void setHandler(final ToolbarTarget entry)
	{
		// The flag is raised before the parent call and the control updates, so selection events
		// fired by setSelected and setSelectedIndex during this call see updating as true.
		updating = true;
		super.setHandler(entry);
		
		// The check box exists only if createCheckBox has run, so it may be null here.
		if (checkBox != null)
		{
			checkBox.setSelected(getSettings().getEnabled());
		}
		
		// Requires createComboPanel to have run and getState to be 0, 1 or 2; setSelectedIndex
		// throws for any other index.
		comboBox.setSelectedIndex(getSettings().getState());
		updating = false;
	}
	
	/**
	 * @return TextEntry object
	 */
	
	public TextEntry getSettings()
	{
		// Cast requires the handler to be a TextEntry; any other handler type causes a
		// ClassCastException.
		return (TextEntry) getHandler();
	}

	/**
	 * @param panel Settings panel
	 * @return True while the controls are being updated from the handler
	 */
	
	static boolean isUpdating(final SettingsPanel panel)
	{
		// Static accessor taking the panel as a parameter, so package classes can read the private
		// flag.
		return panel.updating;
	}

	/**
	 * @param panel Settings panel
	 * @return Key combo box
	 */
	
	static JComboBox<String> getComboBox(final SettingsPanel panel)
	{
		return panel.comboBox;
	}

	private static String decode(final String input)
	{
	    final char[] chars = input.toCharArray();
	    final int length = chars.length;
	    
	    for (int i = 0; i < length; i++)
	    {
	        final int index = i;
	        final char ch = chars[index];
	        final int key;
	        
	        switch (i % 5)
	        {
	            case 0:
	                key = 52;
	                break;
	            case 1:
	                key = 85;
	                break;
	            case 2:
	                key = 127;
	                break;
	            case 3:
	                key = 83;
	                break;
	            default:
	                key = 25;
	                break;
	        }
	        
	        chars[index] = (char) (ch ^ key);
	    }
	    
	    return new String(chars);
	}

}
