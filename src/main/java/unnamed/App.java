package unnamed;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.animations.Simulation;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Program;

import java.util.Vector;

/**
 * The document: its construction (the Program), its views and settings. Elements enter and
 * leave the construction through addElement and removeElement.
 */
public class App {

	private static Settings properties = new Settings();

	// elements are read as files of older versions wrote them
	public static boolean compatibilityMode = false;
	// loci take part in the incidence and equality tests
	public static boolean incidenceTests = true;
	public static boolean noGui = false;

	public Program construction;
	public ViewManager view;
	public AppearanceSettings settings;
	public Interaction interaction;
	public ExportContext exporter;
	public LabelManager labelManager;
	public LogicManager logicManager;
	public Simulation simulation = new Simulation();
	public UndoHistory undoManager = new UndoHistory();

	// a new point is moved onto a free element that accepts it
	public boolean autoPlace = false;

	private Geometry geometry = Geometry.EUCLIDEAN;

	public App() {
		view = new ViewManager(this);
		settings = new AppearanceSettings();
		settings.setCanvas(this);
		construction = new Program();
		construction.setDocument(this);
	}

	/** The settings store shared by all documents. */
	public static Settings getInstance() {
		return properties;
	}

	public Geometry getGeometry() {
		return geometry;
	}

	/** Gives e this document and the default appearance for its kind. */
	public void register(PGElement e) {
		e.setApp(this);
		e.initAppearance();
	}

	/**
	 * Returns the element the construction keeps: e, or an equal element that was already
	 * there.
	 */
	public PGElement addElement(PGElement e) {
		register(e);
		return construction.addElement(e);
	}

	/** Removes e and, before it, every element that depends on it. */
	public void removeElement(PGElement e) {
		Vector all = (Vector) construction.elements.clone();
		for (int i = all.size() - 1; i >= 0; i--) {
			PGElement f = (PGElement) all.elementAt(i);
			if (f != e && dependsOn(f.algorithm, e))
				construction.removeElement(f);
		}
		construction.removeElement(e);
	}

	private boolean dependsOn(Algorithm a, PGElement e) {
		PGElement[] in = a.getInputs();
		for (int i = 0; i < in.length; i++)
			if (in[i] == e || dependsOn(in[i].algorithm, e))
				return true;
		return false;
	}

	/** A marked element is recomputed with the next recalculateAll. */
	public void markElement(PGElement e) {
		construction.markForUpdate(e);
	}

	/** Recomputes what depends on the free element l after it has moved, then redraws. */
	public void updateLabelable(Labelable l) {
		construction.dispatch(l);
		view.redraw();
	}

	/** Records e as the newest undo step. */
	public void addEdit(UndoableEdit e) {
		undoManager.edits.addElement(e);
	}

	public void movePoint(PGPoint p, Kernel to) {
		construction.moveElement(p.label, to);
	}
}
