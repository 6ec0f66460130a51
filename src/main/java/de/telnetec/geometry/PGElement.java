package de.telnetec.geometry;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.math.Complex;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.ArrowType;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Vector;

import unnamed.UpdateCallback;
import unnamed.BoolFlag;
import unnamed.CinderellaPort;
import unnamed.Labelable;
import unnamed.BehaviorRegistry;
import unnamed.Serializer;
import unnamed.ColorTable;
import unnamed.PolygonElement;
import unnamed.GlyphElement;
import unnamed.OscillatorState;
import unnamed.Scribble;
import unnamed.Kernel;
import unnamed.ArrowElement;
import unnamed.App;
import unnamed.Log;
import unnamed.ColorIndex;
import unnamed.Behavior;
import unnamed.Inspectable;
import unnamed.SemiFreeAlgorithm;

/**
 * Base class of program elements. setApp must run before save, initAppearance or setMarked,
 * because they use app.
 */
public abstract class PGElement implements Inspectable {

	private static String typeName = "PGElement";

	public static final Log log = Log.getLogger("cinderella.PGElement");

	/*
	 * Flag
	 */

	public boolean shown = true;
	public boolean defined = true;
	public boolean ignoredFlag = false;
	public boolean marked = false;
	public boolean locked = false;
	public boolean drawTrace = false;

	public boolean highlighted = false;
	public boolean selectedFlag = false;

	public boolean coordsSuppressed = false;

	public boolean valid = true;

	// context
	public transient Program program;
	public transient App app;

	// behaviors
	public transient Behavior behavior;

	public Appearance appearance;

	public boolean isDrawTrace() {
		return drawTrace;
	}

	public void setDrawTrace(boolean b) {
		drawTrace = b;
	}

	public boolean isShownTrace() {
		return shownTrace;
	}

	private boolean reserved = false;

	public boolean isReserved() {
		return reserved;
	}

	public void setReserved(boolean b) {
		this.reserved = b;
	}

	/**
	 * An element counts as free when its algorithm is Labelable and it is not pinned (no
	 * appearance also counts as not pinned), or when a semi-free algorithm reports itself free.
	 */
	public boolean isIndependent() {

		return ((algorithm instanceof Labelable) && ((appearance == null) || !appearance.pinned))
				|| ((algorithm instanceof SemiFreeAlgorithm) && ((SemiFreeAlgorithm) algorithm)
						.isFree());
	}

	/**
	 * The quoted label is the object name at the start of every line writeCommands produces; a
	 * null label gives the bare text null.
	 */
	public String toString() {
		if (label == null)
			return "null";
		return "\"" + label + "\"";
	}

	public String getLabelText() {
		if (label == null)
			return "_";
		return label;
	}

	public String getDisplayName() {
		return "_";
	}

	public String getIndexedName(int i) {
		return "_";
	}

	public boolean isDegenerate() {
		return false;
	}

	public UpdateCallback appearanceCallback =
	new UpdateCallback() {
		// Does nothing until setApp has given it an App as context.
		public void run() {
			if (context == null)
				return;
			if (!(context instanceof App))
				return;

			((App) context).view.invalidate();
			((App) context).view.repaint();
		}
	};

	public int planeIndex;

	// moves the bound element to its plane index
	public UpdateCallback planeCallback =
	new UpdateCallback() {
		public PGElement target;

		// Needs both a bound target and that target's appearance before the plane is moved.
		public void run() {
			if (context == null)
				return;
			if (!(context instanceof App))
				return;

			if (target == null)
				return;
			if (target.appearance == null)
				return;

			int i = target.planeIndex;
			app.view.setPlane(target, i);
			((App) context).view.repaint();
		}

		public void bind(Object x) {
			target = (PGElement) x;
		}

	};

	/**
	 * Binds both callbacks to the app and binds planeCallback to this element, so planeCallback
	 * acts on this element's planeIndex.
	 */
	public void setApp(App app) {
		this.app = app;

		program = app.construction;
		appearanceCallback.setContext(this.app);
		planeCallback.setContext(this.app);
		planeCallback.bind(this);

	}

