package de.telnetec.algorithms;

import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.Program;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

import unnamed.BehaviorRegistry;
import unnamed.ColorScheme;
import unnamed.Dependency;
import unnamed.ElementList;
import unnamed.GlyphElement;
import unnamed.Kernel;

/**
 * Base of every algorithm: inputs, outputs and the steps that build and recompute them. The steps
 * run in the order setElements (or setArguments), createElements, update, attach, complete; a
 * drag runs only update and complete.
 */
public abstract class Algorithm {

	// never null: Program walks the inputs down to the free elements
	public PGElement[] inputs = new PGElement[0];
	// null until createElements
	public PGElement[] outputs;

	public Geometry geometry;
	public Program construction;

	boolean visited;
	boolean processed;

	// set when the construction has removed the algorithm
	public boolean disposed;

	public void setGeometry(Geometry g) {
		geometry = g;
	}

	public Geometry getGeometry() {
		return geometry;
	}

	/**
	 * Leaves the geometry alone, so a geometry forced by a subclass stays.
	 */
	public void setConstruction(Program p) {
		construction = p;
	}

	public Program getConstruction() {
		return construction;
	}

	public void setElements(PGElement[] p) {
		inputs = p;
	}

	public void setArguments(ElementList el) {
	}

	public int getMinElements(ElementList el) {
		return 0;
	}

	/**
	 * For the tools on two lines: more than two lines gives 0, one line 1, none or two 2.
	 */
	protected static int twoLinesMinElements(ElementList el) {
		if (el.lines > 2)
			return 0;
		if (el.lines == 1)
			return 1;
		return 2;
	}

	/**
	 * For the tools on two points: more than two points gives 0, one point 1, none or two 2.
	 */
	protected static int twoPointsMinElements(ElementList el) {
		if (el.points > 2)
			return 0;
		if (el.points == 1)
			return 1;
		return 2;
	}

	public boolean isValidSelection(ElementList el) {
		return false;
	}

	public boolean clearsSelection() {
		return false;
	}

	public boolean allowsShiftPick() {
		return false;
	}

	public int getInputMode() {
		return 0;
	}

	/**
	 * The default returns outputs unchanged, which is null until a subclass builds them.
	 */
	public PGElement[] createElements() {
		return outputs;
	}

	/** Makes the one output a circle of geometry g; returns its matrix. */
	protected ColorScheme createCircle(Geometry g) {
		PGConic c = new PGConic();
		c.isCircle = true;
		c.setGeometry(g);
		c.algorithm = this;
		// Replaces any earlier outputs. Callers keep the returned matrix and write into it in
		// update, so the output sees each new value.
		outputs = new PGElement[] { c };
		return c.conicData;
	}

	/** Makes the one output a number element; returns its value. */
	protected Complex createValue() {
		GlyphElement g = new GlyphElement();
		g.algorithm = this;
		outputs = new PGElement[] { g };
		return g.value;
	}

	public void update() {
	}

	/**
	 * First follow-up after update when the outputs are built or fully recomputed: their validity
	 * follows the inputs'.
	 */
	public void attach() {
		// Needs outputs, so it must not run before createElements; AngleMark guards for this.
		for (int i = 0; i < outputs.length; i++)
			outputs[i].updateValidity();
	}

	/**
	 * Last step, also after every drag: the outputs' defined and shown state follow the new
	 * coordinates.
	 */
	public void complete() {
		// Like attach, this reads outputs, so createElements must have run first.
		for (int i = 0; i < outputs.length; i++) {
			outputs[i].updateFlag();
			outputs[i].updateVisibility();
		}
	}

	public void finalizeStep() {
	}

	// the same steps under the names the construction tools (de.telnetec.modes) call

	public void setDocument(Program p) {
		setConstruction(p);
	}

	public void define(ElementList el) {
		setArguments(el);
	}

	public PGElement[] createOutput() {
		return createElements();
	}

	public void compute() {
		update();
	}

	/** attach and complete: an update the tool runs after it only computes the same values again. */
	public void validate() {
		// Same order as a build: validity first, then flag and visibility.
		attach();
		complete();
	}

	public PGElement[] createElement() {
		return createElements();
	}

	public void registerInputs() {
		attach();
	}

	public void registerOutputs() {
		complete();
	}

	public void recalculate() {
		update();
	}

	public void finishCreation() {
		attach();
	}

	public void updateOutput() {
		complete();
	}

	public void setInput(PGElement[] p) {
		setElements(p);
	}

	public PGElement[] getInput() {
		return getInputs();
	}

	// the steps under the names MultiAdd and SemiMultiAdd call

	public void setInput(ElementList el) {
		setArguments(el);
	}

	/**
	 * Creates and computes the outputs on the inputs set; they are a preview until the tool inserts
	 * them (App.rebuild drops them).
	 */
	public PGElement[] preview() {
		// The whole build order in one call; outputs from an earlier createElements are replaced.
		createElements();
		update();
		attach();
		complete();
		// Marked after complete, so the preview has its final state when it is flagged as
		// uncommitted.
		for (int i = 0; i < outputs.length; i++)
			outputs[i].setCommitted(false);
		return outputs;
	}

