/*
 * Shows one undecorated dialog holding an edition-specific logo with text labels layered over it,
 * used both at startup and as an about box. The static show, setStatus and close methods share a
 * single instance: show creates it on first use, close disposes and clears it, so setStatus does
 * nothing before a show or after a close, and close must only follow a show. The constructor
 * builds a version line from locale preferences and the version and build values, reads label
 * positions and colour from Preferences, and stacks the logo on layer 0 under the labels on layer
 * 1. When built with the click flag set, a mouse release closes the window.
 */
package renvelia.component;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingConstants;

import renvelia.QMainApp;
import renvelia.component.icon.TextLabel;
import renvelia.license.LicenseManager2;
import renvelia.store.LocalePreferences;
import renvelia.store.PreferencesManager;
import renvelia.util.AppUtils;

import qarbon.common.prefs.Preferences;

/** Class to display a startup Splash Image. */
public class QSplashWindow extends JDialog implements MouseListener
{
	/** Bold Font. */
	private static final Font boldFont = new Font(ComponentFactory.getInstance().getFontName(), Font.BOLD, 12);

	/** Plain Font. */
	private static final Font plainFont = new Font(ComponentFactory.getInstance().getFontName(), Font.PLAIN, 11);

	/** Small Font. */
	private static final Font smallFont = new Font(ComponentFactory.getInstance().getFontName(), Font.PLAIN, 11);
	
	/** Instance. */
	private static QSplashWindow instance;
	
	/** Layered Pane. */
	private JLayeredPane layeredPane;
	
	/** Status Label. */
	private JLabel statusLabel;
	
	/** Shows the splash window, creating it on first use. */
	public static void show(Frame parent, String initialStatus, boolean modal)
	{
		// An existing instance is reused as is, so a later call's parent, initial status and click
		// flag have no effect until close clears it.
		if (instance == null)
			instance = new QSplashWindow(parent, initialStatus, modal);
		// Packing first gives the window its real size, which both centering methods read through
		// getWidth and getHeight.
		instance.pack();
		if (parent == null)
		{
			instance.centerOnScreen();

			if (BaseDialog.dismissCode != 0)
				instance.centerOver(parent);
		}
		else
			instance.centerOver(parent);
		// Modality follows whether a parent was given; the modal argument only reaches the
		// constructor, where it decides whether a click closes the window.
		instance.setModal(parent != null);
		instance.show();
	}
	
	/** Shows the splash window over the main frame. */
	public static void showAbout()
	{
		// Passing true makes the about box close on a mouse release.
		show(QMainApp.getMainFrame(), null, true);
	}
	
	/** Hides and disposes the splash window. */
	public static void close()
	{
		instance.setVisible(false);
		instance.dispose();
		// Clearing the reference lets the next show build a fresh window that reads the
		// preferences again.
		instance = null;
	}
	
	/** Sets the status text if the splash window exists. */
	public static void setStatus(String text)
	{
		if (instance != null)
			instance.statusLabel.setText(text);
	}
	
