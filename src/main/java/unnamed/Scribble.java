package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;

import java.io.PrintWriter;
import java.util.Vector;

/**
 * Hand-drawn strokes kept with an element. geometric strokes follow the element, inWorld tells
 * that the points are world rather than screen coordinates.
 */
public class Scribble {
	public boolean geometric = false;
	public boolean inWorld = false;
	// the element can be picked as a point (ElementCollector)
	public boolean selectable = true;

	// Vectors of OscillatorState, the last one is the stroke being drawn
	public Vector pointLists = new Vector();

	// the flats whose pixels tell a line's strokes which end is their start (none: as drawn)
	public PGFlat startFlat, endFlat;
	// a point's strokes are picked like its dot
	public boolean shared = false;

	// the drawables that show the element, and so its strokes
	public Vector actions = new Vector();

	public Scribble() {
		// There is always at least one stroke, so addPoint can append to the last one.
		pointLists.addElement(new Vector());
	}

	/** The strokes, one PointTransform each, are drawn in place of the drawable a. */
	public void attach(Action a) {
		// An action is listed only once, but each call still makes and installs a new ChildGroup.
		if (!actions.contains(a))
			actions.addElement(a);
		ChildGroup group = new ChildGroup();
		group.model = this;
		group.setTarget(a);
		// Only these three drawable kinds take the group. For any other, the group is set up but
		// not installed.
		if (a instanceof ShapeGroup)
			((ShapeGroup) a).renderer = group;
		else if (a instanceof SegmentLabel)
			((SegmentLabel) a).setAnimator(group);
		else if (a instanceof ConicDrawable)
			((ConicDrawable) a).setDelegate(group);
	}

	public void endStroke() {
		pointLists.addElement(new Vector());
	}

	public void addPoint(OscillatorState p) {
		((Vector) pointLists.lastElement()).addElement(p);
	}

	/**
	 * Writes the script calls that rebuild the strokes on e: setScribble, the points of each
	 * stroke, newStroke between strokes, and geometricScribble.
	 */
	public void write(PrintWriter out, PGElement e) {
		out.println(e + ".setScribble();");
		for (int i = 0; i < pointLists.size(); i++) {
			// Strokes are separated by newStroke, with none before the first.
			if (i > 0)
				out.println(e + ".newStroke();");
			Vector stroke = (Vector) pointLists.elementAt(i);
			for (int j = 0; j < stroke.size(); j++) {
				OscillatorState p = (OscillatorState) stroke.elementAt(j);
				// Only getXPos and getYPos of each point are written.
				out.println(e + ".addScribblePoint(" + p.getXPos() + "," + p.getYPos() + ");");
			}
		}
		if (geometric)
			out.println(e + ".geometricScribble();");
	}
}
