/*
 * Mutable pair of a kind code and a value; only the value is set by the constructor, so kind
 * starts at 0.
 */
package renvelia.document;

/**
 * A token read by TagReader: its kind and its value.
 */
public class Token {

	public int kind;

	public Object value;

	public Token(Object value) {
		this.value = value;
	}
}
