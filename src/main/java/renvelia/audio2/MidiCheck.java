/*
 * Records whether Java Sound offers a MIDI sequencer, checking it on the first isMidiAvailable
 * call and warning the user with a dialog when none is found.
 */
package renvelia.audio2;

import javax.sound.midi.MidiSystem;
import javax.swing.JOptionPane;

import renvelia.util.DialogParent;
import qarbon.common.resources.Crypto;

public class MidiCheck {

	private static final int STATE_UNKNOWN = 0;
	private static final int STATE_AVAILABLE = 1;
	private static final int STATE_UNAVAILABLE = 2;

	private static int midiState = STATE_UNKNOWN;

	public static void checkMidi() {
		// Unavailable is set first, so a null sequencer or any exception from the lookup leaves it
		// there.
		midiState = STATE_UNAVAILABLE;
		try {
			if ( MidiSystem.getSequencer() != null) {
				midiState = STATE_AVAILABLE;
			}
		} catch( Exception e) { 
				midiState = STATE_UNAVAILABLE;
		}
		if ( midiState == STATE_UNAVAILABLE) {
			JOptionPane.showMessageDialog( DialogParent.getComponent(), Crypto.getInstance().decrypt( unscramble( "")), Crypto.getInstance().decrypt( unscramble( "")), JOptionPane.WARNING_MESSAGE);
		}
	}

	public static boolean isMidiAvailable() {
		// Only the unknown state starts a check, so the lookup and dialog run once unless
		// checkMidi is called directly.
		if ( midiState == STATE_UNKNOWN) {
			checkMidi();
		}
		return( midiState == STATE_AVAILABLE);
	}

	// xor decoding of the stored strings
	private static String unscramble( String s) {
		char[] chars = s.toCharArray();
		int length = chars.length;
		for ( int i = 0; i < length; i++) {
			int key;
			// Same five-position XOR cycle as AudioPlayer2, with its own keys.
			switch ( i % 5) {
				case 0:
					key = 16;
					break;
				case 1:
					key = 97;
					break;
				case 2:
					key = 79;
					break;
				case 3:
					key = 82;
					break;
				default:
					key = 16;
					break;
			}
			chars[i] = ( char)( chars[i] ^ key);
		}
		return( new String( chars));
	}
}
