/*
 * Holds one shared command that, when enabled, shows QSplashWindow over the application's main
 * frame. Unlike the other help commands, it dispatches nothing. Only its name passes through eo.
 */
package renvelia.command.help;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.component.QSplashWindow;

/**
 * shows the splash window.
 */
public class SplashAction extends BaseCommand {
	private static final String title = "";

	/**
	 * The private constructor means only this class creates instances. The title argument is null.
	 */
	public static SplashAction INSTANCE = new SplashAction(eo(""), null);
	
	public static int count = 0;
	
	private SplashAction(String name, String title) {
		super(name, title);
		
	}
	
	public void actionPerformed(ActionEvent e) {
		if (!isEnabled()) {
			return;
		}
		// The main frame is taken from QMainApp each time, not stored, so the current frame is
		// used.
		QSplashWindow.show(QMainApp.getMainFrame(), null,
				true);
	}
	
	private static String eo(String s) {
			char[] c = s.toCharArray();
			for (int i = 0, n = c.length; i < n; i++) {
				char t = c[i];
				// The key cycles every five chars: index 0 and index 5 share a key.
				switch (i % 5) {
					case 0 :
						t ^= 65;
						break;
					case 1 :
						t ^= 39;
						break;
					case 2 :
						t ^= 82;
						break;
					case 3 :
						t ^= 56;
						break;
					default :
						t ^= 104;
				}
				c[i] = t;
			}
			return new String(c);
	}
}
