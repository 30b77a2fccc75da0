package com.ti.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Serves one client of the OpenFileSocketListener: reads the path of the file to open
 * (one line, UTF-8) and passes it on to the listener's OpenFileListeners.
 */
public class ClientThread extends Thread {
	private static final Logger LOG = Logger.getInstance(ClientThread.class);
	private Socket m_socket;
	private OpenFileSocketListener m_server;

	public ClientThread(Socket socket, OpenFileSocketListener server) {
		m_socket = socket;
		m_server = server;
	}

	public void run() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(m_socket.getInputStream(), StandardCharsets.UTF_8));
			// Only the first line is read; a client that closes without sending one gives null,
			// and nothing is fired.
			String filePath = in.readLine();
			if (filePath != null && filePath.length() > 0)
				m_server.fireNotification(filePath);
		}
		catch (IOException e) {
			LOG.error("Could not read the file to open", e);
		}
		finally {
			try {
				// The socket is closed in every case; a failure while closing is ignored.
				m_socket.close();
			}
			catch (IOException e) {
			}
		}
	}
}
