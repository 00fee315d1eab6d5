/*
 * Holds a shared command that sends a fixed action string to the shared ActionDispatcher on every
 * event, with no enabled check. The key given to the constructor is passed to BaseCommand.
 */
package renvelia.command.publish;

import java.awt.event.ActionEvent;

import renvelia.command.BaseCommand;
import qarbon.common.core.ActionDispatcher;

/**
 * dispatches its action string.
 */
public class HomeAction extends BaseCommand {

	/**
	 * The constructor is public, so this shared instance need not be the only one.
	 */
	public static final HomeAction INSTANCE = new HomeAction(eo(""));
	
	/**
	 * constructor.
	 * 
	 * @param key
	 *            command key
	 */
	public HomeAction(String key) {
		super(key);
	}

	/**
	 * @see java.awt.event.ActionListener
	 */
	public void actionPerformed(ActionEvent e) {
		ActionDispatcher dispatcher = ActionDispatcher.getInstance();
		// The dispatched string is rebuilt through eo on each call rather than stored.
		dispatcher.dispatch(eo(""));
	}
	
	private static String eo(String s) {
			char[] c = s.toCharArray();
			for (int i = 0, n = c.length
					; i < n; i++) {
				char t = c[i];
				// Each char is XORed with the key for i % 5. The same call run twice gives back
				// the input.
				switch (i % 5) {
					case 0 :
						t ^= 124;
						break;
					case 1 :
						t ^= 3;
						break;
					case 2 :
						t ^= 103;
						break;
					case 3 :
						t ^= 15;
						break;
					default :
						t ^= 119;
				}
				c[i] = t;
			}
			return new String(c);
	}
}
