package unnamed;

import de.telnetec.geometry.PGElement;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * Hand-drawn strokes kept with an element. geometric strokes follow the element, inWorld tells
 * that the points are world rather than screen coordinates.
 */
public class ElementFlags {
	public boolean geometric = false;
	public boolean inWorld = false;
	// the element can be picked as a point (ElementCollector)
	public boolean selectable = true;

	// Vectors of OscillatorState, the last one is the stroke being drawn
	public Vector strokes = new Vector();

	// the drawables that show the element, and so its strokes
	public Vector actions = new Vector();

	public ElementFlags() {
		strokes.addElement(new Vector());
	}

	public void attach(Action a) {
		if (!actions.contains(a))
			actions.addElement(a);
	}

	public void endStroke() {
		strokes.addElement(new Vector());
	}

	public void addPoint(OscillatorState p) {
		((Vector) strokes.lastElement()).addElement(p);
	}

	/**
	 * Writes the script calls that rebuild the strokes on e: setScribble, the points of each
	 * stroke, newStroke between strokes, and geometricScribble.
	 */
	public void write(PrintWriter out, PGElement e) {
		out.println(e + ".setScribble();");
		for (int i = 0; i < strokes.size(); i++) {
			if (i > 0)
				out.println(e + ".newStroke();");
			Vector stroke = (Vector) strokes.elementAt(i);
			for (int j = 0; j < stroke.size(); j++) {
				OscillatorState p = (OscillatorState) stroke.elementAt(j);
				out.println(e + ".addScribblePoint(" + p.getXPos() + "," + p.getYPos() + ");");
			}
		}
		if (geometric)
			out.println(e + ".geometricScribble();");
	}
}