	public App getApp() {
		return app;
	}

	public void setAppearance(Appearance a) {
		appearance = a;
	}

	public Appearance getAppearance() {
		return appearance;
	}

	/**
	 * Needs app.styles. An arrow type is created only for ArrowElement instances, and the lock
	 * follows whether render mode is active.
	 */
	public void initAppearance() {

		appearance = app.settings.getAppearance(this);

		if (this instanceof ArrowElement) {
			arrowType = app.settings.getArrowType();

		}

		appearance.locked = app.settings.renderActive.value;

	}

	public boolean isTraceable() {
		return false;
	}

	/**
	 * Only marking notifies the app; unmarking does not, and toggleMarked never notifies.
	 */
	public void setMarked(boolean b) {
		marked = b;

		if (isMarked())
			app.markElement(this);
	}

	public boolean isMarked() {
		return marked;

	}

	public void toggleMarked() {
		marked = !marked;
	}

	public String getTypeCode() {
		return "E";
	}

	public BoolFlag behaviorFlag = new BoolFlag();

	/**
	 * A null store does nothing. Both pickers are reset before anything is registered, and the
	 * algorithm and behaviors add their own entries only when present.
	 */
	public void save(BehaviorRegistry store) {
		if (store == null)
			return;

		behaviorFlag.set(false);

		BehaviorRegistry.traceInfoPicker.reset();

		BehaviorRegistry.traceLengthPicker.reset();

		app.construction.elements.indexOf(this);

		store.addEntry(this, BehaviorRegistry.nameEntry, typeName);

		store.addController(this, BehaviorRegistry.traceLengthPicker, this, "Label",
				null, typeName);

		if (algorithm != null)
			algorithm.save(store, this);

		if (behavior != null)
			behavior.save(store);

	}

	public void restore(BehaviorRegistry store) {
	}

	public boolean isPointLike() {
		return false;
	}

	/**
	 * Exact String match; an empty tag list gives false. Every entry must be a String, or the cast
	 * fails.
	 */
	public boolean hasTag(String tag) {
		for (int i = 0; i < tags.size(); i++) {
			String s = (String) tags.elementAt(i);
			if (s.equals(tag))
				return true;
		}
		return false;
	}

	// Graph
	public transient Vector tags = new Vector();
	public transient Vector spare = new Vector();

	public transient Vector children = new Vector();

	public GlyphElement glyph = null;

	public PGLogic parentLogic = null;
	public PGLogic logic = null;
	// the logic element that blocks this element's behaviour (DefineBlocker)
	public PGElement influencer;

	public boolean forced = false;

	public int sortIndex = -1;

	public String label = null;

	public Algorithm algorithm;

	public Kernel getPosition(AbstractDockablePG p) {
		return null;
	}

	public void placeDockable(AbstractDockablePG p, CinderellaPort j, int x,
			int y, Kernel position) {
	}

	public boolean isOnLocus(PGElement e) {
		return false;
	}

	public boolean isInteractive() {
		return false;
	}

	public boolean isOn(PGElement e) {
		return false;
	}

	public boolean isCoincident(PGElement e) {
		return false;
	}

	public boolean updateFlag() {
		return true;
	}

	// points and logic elements compute shown here
	public void updateVisibility() {
	}

	// recomputes what the element derives itself (a locus its samples)
	public void refresh() {
	}

	public void readFrom(Serializer s) {
	}

	public void writeTo(Serializer s) {
	}

	public Color getColor(ColorTable layers) {
		return getColor(layers, appearance);
	}

	public Color getColor(ColorTable layers, Appearance appearance) {
		return layers.getColor(appearance.layer, appearance.visibility);
	}

	public Color getFillColor(ColorTable layers, Appearance appearance) {
		return layers.getColor(appearance.size, appearance.visibility);
	}

