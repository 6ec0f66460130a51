/*
 * Reads text commands from one client connection on its own thread and applies them to a session
 * model: move updates an element's position, cons and appe load or append a construction, sync and
 * fsync write the construction back, and the rest log or reply. handleLine may read further lines
 * from the same reader, so a command's data lines must follow it directly. The socket is closed
 * once reading fails or the stream ends.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

public class ClientThread extends Thread {
	public static final Log log = Log.getLogger("cinderella.comm.sockethandler");

	public ClientConnection connection;

	public SessionContext model;

	public ClientThread(String name, ClientConnection connection, SessionContext model) {
		super(name);
		this.connection = connection;
		this.model = model;
	}

	public void run() {
		if (connection != null) {
			// The loop starts with an empty line, so unless the state is locked the first pass
			// through handleLine only logs it as an unknown command.
			String line = "";
			while (line != null) {
				handleLine(line, connection);
				try {
					line = connection.reader.readLine();
				}
				catch (IOException e) {
					line = null;
					try {
						connection.reader.close();
					}
					catch (IOException e1) {
						log.error("Cannot close Connection", e1);
					}
					log.error("Connection closed", e);
				}
			}
			// closing the socket closes its streams, for the reader and the writer
			try {
				connection.socket.close();
			}
			catch (IOException e) {
				log.error("Cannot close Connection", e);
			}
		}
	}

	/**
	 * handle a single command line
	 *
	 * @param line
	 * @param conn
	 */
	private void handleLine(String line, ClientConnection conn) {
		// While locked, a command is dropped without reading its data lines, so the run loop later
		// handles those lines as commands of their own.
		if (model.getState().locked) {
			return;
		}

		BufferedReader br = conn.reader;

		if (line.startsWith("move")) {
			log.debug("move");
			try {
				String element = br.readLine();
				// Six lines follow the element name, the real and imaginary parts of x, y and z,
				// in that order.
				double xr = new Double(br.readLine()).doubleValue();
				double xi = new Double(br.readLine()).doubleValue();
				double yr = new Double(br.readLine()).doubleValue();
				double yi = new Double(br.readLine()).doubleValue();
				double zr = new Double(br.readLine()).doubleValue();
				double zi = new Double(br.readLine()).doubleValue();
				model.moveElement(element, new Kernel(xr, xi, yr, yi, zr, zi));
			}
			catch (IOException e) {
				log.warn("malformed command on socket", e);
			}
			catch (NumberFormatException e) {
				log.warn("cannot parse coordinates", e);
			}
			catch (NullPointerException e) {
				// the stream ended before the six coordinates
				log.warn("move command ends early", e);
			}
		} else if (line.startsWith("cons") || line.startsWith("appe")) {
			boolean append = line.startsWith("appe");

			StringBuffer sb = new StringBuffer();
			log.debug("receiving construction");
			line = readNextLine(br);
			// Lines are joined without separators until one starts with end or the stream ends;
			// the collected text is loaded even if no end line arrived.
			while (line != null && !(line.startsWith("end"))) {
				sb.append(line);
				line = readNextLine(br);
			}
			if (append) {
				model.appendConstruction(new StringReader(sb.toString()));
			} else {
				model.loadConstruction(new StringReader(sb.toString()));
			}
		} else if (line.startsWith("sync")) {
			conn.writer.println("construction");
			model.writeConstruction(conn.writer);
			conn.writer.println("end construction");
		} else if (line.startsWith("fsync")) {
			conn.writer.println("construction");
			model.writeConstruction(conn.writer);
			conn.writer.println("end construction");
		} else if (line.startsWith("rsync")) {
			log.debug("receiveSync");
			conn.writer.println("sync");
		} else if (line.startsWith("Hi")) {
			log.info("received Hi from server:");
			log.info(line);
		} else if (line.startsWith("mess")) {
			line = readNextLine(br);
			model.showMessage(line);
		} else {
			log.warn("unknown command on socket:");
			log.warn(line);
		}
	}

	private String readNextLine(BufferedReader reader) {
		String line = null;
		try {
			line = reader.readLine();
			log.debug(line);
		}
		catch (IOException e) {
			log.warn("construction does not end", e);
		}
		return line;
	}
}
