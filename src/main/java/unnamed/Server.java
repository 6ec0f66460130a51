package unnamed;

import java.net.ServerSocket;

/**
 * The server through which other programs steer a document (App.getServer): the socket it
 * listens on. A document in a page runs none; About names the socket of one that runs.
 */
public class Server {

	public ServerSocket socket;

	public ServerSocket getSocket() {
		return socket;
	}
}
