package unnamed;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * What writing a document needs beside the construction: the behaviours and levels of its
 * simulation (behaviours refer to each other by their index in behaviors), the writer, and the
 * views shown with it.
 */
public class ExportContext {
	public App app;
	public Vector behaviors;
	public Vector[] levels;
	public PrintWriter writer;
	public CinderellaPort mainView;
	public CinderellaPort auxView;

	public ExportContext(App app) {
		this.app = app;
		// Holds the simulation's own vectors, so later changes there show here.
		behaviors = app.simulation.behaviors;
		levels = app.simulation.levels;
	}

	public void flush() {
		// Without a writer there is nothing to flush.
		if (writer != null)
			writer.flush();
	}
}
