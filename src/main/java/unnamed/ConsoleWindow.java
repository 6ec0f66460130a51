package unnamed;

import java.awt.Frame;
import java.awt.TextArea;

/**
 * Small window that lists what the construction announces (OpenConsole registers it with the
 * construction): each relation found between elements, one a line.
 */
public class ConsoleWindow extends Frame implements StepListener {

	/**
	 * Zero rows and columns leave the size to the frame's layout.
	 */
	public TextArea text = new TextArea("", 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);

	public ConsoleWindow() {
		super(Localizer.translate("consoleTitle"));
		// Read only: the window only shows announcements.
		text.setEditable(false);
		add("Center", text);
	}

	public void stepChanged(StepChangedEvent e) {
		// One line for each step, written by its toString and ended with the platform line
		// separator.
		text.append(e.getStep() + System.getProperty("line.separator"));
	}
}
