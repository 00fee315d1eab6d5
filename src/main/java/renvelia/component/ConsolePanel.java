/*
 * A read-only console panel that receives System.out, plus one lazily built frame that shows it.
 * getInstance creates the single shared panel on first use and redirects standard output to it,
 * and initInstance only forces that step. showFrame builds the frame once around that same
 * instance and shows it on every call. Standard error is redirected only if redirectErr is called
 * separately.
 */
package renvelia.component;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 控制台。
 */
public class ConsolePanel extends JPanel
{
	private static ConsolePanel instance;
	
	private static JFrame frame;
	
	/** 标准输出重定向流。 */
	private ConsoleStream outputStream;

	/** 文本区域。 */
	private JTextArea textArea;

	private static ConsolePanel getInstance()
	{
		if(instance==null)
		{
			instance=new ConsolePanel();
			instance.redirectOut();
		}
		return instance;
	}
	
	public static void initInstance()
	{
		getInstance();
	}

	/**
	 * 显示窗体。
	 */
	public static void showFrame()
	{
		if(frame==null)
		{
			// The frame is created once. Later calls reuse it and only show it again.
			frame=new JFrame(decode(""));
			frame.getContentPane().add(getInstance());
			frame.pack();
		}
		
		frame.show();
	}
	
	//////////////////////////////////////////////////////////////////////////

	/**
	 * 构造函数。
	 */
	public ConsolePanel()
	{
		buildUi();
		
		// Sizes the panel to the 200 by 200 preferred size that buildUi just set.
		setSize(getPreferredSize());
	}

	//////////////////////////////////////////////////////////////////////////

	/**
	 * 重定向输出。
	 */
	public void redirectOut()
	{
		// Each call installs a new ConsoleStream. Its ByteArrayOutputStream is a backing stream
		// that ConsoleStream's overridden writes bypass.
		outputStream=new ConsoleStream(this,textArea,new ByteArrayOutputStream());
		System.setOut(outputStream);
	}

	/**
	 * 重定向错误输出。
	 */
	public void redirectErr()
	{
		PrintStream os=new ConsoleStream(this,textArea,new ByteArrayOutputStream());
		System.setErr(os);
	}
		
	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * 构建用户接口。
	 */
	private void buildUi()
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		textArea=new JTextArea();
		textArea.setEditable(false);
		// The text area is transparent, so the panel's background shows through it.
		textArea.setOpaque(false);
		add(new JScrollPane(textArea));

		setPreferredSize(new Dimension(200,200));
		
		// Header text: a decoded line, today's date in the default locale's format, a newline,
		// then a second decoded line.
		textArea.append(decode(""));
		textArea.append(DateFormat.getDateInstance().format(new Date()));
		textArea.append("\n");
		textArea.append(decode(""));
	}

	/**
	 * Each char is XORed with a five-entry key cycling by index mod 5.
	 */
	private static String decode(String src) {
	    char[] cc = src.toCharArray();
	    int len = cc.length;

	    for (int i = 0; i < len; i++)
	      cc[i] = (char) (cc[i] ^ (new int[] { 103, 97, 122, 121, 105 }[i % 5]));

	    return new String(cc);
	}
	
}