	/** Constructor. */
	private QSplashWindow(Frame parent, String initialStatus, boolean modifiable)
	{
		super(parent);
		int code = BaseDialog.dismissCode;
		
		setUndecorated(true);
		layeredPane = new JLayeredPane();

		// make left pane
		JLabel qicon = new JLabel(createIcon());
		// JLayeredPane has no layout manager by default, so every child here needs an explicit
		// size or bounds or it stays invisible.
		qicon.setSize(qicon.getPreferredSize());

		// all text labels have transparent background, so add all labels over the image pane
		StringBuffer sb = new StringBuffer();
		
		// The locale part is skipped only when this preference is false; an unset key counts as
		// true.
		boolean isShowVersions = Preferences.getInstance().getBoolean(unscramble(""), true);
		if (isShowVersions == true)
		{
			LocalePreferences prefs = PreferencesManager.getInstance().getPreferences();
			if (prefs != null)
			{
				sb.append(prefs.getPath());
				languages:
				{
					if (prefs.isEnabled())
					{
						sb.append(unscramble(""));
						if (code == 0) break languages;
					}
					StringBuffer buf = new StringBuffer();
					
					// collect the display names of the locales
					for (Iterator i = prefs.getLocales().iterator(); i.hasNext(); )
					{
						Locale locale = (Locale)i.next();
						int length = buf.length();
						if (code != 0) break;

						if (length < 0)
							buf.append(unscramble(""));
						// Names come out in English whatever the default locale, for example
						// Locale.GERMAN gives "German".
						buf.append(locale.getDisplayLanguage(Locale.ENGLISH));
						if (code == 0) continue;
						break;
					}
					
					// The separating space is added only when at least one language name was
					// collected.
					if (buf.length() > 0)
						sb.append(" ");
					sb.append(buf.toString());
				}
				
				sb.append(" ");
			}
		}
		
		sb.append(unscramble(""));
		sb.append(Preferences.getInstance().getVersion());
		isShowVersions = Preferences.getInstance().getBoolean(unscramble(""), true);
		if (isShowVersions == true)
		{
			sb.append(unscramble(""));
			sb.append(Preferences.getInstance().getBuild());
		
			if (Preferences.getInstance().isFlagSet() == true)
				sb.append(unscramble(""));
		}

		// extract configuration settings
		Color edColor = AppUtils.hexToColor(Preferences.getInstance().getString(unscramble(""), unscramble("")));
		// The edition label is right-aligned in a fixed box from x 137, 179 wide, so its text ends
		// at x 316.
		JLabel nleft = new TextLabel(LicenseManager2.editionLabel());
		nleft.setFont(boldFont);
		nleft.setSize(nleft.getPreferredSize());
		nleft.setBounds(137,182,179,nleft.getPreferredSize().height);		
		nleft.setHorizontalAlignment(SwingConstants.RIGHT);
		nleft.setForeground(edColor);

		// version left
		String horizontalString = Preferences.getInstance().getString(unscramble(""), unscramble(""));
		String verticalString = Preferences.getInstance().getString(unscramble(""), unscramble(""));
		// Integer.parseInt throws NumberFormatException for a non-numeric preference, which aborts
		// building the window.
		int horizontalPosition = Integer.parseInt(horizontalString);
		int verticalPosition = Integer.parseInt(verticalString);
		JLabel vleft = new TextLabel(sb.toString());
		vleft.setFont(plainFont);
		vleft.setSize(vleft.getPreferredSize());
		// The version label spans from x 0 to horizontalPosition and is right-aligned, so a value
		// of 300 puts the text's right edge at x 300.
		vleft.setBounds(0, verticalPosition, horizontalPosition, vleft.getPreferredSize().height);
		vleft.setHorizontalAlignment(SwingConstants.RIGHT);
		vleft.setForeground(edColor);

		// status message
		String hp = Preferences.getInstance().getString(unscramble(""), unscramble(""));
		String hs = Preferences.getInstance().getString(unscramble(""), unscramble(""));
		int statusx = Integer.parseInt(hp);
		int statusy = Integer.parseInt(hs);
		statusLabel = new TextLabel();
		statusLabel.setFont(smallFont);
		statusLabel.setHorizontalAlignment(SwingConstants.LEFT);
		// The status area is a fixed 200 pixels wide and borrows its height from the version
		// label.
		statusLabel.setBounds(statusx, statusy, 200, vleft.getPreferredSize().height);
		statusLabel.setForeground(edColor);
		if (initialStatus != null)
			statusLabel.setText(initialStatus);

		// set size of pane and add tiles
		layeredPane.setPreferredSize(qicon.getPreferredSize());
		layeredPane.add(qicon, new Integer(0));
		isShowVersions = Preferences.getInstance().getBoolean(unscramble(""), true);
		if (isShowVersions == true)
			layeredPane.add(nleft, new Integer(1));
		// The version and status labels are always added; only the edition label depends on the
		// preference.
		layeredPane.add(vleft, new Integer(1));
		layeredPane.add(statusLabel, new Integer(1));
		getContentPane().add(layeredPane);

		// close on clicking mouse
		if (modifiable)
			addMouseListener(this);
	}

	/** Center the component on the screen. */
	private void centerOnScreen()
	{
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		// For a 1920x1080 screen and a 400x300 window this gives the location (760, 390).
		setLocation((int)(d.getWidth() - getWidth()) / 2, (int)(d.getHeight() - getHeight()) / 2);
	}

	/** Center the component over the component. */
	private void centerOver(Component comp)
	{
		// A frame's x and y are screen coordinates, so this centres the splash over the parent's
		// on-screen bounds.
		setLocation(comp.getX() + (comp.getWidth() - getWidth()) / 2, comp.getY() + (comp.getHeight() - getHeight()) / 2);
	}
	
	/** Create logo. */
	private ImageIcon createIcon()
	{
		// Editions 2, 3 and 4 each load their own logo; any other value falls to the default one.
		switch (LicenseManager2.currentEdition())
		{
			case 2 :
				return qarbon.common.resources.Crypto.getInstance().loadIcon(unscramble(""));
			case 3 :
				return qarbon.common.resources.Crypto.getInstance().loadIcon(unscramble(""));
			case 4 :
				return qarbon.common.resources.Crypto.getInstance().loadIcon(unscramble(""));
			default :
				return qarbon.common.resources.Crypto.getInstance().loadIcon(unscramble(""));
		}
	}

	// MouseListener

	/** Mouse Click. */
	public void mouseClicked(MouseEvent e) {}

	/** Mouse Press. */
	public void mousePressed(MouseEvent e) {}

	/** Mouse Release. */
	public void mouseReleased(MouseEvent e)
	{
		// The listener is removed before closing so that no further mouse event reaches close once
		// the instance is cleared.
		removeMouseListener(this);
		setVisible(false);
		close();
	}

	/** Mouse Enter. */
	public void mouseEntered(MouseEvent e) {}

	/** Mouse Exit. */
	public void mouseExited(MouseEvent e) {}
	
	/** Decodes an obfuscated string. */
    private static String unscramble(String pw)
    {
        // Each character is XORed with one of five values picked by its index modulo five, so
        // applying the method twice returns the input.
        char[] arr = pw.toCharArray();
        for (int i = 0, len = arr.length; i < len; i++) 
            switch (i % 5)
            {
                case 0: arr[i] ^= 88; break;
                case 1: arr[i] ^= 113; break;
                case 2: arr[i] ^= 27; break;
                case 3: arr[i] ^= 117; break;
                default: arr[i] ^= 18;
            }
        return new String(arr);
    }
}
