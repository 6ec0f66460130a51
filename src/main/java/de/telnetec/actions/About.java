/*
 * Builds the about dialog on a new thread so the action returns at once. The message joins the
 * translated text, the version and the free heap after a requested garbage collection, separated
 * by |. When the app has a server with a socket, the socket's port and address are appended.
 */
package de.telnetec.actions;

import unnamed.Action;
import unnamed.App;
import unnamed.CinderellaPort;
import unnamed.DialogHelper;
import unnamed.Localizer;

public class About extends Action {

	public void perform(CinderellaPort view) {
		new Thread() {
			public void run() {
				showAboutDialog();
			}
		}
		.start();
	}

	private void showAboutDialog() {
		StringBuffer message = new StringBuffer(Localizer.translate("aboutMessageDemo"));
		message.append("|Version: ");
		message.append(App.version);
		message.append("|");

		// Collection is requested first so the free-memory figure is taken after unreachable
		// objects may have been reclaimed.
		java.lang.Runtime.getRuntime().gc();
		message.append("Free Memory: ");

		message.append(java.lang.Runtime.getRuntime().freeMemory());
		message.append(" bytes.");

		java.net.ServerSocket socket = null;

		if (app.getServer() != null)
			socket = app.getServer().getSocket();

		if (socket != null) {
			message.append("|Running as server on port ");
			message.append(socket.getLocalPort());
			message.append(" on IP ");
			message.append((socket.getInetAddress()).toString());
		}

		DialogHelper.showMessage("aboutTitleDemo", message.toString());
	}
}
