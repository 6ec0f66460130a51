/*
 * Opens a small console window that listens to the app's construction; closing it removes the
 * listener before hiding and disposing of the window. The no-argument constructor leaves app to be
 * set later, and perform needs it set.
 */
package de.telnetec.actions;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import unnamed.Action;
import unnamed.App;
import unnamed.CinderellaPort;
import unnamed.ConsoleWindow;

public class OpenConsole extends Action {

	public OpenConsole() {
		super();
	}

	public OpenConsole(App app) {
		super();
		this.app = app;
	}

	public void perform(CinderellaPort view) {

		final ConsoleWindow consoleWindow = new ConsoleWindow();
		consoleWindow.setSize(200, 80);
		app.construction.addListener(consoleWindow);
		consoleWindow.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				getApp().construction.removeListener(consoleWindow);
				((Window)we.getSource()).setVisible(false);
				((Window)we.getSource()).dispose();
			}
		});

		consoleWindow.show();
	}
}
