package renvelia.document;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Test;

import qarbon.common.exception.QExceptionManager;

public class XmlStateWriterTest {

	private final List<Object> reported = new ArrayList<Object>();

	private final AppenderSkeleton errors = new AppenderSkeleton() {
		protected void append(LoggingEvent event) {
			reported.add(event.getThrowableInformation().getThrowable());
		}

		public void close() {
		}

		public boolean requiresLayout() {
			return false;
		}
	};

	/** The error is also shown in a box: close it. */
	@After
	public void closeTheErrorBox() throws Exception {
		Logger.getLogger(QExceptionManager.class).removeAppender(errors);
		TestApplication.closeErrorBoxes();
	}

	@Test
	public void aWriteThatFailsIsReported() {
		final IOException diskFull = new IOException("disk full");
		Logger.getLogger(QExceptionManager.class).addAppender(errors);
		Hashtable table = new Hashtable();
		table.put("title", "Tour");
		new XmlStateWriter(new Writer() {
			public void write(char[] buffer, int offset, int length) throws IOException {
				throw diskFull;
			}

			public void flush() {
			}

			public void close() {
			}
		}).writeTable(table);
		assertEquals(diskFull, reported.get(0));
	}
}
