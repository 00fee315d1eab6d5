/*
 * Turns a tag stream into nested Hashtables. parse creates a static Tokenizer, and parseValue
 * recursively reads elements. Each element maps its tag name to either its text or a table of its
 * children.
 */
package renvelia.diagram;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class TableParser {
	public static Hashtable parse(InputStream input) throws IOException {
		// The tokenizer is a static field, so every recursive parseValue call reads from the same
		// stream position.
		tokenizer = new Tokenizer(input);
		return ((Hashtable) parseValue((String) null));
	}

	private static Object parseValue(String pathName) throws IOException {
		int abortFlag = ViewNode.abortFlag;
		Hashtable children = null;
		String name = null;
		boolean checkEnd;
		int type;

		while (true) {
			tokenizer.next();
			type = tokenizer.getType();
			checkEnd = false;
			if (type == 3) {
				// a start tag: its content becomes a child entry
				if (children == null)
					children = new Hashtable();

				name = tokenizer.getText();
				// At top level, pathName becomes the first tag's name, so the table holding just
				// that element is returned once its end tag is read.
				if (pathName == null)
					pathName = name;

				Object node = parseValue(name);
				type = 4;
				// An element with neither text nor children, such as <a></a>, yields null and is
				// left out.
				if (node == null)
					checkEnd = true;
				else {
					// A repeated sibling name replaces the earlier entry.
					children.put(name, node);
					checkEnd = abortFlag == 0;
				}
			} else if (type == 2) {
				// a quoted value followed by its closing tag
				String key = tokenizer.getText();
				tokenizer.next();
				// Consumes the end tag after the text, so the caller continues after this element.
				tokenizer.getText();

				return (key);
			}

			while (true) {
				if (checkEnd) {
					// Stops at the end tag that matches this element's name, or at end of input.
					// An empty table is returned as null.
					if (type == 4 && pathName.equals(name) || type == 1) {
						if (abortFlag == 0) {
							if (children != null && children.isEmpty())
								children = null;
							return (children);
						}
						checkEnd = false;
						continue;
					}
					break;
				}
				if (type == 4)
					name = tokenizer.getText();
				checkEnd = true;
			}
		}
	}

	static Tokenizer tokenizer;
}
