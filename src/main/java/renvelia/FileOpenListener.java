package renvelia;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import renvelia.command.OpenFileCommand;

import qarbon.common.exception.QExceptionManager;

public class FileOpenListener implements Runnable {

	public static final String commandPrefix	= "";

	protected int port;

	protected boolean running;

	FileOpenListener(int port) {
		this.port = port;
	}

	@Override
	public void run() {

		boolean test = QMainApp.testMode;

		running = true;

		try {
			ServerSocket serverSocket = new ServerSocket(port, 50,
					InetAddress.getLoopbackAddress());

			while (true) {
				if (!running)
					return;

				Socket s = serverSocket.accept();

				BufferedReader rd = new BufferedReader(new InputStreamReader(
						s.getInputStream()));
				try {
					String line = rd.readLine();

					if (test) {
						return;
					}

					if ((line != null || test) && line.indexOf(decodeString(commandPrefix)) == 0) {
						String path = line.substring(
								decodeString(commandPrefix).length(), line.length());

						OpenFileCommand.instance.loadFile(new File(path));
					}
				} catch (IOException ioe) {
					QExceptionManager.getInstance().handle(ioe);
				}

				if (test) {
					break;
				}
			}
		} catch (IOException ioe) {
			QExceptionManager.getInstance().handle(ioe);
		}
	}

	public void stop() {
		this.running = false;
	}
	
	private static String decodeString(String enc)
	{
		char[] chars = enc.toCharArray();
		int len = chars.length;
		
		for(int i=0; i<len; i++)
			chars[i] ^= (i % 5 == 0 ? 0x6D : (i % 5 == 1 ? 0x14 : 
				(i % 5 == 2 ? 0x27 : (i % 5 == 3 ? 0x7D : 0x19))));
		
		return new String(chars);
	}
}
