package renvelia.translation;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;
import java.io.Writer;

import org.junit.Test;

public class UnicodeEscapingWriterTest {

	@Test
	public void charactersWrittenOneByOneOrAsAStringAreEscaped() throws Exception {
		StringWriter text = new StringWriter();
		Writer writer = new UnicodeEscapingWriter(text);
		writer.write("caf\u00e9 \u4e2d");
		writer.write('\u6587');
		writer.flush();
		assertEquals("caf\u00e9 \\u4e2d\\u6587", text.toString());
	}
}
