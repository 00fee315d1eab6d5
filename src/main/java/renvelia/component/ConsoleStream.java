/*
 * A PrintStream that appends println(String) text and raw byte writes directly to a text area
 * instead of the wrapped output stream.
 */
package renvelia.component;

import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JTextArea;

/**
 * 控制台输出流。
 */
class ConsoleStream extends PrintStream
{
	/** 文本区域。 */
	private JTextArea textArea;
	
	/** 拥有者。 */
	private final ConsolePanel owner;

	//////////////////////////////////////////////////////////////////////////

	/**
	 * 构造函数。
	 */
	public ConsoleStream(ConsolePanel owner,JTextArea textArea,OutputStream os)
	{
		super(os);
		
		this.owner=owner;
		this.textArea=textArea;
	}

	/**
	 * 输入文本。
	 */
	@Override
	public void println(String s)
	{
		// Appends a newline itself, because this override does not go through the stream's own
		// line handling.
		textArea.append(s+"\n");
	}

	/**
	 * 输出其余的打印内容。
	 */
	@Override
	public void write(byte[] buf,int off,int len)
	{
		// The bytes are turned into text with the platform default charset before being appended.
		textArea.append(new String(buf,off,len));
	}
}