	public void execute() {
		update();
	}

	public void cleanup() {
		complete();
	}

	public void registerListeners() {
	}

	public void unregisterListeners() {
	}

	/**
	 * Adds the incidences this algorithm guarantees for its output e, as Dependency records.
	 */
	public void addDependencies(Vector depv, PGElement e) {
	}

	/**
	 * One Dependency record: the construction puts b on a (the input first, as Program's incidence
	 * test orders them).
	 */
	public void addDependency(Vector depv, PGElement a, PGElement b) {
		// The record goes through the same first build steps as an algorithm: inputs, outputs,
		// update.
		Dependency d = new Dependency();
		d.setElements(new PGElement[] { a, b });
		d.createElements();
		d.update();
		depv.addElement(d);
	}

	public int getDependencyCount() {
		// One per input.
		return inputs.length;
	}

	public PGElement[] getInputs() {
		return inputs;
	}

	public PGElement[] getOutput() {
		return outputs;
	}

	public boolean isVisited() {
		return visited;
	}

	public void setVisited(boolean b) {
		visited = b;
	}

	public boolean isProcessed() {
		return processed;
	}

	public void setProcessed(boolean b) {
		processed = b;
	}

	public boolean isValid() {
		return true;
	}

	/**
	 * Whether a point output at p is shown; Meet limits it to its segment inputs.
	 */
	public boolean containsPoint(Kernel p) {
		return true;
	}

	public void appearanceChanged() {
	}

	// free algorithms (Labelable) override these

	public int getStateCount() {
		return 0;
	}

	public void loadState(Vector v) {
	}

	public void saveState(Vector v) {
	}

	public void setPosition(PGElement e, Kernel k) {
	}

	public void normalize() {
	}

	public void commit() {
	}

	public void onMouseDown() {
	}

	public void onParameterChange(Complex c) {
	}

	/**
	 * Moves the free element e to k: the three drag steps in one.
	 */
	public void moveTo(PGElement e, Kernel k) {
		// Order matters: position first, then normalize, then commit.
		setPosition(e, k);
		normalize();
		commit();
	}

	public boolean matchesAlgorithm(Algorithm a) {
		return false;
	}

	/**
	 * Class name and input labels, e.g. Meet("a","b"); subclasses append ";" and their value.
	 */
	public String getDescription() {
		StringBuffer sb = new StringBuffer();
		// Empty state: the call carries only the inputs.
		appendCall(sb, new Vector());
		return sb.toString();
	}

	/** The name of the algorithm: its class name without the package, e.g. Meet. */
	public String getName() {
		String name = getClass().getName();
		// "de.telnetec.algorithms.Meet" gives "Meet"; a name without a package stays whole,
		// because lastIndexOf returns -1.
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/** The labels of the inputs, separated by commas, e.g. a,b (the text view shows them). */
	public String getArgumentText() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < inputs.length; i++) {
			if (i > 0)
				sb.append(",");
			// Uses getLabelText, not the string form that writeTo and getDescription print.
			sb.append(inputs[i].getLabelText());
		}
		return sb.toString();
	}

	/**
	 * The creation statement: the output labels, then the call of getDescription with the saved
	 * state after the inputs, e.g. "E":=Meet("a","b"); or "A":=FreePoint([1.0+i*0.0,...]);
	 * (ProgramReader reads it back).
	 */
	public void writeTo(PrintWriter out) {
		StringBuffer sb = new StringBuffer();
		// Needs outputs, so createElements must have run first.
		for (int i = 0; i < outputs.length; i++) {
			if (i > 0)
				sb.append(",");
			sb.append(outputs[i]);
		}
		sb.append(":=");
		Vector state = new Vector();
		saveState(state);
		appendCall(sb, state);
		sb.append(";");
		out.println(sb);
	}

	private void appendCall(StringBuffer sb, Vector values) {
		sb.append(getName());
		sb.append("(");
		// With 2 inputs and 1 state value, positions 0 and 1 are inputs and position 2 is
		// state[0].
		for (int i = 0; i < inputs.length + values.size(); i++) {
			if (i > 0)
				sb.append(",");
			sb.append(i < inputs.length ? inputs[i] : values.elementAt(i - inputs.length));
		}
		sb.append(")");
	}

	/**
	 * Writes the data of output e that the creation statement does not carry (writeField lines).
	 */
	public void save(PrintWriter out, PGElement e) {
	}

	/**
	 * One data line, read back through PGElement.setAlgData into readField.
	 */
	public void writeField(PrintWriter out, PGElement e, String name, int v) {
		// The name is quoted and the value is not, e.g. A.setAlgData("ORIENTATION",1);
		out.println(e + ".setAlgData(\"" + name + "\"," + v + ");");
	}

	public void writeComplexField(PrintWriter out, PGElement e, String name, Complex v) {
		// Same line form; the value is written as the Complex's string form.
		out.println(e + ".setAlgData(\"" + name + "\"," + v + ");");
	}

	public void readField(String name, Complex v) {
	}

	public void save(BehaviorRegistry store, PGElement e) {
	}
}
