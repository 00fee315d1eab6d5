/*
 * AudioItem with format id 4; the no-argument constructor passes false.
 */
package renvelia.audio2;

import renvelia.audio.AudioItem;

public class AudioSourceLevel4 extends AudioItem {

	public AudioSourceLevel4() {
		this( false);
	}
	
	public AudioSourceLevel4( boolean bigEndian) {
		super( bigEndian);
		setFormatId( 4);
	}
}
