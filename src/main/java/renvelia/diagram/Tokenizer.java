/*
 * Splits a character stream into tokens for TableParser. Each next() call reads one token into a
 * reused buffer and sets its type; getText, getInt and getType then describe that token. The field
 * current holds one character of lookahead. The constructor reads the first character into it, and
 * each branch of next leaves it on the first character after the token.
 */
package renvelia.diagram;

import java.io.IOException;
import java.io.InputStream;

public class Tokenizer {
	public Tokenizer(InputStream input) throws IOException {
		this(input, false);
	}

	public Tokenizer(InputStream input, boolean literalOnly) throws IOException {
		this.input = input;
		buffer = new StringBuffer(1024);
		// With literalOnly, plain text ends at whitespace instead of at the next '<'.
		unquoted = literalOnly;
		current = this.input.read();
	}

	public final int getType() {
		return this.type;
	}

	public final String getText() {
		return (buffer.toString());
	}

	public final int getInt() {
		int number = 0;
		try {
			// Text that is not a number, such as "abc", yields 0 instead of throwing.
			number = Integer.parseInt(getText());
		} catch (Exception e) {
		}
		return number;
	}

	public final boolean isEmptyText() {
		return (getText().equals(xorDecode("")));
	}

	public final void next() throws IOException {
		type = TYPE_TEXT;
		buffer.setLength(0);

		while (current == ' ' || current == '\n' || current == '\r'
				|| current == '\t')
			current = input.read();

		// Quoted and plain text both keep the TYPE_TEXT set above; only tags and end of input
		// change it.
		switch (current) {
		case -1:
			type = TYPE_EOF;
			break;
		case '<':
			current = input.read();
			// For "</a>" the type is end tag and the text is "a". Tag text runs up to '>', so
			// anything inside the brackets is kept as it stands.
			if (current == '/') {
				type = TYPE_END_TAG;
				current = input.read();
			} else
				type = TYPE_START_TAG;

			while (current != '>') {
				buffer.append((char) current);
				current = input.read();
			}
			// Steps past '>' so the lookahead starts the next token.
			current = input.read();
			break;
		case '"':
			current = input.read();

			while (current != '"') {
				if (current == '\\') {
					// unknown escapes are dropped
					current = input.read();
					switch (current) {
					case '"':
						buffer.append('"');
						break;
					case '\\':
						buffer.append('\\');
						break;
					case 'n':
						buffer.append('\n');
						break;
					case 'r':
						buffer.append('\r');
						break;
					}
				} else
					buffer.append((char) current);

				current = input.read();
			}
			current = input.read();
			break;
		default:
			if (unquoted) {
				while (current != ' ' && current != '\t' && current != '\n'
						&& current != '\r') {
					buffer.append((char) current);
					current = input.read();
				}
			} else {
				// Plain text stops at '<' and leaves it in current, so the next call reads it as a
				// tag.
				while (current != '<') {
					buffer.append((char) current);
					current = input.read();
				}
			}
			break;
		}

		// trim trailing whitespace
		for (int lastPos = buffer.length() - 1; lastPos >= 0; lastPos--) {
			// Leading whitespace was skipped before the token, so only the end needs trimming. A
			// token made only of whitespace, such as a quoted "  ", keeps it, because no non-space
			// character is found to cut after.
			char c = buffer.charAt(lastPos);
			if (c != ' ' && c != '\n' && c != '\r' && c != '\t') {
				buffer.setLength(lastPos + 1);
				return;
			}
		}
	}

	/**
	 * Same cyclic five-key XOR as elsewhere, with its own key chars; applying it twice restores
	 * the input.
	 */
	private static String xorDecode(String s) {
		int xorC;
		char[] c = s.toCharArray();
		for (int i = 0, n = c.length; i < n; i++) {
			switch (i % 5) {
			case 0:
				xorC = 'y';
				break;
			case 1:
				xorC = 'Z';
				break;
			case 2:
				xorC = 'b';
				break;
			case 3:
				xorC = '6';
				break;
			default:
				xorC = ':';
				break;
			}
			c[i] = ((char) (c[i] ^ xorC));
		}

		return (new String(c));
	}

	InputStream input;
	int current;
	boolean unquoted;
	StringBuffer buffer;

	int type;

	/**
	 * These are the values getType returns; TableParser compares against the plain numbers 1 to 4.
	 */
	public static final int TYPE_EOF = 1;
	public static final int TYPE_TEXT = 2;
	public static final int TYPE_START_TAG = 3;
	public static final int TYPE_END_TAG = 4;
}
