package renvelia.component;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import javax.swing.JTextArea;

import org.junit.Test;

/** What is printed to the console panel's standard output, whatever its type, shows in its text area. */
public class ConsoleStreamTest {

	@Test
	public void numbersAndFormattedTextReachTheTextArea() {
		JTextArea area = new JTextArea();
		ConsoleStream out = new ConsoleStream(null, area, new ByteArrayOutputStream());

		out.print(42);
		out.print(' ');
		out.printf("%d%%", 7);
		out.println("!");

		assertEquals("42 7%!\n", area.getText());
	}
}