	/**
	 * Visibility 0 is raised to 1, so even a hidden element gets a color from its layer.
	 */
	public Color getVisibleColor(ColorTable layers, Appearance appearance) {
		int intensity = appearance.visibility;
		if (intensity == 0)
			intensity = 1;
		return layers.getColor(appearance.layer, intensity);
	}

	/**
	 * Only real parts are used, truncated to int; for example, a color of 4.7+2i becomes 4. The
	 * plane is always 32, and the returned text is the new appearance.
	 */
	public String setAppearance(Complex ccolor, Complex cpointstyle,
			Complex clinestyle, Complex cclipped, Complex csize,
			Complex cvisibility, Boolean bshowlabel, Boolean bpinned) {

		// in compatibility mode conics are not clipped and polygon colors are remapped
		if (App.compatibilityMode) {
			if (this instanceof PGConic) {
				cclipped = Complex.ZERO;
			}

			if (this instanceof PolygonElement) {
				// The color's real part is used directly as an index and must be within legacyMap.
				int sx = (int) ccolor.real;
				ccolor = new Complex(ColorIndex.legacyMap[sx]);
			}

		}

		appearance = new Appearance((int) ccolor.real, (int) cpointstyle.real,
				(int) clinestyle.real, (int) cclipped.real, (int) csize.real,
				(int) cvisibility.real, bshowlabel.booleanValue(), bpinned
						.booleanValue(), 32);

		return appearance.toString();

	}

	public ArrowType arrowType;

	private int traceLimit = 100;

	private int traceStep = 1;

	private double traceScale = 1.0;

	public double getTraceScale() {
		return traceScale;
	}

	public int getTraceLimit() {
		return traceLimit;
	}

	public int getTraceStep() {
		return traceStep;
	}

	public boolean shownTrace=false;

	public String colorSchemeName = "ColCont";

	public void suppressCoords() {
		coordsSuppressed = true;
	}

	/**
	 * When parentLogic is set, its state decides validity. Otherwise the element is valid only if
	 * its algorithm is valid and every non-null input is valid, so inputs must be updated first.
	 */
	public void updateValidity() {
		if (parentLogic != null) {
			valid = parentLogic.state.valid;
		} else {
			valid = algorithm.isValid();

			PGElement[] prev = algorithm.getInputs();
			for (int i = 0; i < prev.length; i++) {
				if (prev[i] != null)
					valid &= prev[i].valid;
			}
		}
	}

	public boolean isValid() {
		return valid;
	}

	public void setScribble() {
		scribble = new Scribble();
		((Scribble) scribble).geometric = true;
	}

	public void newStroke() {
		if (scribble instanceof Scribble) {
			((Scribble) scribble).endStroke();
		}
	}

	public void geometricScribble() {
		if (scribble instanceof Scribble) {
			((Scribble) scribble).geometric = true;
		}

	}

	/**
	 * Only the real parts of r and i are kept. The point is dropped unless setScribble has created
	 * the Scribble.
	 */
	public void addScribblePoint(Complex r, Complex i) {
		OscillatorState point = new OscillatorState(r.real, i.real);

		if (scribble instanceof Scribble) {
			((Scribble) scribble).addPoint(point);
		}
	}

	public void writeExtra(PrintWriter out) {
		// do nothing
	}

	public transient Object scribble;

	public String dataTag = "DATA";

	public void setAlgData(String tag, Complex v) {
		algorithm.readField(tag, v);
	}

	public void renderOn() {
		if (appearance != null)
			appearance.locked = true;
	}

	/** Script entry: the element draws its trace. */
	public void traceOn() {
		drawTrace = true;
	}

	/** Script entry: length, step and scale of the trace, as writeCommands writes them. */
	public void traceParam(Complex limit, Complex step, Complex scale) {
		traceLimit = (int) limit.real;
		traceStep = (int) step.real;
		traceScale = scale.real;
	}

	/** Script entry: moves the element to drawing plane n. */
	public void setPlane(Complex n) {
		planeIndex = (int) n.real;
		appearance.setPlane(planeIndex);
	}

