/*
 * Bundles a socket with its reader and writer; create returns null unless all three are non-null,
 * so callers must check the result before using the connection.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * a client connection with a socket, reader and writer
 *
 */
public class ClientConnection {
	public static Log logger = Log.getLogger("cinderella.comm.bundle");

	public PrintWriter writer = null;

	public BufferedReader reader = null;

	public Socket socket = null;

	private ClientConnection(Socket sock, BufferedReader in, PrintWriter out) {
		socket = sock;
		reader = in;
		writer = out;
	}

	public static ClientConnection create(Socket sock, BufferedReader in, PrintWriter out) {
		ClientConnection conn = null;

		if (sock != null && in != null && out != null) {
			conn = new ClientConnection(sock, in, out);
		}

		return conn;
	}

}
