/*
 * AudioItem with format id 3; the no-argument constructor passes false.
 */
package renvelia.audio2;

import renvelia.audio.AudioItem;

public class AudioSourceLevel3 extends AudioItem {

	public AudioSourceLevel3() {
		this( false);
	}
	
	public AudioSourceLevel3( boolean bigEndian) {
		super( bigEndian);
		setFormatId( 3);
	}
}