	/**
	 * Every line starts with the quoted label. Appearance is written first, then optional
	 * suppression, trace, render, locus and plane lines, in that order.
	 */
	public void writeCommands(PrintWriter out) {

		StringBuffer buf = new StringBuffer();
		buf.append(this);
		buf.append(".setAppearance");
		buf.append(appearance);
		buf.append(";");
		out.println(buf);


		if (coordsSuppressed) {
			buf = new StringBuffer();
			buf.append(this);
			buf.append(".suppressCoords();");
			out.println(buf);
		}

		if (drawTrace) {
			buf = new StringBuffer();
			buf.append(this);
			buf.append(".traceOn();");
			out.println(buf);

			buf = new StringBuffer();
			buf.append(this);
			buf.append(".traceParam(");

			buf.append(traceLimit);
			buf.append(",");
			buf.append(traceStep);
			buf.append(",");
			buf.append(traceScale);

			buf.append(");");
			out.println(buf);
		}

		if ((appearance != null) && appearance.locked) {
			out.println(this + ".renderOn();");
			if (scribble instanceof Scribble) {
				((Scribble) scribble).write(out, this);
			}
		}

		// Locus drafting lines are written only when the locus's appearance is hidden.
		if ((appearance != null) && this instanceof PGLocus
				&& appearance.hidden) {
			out.println(this + ".renderLociOn();");
			out.println(this + ".setDraftingPoints("
					+ ((PGLocus) this).getStepCount() + ");");
		}

		// only planes other than 32, the one setAppearance uses, are written
		if ((appearance != null) && (appearance.getPlane() != 32)) {
			out.println(this + ".setPlane(" + appearance.getPlane() + ");");
		}

	}

	// elements this one is incident with, and parallel flats, as the Program found them
	public transient Vector incidences = new Vector();

	// false while the element is a tool's preview (MultiAdd), which App.rebuild drops again
	public boolean committed = true;

	public void setCommitted(boolean b) {
		committed = b;
	}

	// a line or conic the animation tool can run on its own
	public boolean animatable;

	// the layer the element is on (App.layerManager)
	public int layer;

	// added in the construction step not yet recorded (App.takeSnapshot)
	public boolean fresh = true;

	public boolean isNew() {
		return fresh;
	}
	public transient Vector parallels = new Vector();

	// carried forward to dependent elements by Program.propagateFlags
	public boolean flagged = false;

	// kept in place by auto-placement
	public boolean fixed = false;

	public boolean solved = false;

	// the output of a locus, traced rather than constructed
	public boolean computed = false;

	public void setSelected(boolean b) {
		selectedFlag = b;
	}

	public boolean isSelected() {
		return selectedFlag;
	}

	/**
	 * A selected element is drawn highlighted, so the tools unhighlight an element to take it out
	 * of the selection (DefineReflection's target, DefineAngle's extra points); highlighting alone
	 * (a tool's new elements, Define's shift-pick) selects nothing.
	 */
	public void setHighlighted(boolean b) {
		highlighted = b;
		if (!b)
			selectedFlag = false;
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	/** defined, under the name of the spherical view. */
	public boolean isDefined() {
		return defined;
	}

	/** How many drawables the element has in a view (Action.index counts them): one. */
	public int getCount() {
		return 1;
	}

	public String getLabel() {
		return label;
	}

	/**
	 * Renames through the program, which leaves the label unchanged when another element holds
	 * s.
	 */
	public void setLabel(String s) {
		program.rename(this, s);
	}

	/**
	 * The element's statements in a construction file: the commands, the algorithm's data for
	 * it, then those of arrows, dockables and subclasses.
	 */
	public void save(PrintWriter out) {
		writeCommands(out);
		if (algorithm != null)
			algorithm.save(out, this);
		saveArrow(out);
		save2(out);
		writeExtra(out);
	}

	public void saveArrow(PrintWriter out) {
	}

	public void save2(PrintWriter out) {
	}

}
