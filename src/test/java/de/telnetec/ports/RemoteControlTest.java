/*
 * Runs the remote-control protocol against a live server over a loopback socket. The first test
 * passes a free port through a system property so the applet's server listens there. It then moves
 * point A and reads the whole construction back with sync. The second test starts a server on a
 * builder's app, replaces and appends construction text, checks rsync, then locks the program and
 * expects no answer. connect must run before sync, which uses the reader and writer it sets.
 */
package de.telnetec.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.telnetec.CindyApplet;
import de.telnetec.geometry.Builder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

import org.junit.Test;

import unnamed.App;
import unnamed.Kernel;
import unnamed.Server;

/**
 * The remote-control protocol through a real socket on this machine (loopback). Needs a display
 * for the page.
 */
public class RemoteControlTest {

	private Socket socket;
	private BufferedReader in;
	private PrintWriter out;

	private void connect(int port) throws Exception {
		socket = new Socket(InetAddress.getLoopbackAddress(), port);
		// A five-second read timeout makes a missing answer fail the test instead of hanging it.
		socket.setSoTimeout(5000);
		in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF8"));
		// Autoflush sends each println to the server at once.
		out = new PrintWriter(socket.getOutputStream(), true);
	}

	/** Sends sync and returns the construction of the answer. */
	private String sync() throws Exception {
		out.println("sync");
		assertEquals("construction", in.readLine());
		StringBuffer b = new StringBuffer();
		for (String l = in.readLine(); !l.equals("end construction"); l = in.readLine())
			b.append(l).append('\n');
		return b.toString();
	}

	private static Kernel xy(App app, String label) {
		return Builder.xy(app.construction.findElement(label));
	}

	@Test
	public void aClientMovesAPointAndSyncAnswersTheConstruction() throws Exception {
		// Port 0 lets the system pick a free port; closing the socket frees that number for the
		// applet's server.
		ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = free.getLocalPort();
		free.close();
		System.setProperty("cinderella.server.port", "" + port);
		CindyApplet applet = null;
		try {
			Object host = AppletStartTest.open("circuit.html");
			applet = AppletStartTest.applet(host);
			assertTrue(applet.kernel.getServer().getSocket().getInetAddress().isLoopbackAddress());
			connect(port);
			// Six numbers follow the label; the checks below expect them to put A at x 2, y -4.
			out.println("move\nA\n2\n0\n-4\n0\n1\n0");
			String construction = sync();
			assertEquals(2, xy(applet.kernel, "A").xRe, 1e-9);
			assertEquals(-4, xy(applet.kernel, "A").yRe, 1e-9);
			assertTrue(construction, construction.indexOf("\"L\":=LogicButton(\"T\");") > 0);
		} finally {
			// Clearing the property keeps it from reaching later applets, and closing the server
			// frees the port.
			System.clearProperty("cinderella.server.port");
			if (applet != null) {
				applet.kernel.getServer().close();
				applet.destroy();
			}
		}
	}

	@Test
	public void constructionsAreReplacedAppendedAndALockedOneTakesNoCommand() throws Exception {
		Builder b = new Builder();
		b.point(1, 1);
		// Port 0 again; the test reads the chosen port back from the server's socket.
		Server server = new Server(b.app, 0);
		server.start();
		try {
			connect(server.getSocket().getLocalPort());
			// cons: the construction read replaces the one there; appe adds to it
			out.println("cons\n\"P\":=FreePoint([3,4,1]);\n\"Q\":=FreePoint([5,6,1]);\nend");
			out.println("appe\n\"g\":=Join(\"P\",\"Q\");\nend");
			String construction = sync();
			// Three elements are P, Q and g: cons replaced the point made by b.point(1, 1).
			assertEquals(3, b.program.elements.size());
			assertTrue(construction, construction.indexOf("\"g\":=Join(\"P\",\"Q\");") > 0);
			assertEquals(3, xy(b.app, "P").xRe, 1e-9);

			// rsync asks the client for its construction
			out.println("rsync");
			assertEquals("sync", in.readLine());

			// a locked construction drops the command; its lines come as unknown commands
			b.program.locked = true;
			out.println("move\nP\n0\n0\n0\n0\n1\n0\nrsync");
			// No answer is expected here, so either a timeout or the stream's end passes the test.
			socket.setSoTimeout(1000);
			try {
				assertNull(in.readLine());
			} catch (SocketTimeoutException e) {
			}
			// P still at x 3 shows the move was dropped.
			assertEquals(3, xy(b.app, "P").xRe, 1e-9);
		} finally {
			server.close();
		}
	}
}
