/*
 * Holds one shared command that, when enabled, sends a fixed action string to the shared
 * ActionDispatcher. The command name and that string both pass through eo.
 */
package renvelia.command.help;

import java.awt.event.ActionEvent;

import renvelia.command.BaseCommand;
import qarbon.common.core.ActionDispatcher;

/**
 * dispatches its action string when enabled.
 */
public class WebsiteAction extends BaseCommand {
	private static final String title = "";

	/**
	 * Created when the class loads, with a null title. The constructor is private.
	 */
	public static WebsiteAction INSTANCE = new WebsiteAction(eo(""), null);
	
	private WebsiteAction(String name, String title) {
		super(name, title);
	}
	
	public void actionPerformed(ActionEvent e) {
		// When the command is disabled, the event is dropped and nothing is dispatched.
		if (!isEnabled()) {
			return;
		}
		ActionDispatcher.getInstance().dispatch(eo(""));
	}
	
	private static String eo(String s) {
			char[] c = s.toCharArray();
			for (int i = 0, n = c.length
					; i < n; i++) {
				char t = c[i];
				// Five XOR keys are used in turn by position, so index 6 shares the key of index
				// 1.
				switch (i % 5) {
					case 0 :
						t ^= 4;
						break;
					case 1 :
						t ^= 50;
						break;
					case 2 :
						t ^= 88;
						break;
					case 3 :
						t ^= 76;
						break;
					default :
						t ^= 41;
				}
				c[i] = t;
			}
			return new String(c);
	}
}
