package renvelia.m.audio.loader;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamBuffer {
	private static final int DEFAULT_SIZE = 90;

	int[] buffer = null;	static int bufferLength;

	static long bytesBefore = 0;
	static long bytesAfter = 0;

	boolean clearing = true;

	private boolean paused = false;
	private boolean closing = false;
	private boolean active = false;

	private int pendingCount;
	private long position;

	private boolean marked = false;

	private RingInputStream reader;
	private RingOutputStream writer;
	
	public static int debugFlag;
	
	public StreamBuffer(int size) {
		buffer = new int[bufferLength = size];
		writer = new RingOutputStream(this);
		reader = new RingInputStream(this);
	}
	
	public void start() {
		paused = false;
		position = 0;
		active = true;
		if (marked)
			System.out.println(xorString(""));
	}
	public void stop() {
		active = false;
	}
	public InputStream getInput() {
		return reader;
	}
	public void awaitDrain() {
		int flag = debugFlag;
		closing = true;
		while (!paused) {
			try { Thread.sleep(150); }
			catch (Exception e) {
				System.out.println(e);
				if (flag != 0) break;
				continue;
			}
			if (flag != 0) return;
		}
		closing = false;
	}
	public OutputStream getOutput() {
		return writer;
	}
	public static int usagePercent() {
		double percent = (double)(bytesAfter - bytesBefore)/(double)bufferLength*(double)100;
		percent = percent<1 ? 0 : percent;
		return (int)percent;
	}
	public void restart() {
		reader.setClosed(true);
		clearBuffer();
		reader.setClosed(false);
	}
	public long getPosition() {
		return position;
	}
	public void clearBuffer() {
		stop();
		reader.setStopped(true);
		paused = true;
		try {
			Thread.sleep(200);
		} catch (Exception e) {
		}
		paused = false;
		reader.setStopped(false);
		bytesBefore = bytesAfter = 0;
		int index = 0;
		while (index != buffer.length) {
			buffer[index] = 0;
			++index;
			if (debugFlag != 0) {
				break;
			}
		}
	}
	public void setMarker(boolean m) {
		if (m)
			writer.write(-2);
		marked = m;
	}

	static boolean isActive(StreamBuffer s) {
		return s.active;
	}
	static boolean isMarked(StreamBuffer s) {
		return s.marked;
	}
	static boolean setMarked(StreamBuffer s, boolean value) {
		s.marked = value;
		return value;
	}
	static boolean setPaused(StreamBuffer s, boolean p) {
		s.paused = p;
		return p;
	}
	static long nextPosition(StreamBuffer s) {
		return s.position++;
	}
	// XOR-decodes a stored string with a five-value key
	private static String xorString(String s) {
        char[] b = s.toCharArray();
        final int n=b.length;
        for (int i = 0; i< n; i++) {
            final int k;
            switch(i%5) {
                case 0: k=0x6c; break;
                case 1: k=0x44; break;
                case 2: k=0x2b; break;
                case 3: k=0x16; break;
                default: k=0xb;
            }
            b[i]=(char)(b[i]^k);
        }
        return new String(b);
    }
}
