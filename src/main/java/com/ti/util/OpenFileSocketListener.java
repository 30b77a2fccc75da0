package com.ti.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A socket based server that listens for incoming requests to open emulation files
 */
public class OpenFileSocketListener extends Thread {
	// Internal variables
	private volatile boolean listening = true;
	private ServerSocket serverSocket = null;
	private int port = -1;
	private int timeout = 3000;
	
	// Internal objects
	private List m_listenerList = null;
	
    private static final Logger LOG =
        Logger.getInstance(OpenFileSocketListener.class);

	public OpenFileSocketListener(int portNumber) {
		port = portNumber;
	}

	public void run() {
		try {
			// Bound to the loopback address only. A backlog of 0 lets the platform pick its
			// default queue length.
			serverSocket = new ServerSocket(port, 0, InetAddress.getByName("localhost"));
			// accept returns every 3 seconds so the loop rechecks listening.
			// setKeepListening(false) takes effect within that time.
			serverSocket.setSoTimeout(timeout);

			while (listening) {
				try {
					// Handle the incoming client on this thread
					ClientThread ct = new ClientThread(serverSocket.accept(), this);
					// run is called directly, so clients are served one at a time on this thread.
					// The next accept waits until the current client finishes.
					ct.run();
				}
				catch (SocketTimeoutException e) {
					// It's OK if the accept times out, just keep looping
				}
			}

			// After stop listening, close the socket
			serverSocket.close();
		}
		catch (IOException e) {
			// Any I/O failure, including failing to bind the port, ends this thread.
			LOG.error("Could not listen on port:" + port);
		}
	}

	public void setKeepListening(boolean flag) {
		listening = flag;
	}

	public void addListener(OpenFileListener ofl) {
        if (null == m_listenerList) { 
        	m_listenerList = new LinkedList();
        }
        m_listenerList.add(ofl);
    }

    public void removeListener(OpenFileListener ofl) { 
        if (null == m_listenerList) {
        	return;
        }
        m_listenerList.remove(ofl);
    }

	public void fireNotification(String filePath) {
		if (null == m_listenerList) {
			return;
		}
		Iterator it = m_listenerList.iterator();
		while(it.hasNext()) {
			((OpenFileListener)it.next()).openRequested(filePath);
		}
	}
}
