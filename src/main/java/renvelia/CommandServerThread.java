package renvelia;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.SwingUtilities;

class CommandServerThread extends Thread {
	private int port;

	public CommandServerThread(int port) {
		super(decodeString(""));
		this.port = port;
	}

	@Override
	public void run() {

		boolean test = QMainApp.testMode;

		ServerSocket serverSocket = null;

		try {
			serverSocket = new ServerSocket(port, 50,
					InetAddress.getLoopbackAddress());

			boolean exit = false;

			while (!exit) {
				Socket s = serverSocket.accept();

				BufferedReader rd = null;

				try {
					if (test) {
						return;
					}

					rd = new BufferedReader(new InputStreamReader(
							s.getInputStream()));

					while (true) {
						String line = rd.readLine();

						if (line == null) {
							if (!test) {
								break;
							}
						} else {
							line = line.trim();

							SingleInstance.getLogger().debug(
									decodeString("") + line);
						}

						String command = null;
						String arg0 = null;

						int spacePosition = line.indexOf(' ');

						if (spacePosition == -1) {
							command = line;
						} else {
							command = line.substring(0, spacePosition);
							arg0 = line.substring(spacePosition + 1, line
									.length());
						}

						SingleInstance.getLogger().debug(
								decodeString("") + command + decodeString("")
										+ arg0);

						if (command.equals(decodeString(""))) {
							exit = true;

							if (!test) {
								break;
							}
						}

						if (command.equals(decodeString(""))) {
							showWindow();

							if (!test) {
								continue;
							}
						}

						if (command.equals(decodeString(""))) {
							exitApp();

							if (!test) {
								continue;
							}
						}

						if (command.equals(decodeString(""))) {
							if (arg0 != null) {
								openFile(arg0);

								if (!test) {
									continue;
								}
							} else {
								continue;
							}
						}

						if (command.equals(decodeString("")) && !test) {
							continue;
						}

						if (command.equals(decodeString(""))) {
							runCommand();
						}

						if (test) {
							break;
						}
					}
				} catch (Exception ex) {
					SingleInstance.getLogger().error(
							decodeString(""), ex); //$NON-NLS-1$
				} finally {
					try {
						if (rd != null) {
							rd.close();
						}
					} catch (Exception ignore) {
					}
				}

				if (test) {
					break;
				}

			}
		} catch (IOException e) {
			e.printStackTrace();

			SingleInstance.getLogger().error(
					decodeString(""), e);
		} finally {
			try {
				if (serverSocket != null) {
					serverSocket.close();
				}
			} catch (Exception ignore) {
			}
		}
	}

	private void showWindow() {
		SwingUtilities.invokeLater(new ShowWindowTask(this));
	}

	private void openFile(String path) {
		SwingUtilities.invokeLater(new OpenFileTask(path));
	}

	private void exitApp() {
		SwingUtilities.invokeLater(new ExitTask(this));
	}

	private void runCommand() {
		SwingUtilities.invokeLater(new ShowSplashTask(this));
	}
	
	private static String decodeString(String text) {
		char[] chars = text.toCharArray();
		int len = chars.length;

		for (int i = 0; i < len; i++) {
			chars[i] ^= (i % 5 == 0 ? 0x31
					: (i % 5 == 1 ? 0x3D : (i % 5 == 2 ? 0x36
							: (i % 5 == 3 ? 0x2D : 0x38))));
		}

		return new String(chars);
	}
}
