package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The remote-control server of a document (App.getServer): it listens on this machine only
 * (loopback), on the port of the setting cinderella.server.port, and serves each client that
 * connects with its own ClientThread on the document.
 */
public class Server extends Thread {

	public static final Log log = Log.getLogger("cinderella.comm.server");

	public ServerSocket socket;
	public SessionContext session;
	private int clients = 0;

	public Server(App app, int port) throws IOException {
		super("server on port " + port);
		// Backlog 50, bound to the loopback address, so only this machine can connect.
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		session = new SessionContext(app);
		// A daemon, so the listener does not keep the program running.
		setDaemon(true);
	}

	public ServerSocket getSocket() {
		return socket;
	}

	public void run() {
		while (!socket.isClosed()) {
			try {
				Socket s = socket.accept();
				ClientConnection c = ClientConnection.create(s,
						new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF8")),
						new PrintWriter(new OutputStreamWriter(s.getOutputStream(), "UTF8"), true));
				// Clients are numbered from 1 in the thread name, and all share one session.
				Thread t = new ClientThread("client " + (++clients), c, session);
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// close() makes accept throw. The loop then ends without a warning.
				if (!socket.isClosed())
					log.warn("cannot accept a client", e);
			}
		}
	}

	/** Stops listening; clients already connected stay. */
	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
			log.warn("cannot close the server", e);
		}
	}
}
