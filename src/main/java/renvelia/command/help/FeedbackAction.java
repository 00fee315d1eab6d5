/*
 * Holds one shared command that, when enabled, sends a fixed action string to the shared
 * ActionDispatcher. Unlike its help siblings, it also passes its title through eo.
 */
package renvelia.command.help;

import java.awt.event.ActionEvent;

import renvelia.command.BaseCommand;
import qarbon.common.core.ActionDispatcher;

/**
 * dispatches its action string when enabled.
 */
public class FeedbackAction extends BaseCommand {
	/**
	 * Both the name and the title go through eo, a per-character XOR whose five keys cycle by
	 * position.
	 */
	public static FeedbackAction INSTANCE = new FeedbackAction(eo(""),
			eo(""));
	
	private static final String title = "";

	private static final String tooltip = "";
	
	private FeedbackAction(String name, String title) {
		super(name, title);
	}
	
	public void actionPerformed(ActionEvent e) {
		// A disabled command ignores the event, so nothing reaches the dispatcher.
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
				// Index i uses key i % 5. For example, index 7 gets the same key as index 2.
				switch (i % 5) {
					case 0 :
						t ^= 102;
						break;
					case 1 :
						t ^= 37;
						break;
					case 2 :
						t ^= 95;
						break;
					case 3 :
						t ^= 37;
						break;
					default :
						t ^= 17;
				}
				c[i] = t;
			}
			return new String(c);
	}
}
