package unnamed;

import de.telnetec.geometry.PGElement;

import java.awt.Frame;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * The views of one document (App.view): it relays redraws to all of its ports and holds the
 * colours they share.
 */
public class ViewManager {
	public App app;
	public Vector ports = new Vector();
	public ColorTable colors = new ColorTable();
	public boolean extended = false;
	// the construction file shown, for the window title
	public String fileName;

	public ViewManager(App app) {
		this.app = app;
	}

	/** In extended display mode the inspector offers line and point controls for every flat. */
	public boolean isExtended() {
		return extended;
	}

	/** The view that has the keyboard focus, else the first one; null when there is none. */
	public CinderellaPort currentPort() {
		// The focus is looked up on every call, so the answer follows whichever view the user last
		// focused.
		for (int i = 0; i < ports.size(); i++)
			if (((CinderellaPort) ports.elementAt(i)).hasFocus())
				return (CinderellaPort) ports.elementAt(i);
		return ports.isEmpty() ? null : (CinderellaPort) ports.elementAt(0);
	}

	public void invalidate() {
		for (int i = 0; i < ports.size(); i++)
			((CinderellaPort) ports.elementAt(i)).invalidate();
	}

	public void repaint() {
		for (int i = 0; i < ports.size(); i++)
			((CinderellaPort) ports.elementAt(i)).repaint();
	}

	public void redraw() {
		// Views are invalidated before they repaint, so the repaint draws from fresh state.
		invalidate();
		repaint();
	}

	// a redraw under the names the construction tools use

	public void refresh() {
		redraw();
	}

	public void repaintAll() {
		redraw();
	}

	/** Recomputes what the views draw from the construction, the loci included. */
	public void recompute() {
		// Nothing is redrawn here; call redraw to show the result.
		app.construction.updateAllLoci();
	}

	/** Moves e to drawing plane plane (planes are drawn in increasing order). */
	public void setPlane(PGElement e, int plane) {
		e.getAppearance().setPlane(plane);
		// Redrawn at once, since the drawing order changes in every view.
		redraw();
	}

	/** The views drop the drawables of the construction shown so far. */
	public void clearView() {
		for (int i = 0; i < ports.size(); i++)
			((CinderellaPort) ports.elementAt(i)).clear();
	}

	/** The views make and update the drawables of the construction now. */
	public void refreshView() {
		for (int i = 0; i < ports.size(); i++)
			((CinderellaPort) ports.elementAt(i)).refreshView();
	}

	/** The views take the settings the construction file kept for them (App.portInfo). */
	public void updateView() {
		for (int i = 0; i < ports.size(); i++)
			((CinderellaPort) ports.elementAt(i)).takeSettings(app.portInfo);
	}

	public void setFileName(String name) {
		fileName = name;
	}

	/** Shows the file name in the title of the window that holds the first view. */
	public void updateTitle() {
		if (ports.size() == 0)
			return;
		// Only the first view's window gets the title; without a file name, the window keeps its
		// title.
		Frame f = WindowUtil.frameOf((CinderellaPort) ports.elementAt(0));
		if (f != null && fileName != null)
			f.setTitle(fileName);
	}

	/**
	 * One applet per view for a page: the document's kernelID, the construction file and the
	 * view's own parameters.
	 */
	public void writeHtml(PrintWriter pw) {
		for (int i = 0; i < ports.size(); i++) {
			CinderellaPort p = (CinderellaPort) ports.elementAt(i);
			// Writes one applet element per view, sized to that view. Every applet gets the same
			// kernelID and construction title.
			pw.println("<applet code     = \"de.telnetec.CindyApplet\"");
			pw.println("        archive = \"cindyrun.jar\"");
			pw.println("        width    = " + p.viewWidth());
			pw.println("        height   = " + p.viewHeight() + ">");
			pw.println("<param  name=kernelID value=\"" + app.kernelId + "\">");
			pw.println("<param  name=filename value=\"" + app.construction.title + "\">");
			p.writeParams(pw);
			// This text sits inside the applet element, so browsers without Java show it instead.
			pw.println(Localizer.translate("enableJava"));
			pw.println("</applet>");
		}
	}
}
