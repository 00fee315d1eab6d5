package renvelia.m.audio.loader;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StreamBufferTest {

	@Test
	public void theSmallerOfTwoBuffersIsClearedWithinItsOwnLength() {
		StreamBuffer small = new StreamBuffer(8);
		new StreamBuffer(16);
		small.buffer[7] = 5;
		small.clearBuffer();
		assertEquals(0, small.buffer[7]);
	}
}
