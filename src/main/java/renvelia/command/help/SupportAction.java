/*
 * Holds one shared command that sends a fixed action string to the shared ActionDispatcher each
 * time it runs.
 */
package renvelia.command.help;

import java.awt.event.ActionEvent;

import renvelia.command.BaseCommand;
import qarbon.common.core.ActionDispatcher;

/**
 * dispatches its action string.
 */
public class SupportAction extends BaseCommand {
	/**
	 * Unlike the sibling help commands, the constructor is public, so other instances can exist
	 * besides this one.
	 */
	public static final SupportAction INSTANCE = new SupportAction(eo(""));
	
	public SupportAction(String name) {
		super(name);
	}
	
	public void actionPerformed(ActionEvent arg0) {
		// There is no enabled check here, so the string is dispatched on every event.
		ActionDispatcher.getInstance().dispatch(eo(""));
	}
	
	private static String eo(String s) {
			char[] c = s.toCharArray();
			for (int i = 0, n = c.length
					; i < n; i++) {
				char t = c[i];
				// The key is picked by i % 5 and XORed into each char.
				switch (i % 5) {
					case 0 :
						t ^= 83;
						break;
					case 1 :
						t ^= 102;
						break;
					case 2 :
						t ^= 114;
						break;
					case 3 :
						t ^= 68;
						break;
					default :
						t ^= 80;
				}
				c[i] = t;
			}
			return new String(c);
	}
}
