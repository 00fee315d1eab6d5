package renvelia.diagram;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.URL;
import java.util.zip.InflaterInputStream;

import qarbon.common.exception.QExceptionManager;

public class CompressedLoader implements Runnable {
	/**
	 * Does not load anything.
	 *
	 * @param url the URL.
	 *
	 * @return always null.
	 */
	public ViewNode openUrl(URL url) throws IOException {
		return (null);
	}

	/**
	 * Gets the loading progress.
	 *
	 * @return the progress.
	 */
	public float getProgress() {
		float progress = 0;
		if (renderer != null)
			progress = ((TileImageReader) renderer).getProgress();

		return (progress);
	}

	/**
	 * Gets the version.
	 *
	 * @return the version.
	 */
	public int getVersion() {
		return (VERSION);
	}

	/**
	 * Gets the running flag.
	 * 
	 * @return true when running.
	 */
	public boolean isRunning() {
		return (running);
	}

	/**
	 * Gets the buffer.
	 * 
	 * @return the buffer.
	 */
	public byte[] getBuffer() {
		return (buffer);
	}

	/**
	 * Runnable interface.
	 */
	public void run() {
		int abortFlag = ViewNode.abortFlag;
		int size, n;

		try {
			while (true) {
				if (offset < length) {
					if (abortFlag != 0)
						break;

					// record header: one byte followed by the big-endian record size
					n = 0;
					size = 5;
					if (buffer.length - offset < size)
						throw new IOException("record header exceeds buffer");
					while (size - n > 0) {
						int r = input.read(buffer, offset + n, size - n);
						if (r < 0)
							throw new EOFException();
						n += r;
					}

					size = ((buffer[offset + 1] & 0xFF) << 24)
							| ((buffer[offset + 2] & 0xFF) << 16)
							| ((buffer[offset + 3] & 0xFF) << 8)
							| (buffer[offset + 4] & 0xFF);

					if (size < 5 || size - 5 > buffer.length - offset - 5)
						throw new IOException("invalid record size: " + size);

					size -= 5;
					offset += 5;

					n = 0;
					while (size - n > 0) {
						int r = input.read(buffer, offset + n, size - n);
						if (r < 0)
							throw new EOFException();
						n += r;
					}

					offset += size;
					renderer.setDataLength(offset);
					continue;
				}

				input.close();
				break;
			}
		} catch (IOException e) {
			QExceptionManager.getInstance().handle(e);
		}

		running = false;
	}

	/**
	 * Decompresses data.
	 * 
	 * @param buffer buffer to be analyzed.
	 */
	public ViewNode inflate(byte[] buffer) {
		ViewNode node = null;

		DataInputStream input = new DataInputStream(
				new InflaterInputStream(new ByteArrayInputStream(buffer, 0, buffer.length)));

		try {
			CommandReader reader = new CommandReader(input, renderer);
			reader.runCommand();
			node = reader.getTarget();
		} catch (IOException e) {
			QExceptionManager.getInstance().handle(e);
		}

		return (node);
	}

	/**
	 * Releases compressed loader.
	 */
	public void release() {
		buffer = null;
		renderer.setData(new byte[2]);
		renderer.clearCache();
		renderer = null;
	}

	BaseRenderer renderer;
	byte[] buffer;

	DataInputStream input;
	int offset, length;

	boolean running;

	static final int VERSION = 1;
}
