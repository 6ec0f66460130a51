/*
 * Keeps one construction: its elements, the algorithms that produce them, a label table, and for
 * each Labelable algorithm a list ("program") of the algorithms that depend on it. addElement
 * labels a new element and registers its algorithm. It then walks the inputs upward so the
 * algorithm lands in the program list of each ancestor. With a solver set, it also looks for
 * equal, incident and parallel existing elements and reports the conjectures it finds to
 * StepListeners. removeElement frees the label and prunes algorithms whose outputs are no longer
 * registered. The visited and processed marks on algorithms are shared scratch state, so
 * clearMarks must run before each registerDependent or markRecursively walk.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.Text;
import de.telnetec.math.Complex;

import java.awt.Color;
import java.awt.Graphics;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.BoolOption;
import unnamed.Annotation;
import unnamed.Labelable;
import unnamed.Localizer;
import unnamed.PGElementList;
import unnamed.Selection;
import unnamed.Serializer;
import unnamed.AlgorithmContext;
import unnamed.ValueHolder;
import unnamed.GeometrySolver;
import unnamed.Solver;
import unnamed.Conjecture;
import unnamed.ComposedGeometry;
import unnamed.EqualConjecture;
import unnamed.Step;
import unnamed.StepChangedEvent;
import unnamed.StepListener;
import unnamed.IncidenceConjecture;
import unnamed.ParallelConjecture;
import unnamed.ExportContext;
import unnamed.Behavior;
import unnamed.GlyphElement;
import unnamed.ElementList;
import unnamed.Kernel;
import unnamed.App;
import unnamed.Handler;
import unnamed.Log;

public class Program {

	public static final Log log = Log.getLogger("cinderella.program");

	/**
	 * Every element in the construction, in insertion order; writeElements saves in this order and
	 * auto-placement scans it.
	 */
	public PGElementList elements = new PGElementList(false);
	// which of the elements are selected
	public Selection selection = new Selection(elements);

	public String title = null;
	public String subtitle = null;

	/**
	 * Set to the current wall-clock milliseconds on every reset.
	 */
	public long startTime;
	public String source;
	public String version;

	public Handler handler = new Handler(this);

	static public int frameCount;
	/**
	 * Static, so drawTick on any instance paints on the same Graphics; while it is null, drawTick
	 * draws nothing.
	 */
	static public Graphics graphics = null;
	static public int paintOffset;

	/**
	 * Solver that decides whether a candidate conjecture holds; when null, addElement skips every
	 * equality, incidence and parallel check.
	 */
	public Solver filter;
	/**
	 * When true, conjectures found while adding an element are sent to the listeners.
	 */
	public boolean updateOnStep = true;

	public boolean changed;

	/**
	 * Filled together with steps by markForUpdate and emptied together by clearMarked, so the two
	 * lists stay in step.
	 */
	public PGElementList marked = new PGElementList(true);
	private Vector texts = new Vector();

	/**
	 * Scratch list filled by the collect methods; linkIncidences and linkParallels empty it after
	 * use.
	 */
	public Vector conjectures = new Vector(10);
	/**
	 * Conjectures in affected are dropped from it by showConjectures and not reported; the rest go
	 * to pending and are reported.
	 */
	public Vector affected = new Vector(3);
	public Vector pending = new Vector(3);

	private Vector algorithms = new Vector();
	/**
	 * Algorithms of the elements marked for update, in marking order; recalculateAll runs exactly
	 * these.
	 */
	private Vector steps = new Vector(3);

	/**
	 * Maps each Labelable algorithm to the algorithms that depend on it, with the algorithm itself
	 * as first entry, because addElement registers it in its own fresh list before any dependent.
	 */
	public Hashtable programs = new Hashtable();
	/**
	 * Per Labelable algorithm, the entries of its program that are tracked; refreshTracking
	 * rebuilds these lists.
	 */
	private Hashtable trackedPrograms = new Hashtable();
	/**
	 * Label string to element; canRemove treats an output as still in use only while this table
	 * maps its label back to it.
	 */
	private Hashtable labels = new Hashtable();

	/**
	 * Both serializers are replaced on reset and bound to drawState there.
	 */
	public Serializer vectors = new Serializer();
	public AlgorithmContext derivedVectors = new AlgorithmContext();

	public App document;

	public boolean consistent = true;
	public boolean allValid = true;
	public boolean anyModified = false;

	public boolean locked = false;

	/**
	 * When set, writeConstruction emits a call to setBlocking so the flag is restored when the
	 * script runs.
	 */
	public BoolOption moveBlockingFlag = new BoolOption("moveBlocking", false);

	public boolean ready = false;

	/**
	 * Shared holder; pruneProgram clears its value when that value is an algorithm being finally
	 * removed.
	 */
	public ValueHolder drawState = new ValueHolder();

	/**
	 * While true, updateLociIn also finalizes each locus step; reset sets it to true.
	 */
	public boolean updating;
	// a locus is computing its samples (PGLocus)
	public boolean tracing;
	public boolean enabled = true;

	/**
	 * Runs reset to create the solver and the empty tables; document is still null here, so reset
	 * skips its document part.
	 */
	public Program() {
		reset();
	}

	public Hashtable getPrograms() {
		return programs;
	}

	/**
	 * Returns a shallow copy, so callers changing the returned table leave the label table
	 * untouched.
	 */
	public Hashtable getLabels() {
		return (Hashtable) labels.clone();
	}

	/**
	 * The element list is applied to the new document.
	 */
	public void setDocument(App d) {
		document = d;
		elements.applyTo(document);
	}

	public void dispatch(Labelable e) {
		handler.execute(e);
	}

	/**
	 * The old exporter is flushed before a new ExportContext replaces it. Each existing view is
	 * attached to the interaction and then detaches it, and only after that is the exporter
	 * swapped. All tables are cleared rather than replaced, except the serializers and the solver,
	 * which are created anew.
	 */
	public void reset() {
		if (document != null && document.exporter != null) {
			document.exporter.flush();
		}
		startTime = System.currentTimeMillis();

		filter = GeometrySolver.create(this);

		changed = false;
		title = null;
		subtitle = null;
		changed = false;
		allValid = true;
		consistent = true;
		updating = true;
		locked = false;
		drawState.value = null;
		vectors = new Serializer();
		vectors.bind(drawState);
		derivedVectors = new AlgorithmContext();
		derivedVectors.bind(drawState);

		algorithms.removeAllElements();
		steps.removeAllElements();
		elements.removeAllElements();

		marked.removeAllElements();
		programs.clear();
		trackedPrograms.clear();
		// handler keeps a reference to the same table, which is cleared in place above.
		handler.programs = programs;
		labels.clear();
		texts.removeAllElements();

		if (document != null) {
			if (document.exporter != null
				&& document.exporter.mainView != null) {
				if (document.interaction != null) {
					document.interaction.attach(document.exporter.mainView);
				}
				document.exporter.mainView.detach(document.interaction);
			}
			if (document.exporter != null
				&& document.exporter.auxView != null) {
				if (document.interaction != null) {
					document.interaction.attach(document.exporter.auxView);
				}
				document.exporter.auxView.detach(document.interaction);
			}
			document.exporter = new ExportContext(document);

			if (document.interaction != null) {
				document.interaction.refresh();
			}
		}

		System.gc();
	}

	/**
	 * Each step runs update, attach, complete and finalizeStep in marking order. Validity is then
	 * recomputed over these steps only, not over the whole construction.
	 */
	public void recalculateAll() {
		int siz = steps.size();
		for (int i = 0; i < siz; i++) {
			Algorithm alg = (Algorithm) steps.elementAt(i);
			alg.update();
			alg.attach();
			alg.complete();
			alg.finalizeStep();
		}
		updateValidity(steps);
	}

	/**
	 * e must be a key of programs. Its dependents run update and complete only, without attach or
	 * finalizeStep.
	 */
	public void recalculate(Labelable e) {
		Vector prg = (Vector) programs.get(e);
		int siz = prg.size();
		for (int i = 0; i < siz; i++) {
			Algorithm alg = (Algorithm) prg.elementAt(i);
			alg.update();
			alg.complete();
		}
	}

	/**
	 * From tick 101 on, a 6 by 6 square is drawn at paintOffset - 4, switching colour every ten
	 * ticks. For example, tick 105 gives 105 % 20 = 5, so blue, and tick 115 gives 15, so red.
	 */
	public void drawTick(int tick) {
		if (tick > 100 && graphics != null) {
			graphics.setColor(tick % 20 < 10 ? Color.blue : Color.red);
			graphics.fillRect(paintOffset - 4, 0, 6, 6);
		}
	}

	/**
	 * e is removed from the element list and from every other element's incidences, its label is
	 * freed, and its text algorithm is dropped. Algorithms are then pruned. Texts are refreshed
	 * even when e was not in the construction.
	 */
	public void removeElement(PGElement e) {
		if (elements.contains(e)) {
			elements.removeElement(e);
			for (int i = 0; i < elements.size(); i++) {
				Vector incidences =
					((PGElement) elements.elementAt(i)).incidences;
				incidences.removeElement(e);
			}
			labels.remove(e.label);
			if (e.algorithm instanceof Text) {
				texts.removeElement(e.algorithm);
			}
			// Clearing the label makes canRemove skip this output, so its algorithm can be pruned.
			e.label = null;
			pruneAlgorithms();
		}
		refreshTexts(e);
	}

	/**
	 * First, removable algorithms are stripped from every program and tracked list while the keys
	 * still exist. Only then are they removed from algorithms with finallyRemove set, which
	 * disposes them and drops their table entries.
	 */
	public void pruneAlgorithms() {
		Vector prg;
		for (int i = 0; i < algorithms.size(); i++) {
			if ((prg =
				(Vector) programs.get(algorithms.elementAt(i)))
				!= null) {
				pruneProgram(prg, false);
			}
		}
		for (int i = 0; i < algorithms.size(); i++) {
			if ((prg =
				(Vector) trackedPrograms.get(algorithms.elementAt(i)))
				!= null) {
				pruneProgram(prg, false);
			}
		}
		pruneProgram(algorithms, true);
	}

	/**
	 * Returns true when the list ends up empty.
	 */
	public boolean pruneProgram(Vector prg, boolean finallyRemove) {
		for (int i = 0; i < prg.size(); i++) {
			if (canRemove((Algorithm) prg.elementAt(i), finallyRemove)) {
				Algorithm a = (Algorithm) prg.elementAt(i);
				prg.removeElementAt(i);
				// Only in the final pass do Labelable algorithms lose their program entries and
				// release drawState.
				if (finallyRemove && a instanceof Labelable) {
					if (drawState.value == a) {
						drawState.value = null;
					}
					programs.remove(a);
					trackedPrograms.remove(a);
				}
				// Stepping back rechecks slot i, which now holds the element that followed the
				// removed one.
				i--;
			}
		}

		return prg.size() == 0;
	}

	/**
	* An algorithm can be removed from the list if none of its output
	* elements is registered under its label.
	*/

	public boolean canRemove(Algorithm a, boolean finallyRemove) {
		for (int i = 0; i < a.getOutput().length; i++) {
			if (a.getOutput()[i].label != null) {
				if (labels.get(a.getOutput()[i].label)
					== a.getOutput()[i]) {
					return false;
				}
			}
		}
		// In the final pass a true result is irreversible: listeners are unregistered and the
		// algorithm is marked disposed.
		if (finallyRemove) {
			a.unregisterListeners();
			a.disposed = true;
		}

		return true;
	}

	/**
	 * Both lists are reset first; with a null element they stay empty, so showConjectures will
	 * report every conjecture.
	 */
	public void findAffected(PGElement p) {
		affected.removeAllElements();
		pending.removeAllElements();
		if (p != null) {
			p.algorithm.addDependencies(affected, p);
		}
	}

	/**
	 * Returns the locus of the first step that has one, or null. The parameter hides the field of
	 * the same name.
	 */
	public PGLocus findLocus(Vector conjectures) {
		for (int i = 0; i < conjectures.size(); i++) {
			if (((Step) conjectures.elementAt(i)).locus != null) {
				return ((Step) conjectures.elementAt(i)).locus;
			}
		}
		return null;
	}

	/**
	 * Clears conjectures and affected, then pairs e with every output of other algorithms that
	 * lies on e's locus. e's own algorithm is skipped. Each pair becomes a computed
	 * EqualConjecture, with the existing element first.
	 */
	public boolean collectEqualConjectures(PGElement e) {
		boolean result = false;
		conjectures.removeAllElements();
		affected.removeAllElements();
		for (int i = 0; i < algorithms.size(); i++) {
			Algorithm alg = (Algorithm) algorithms.elementAt(i);
			if (alg == e.algorithm) {
				continue;
			}

			for (int j = 0; j < alg.getOutput().length; j++) {
				PGElement alt = alg.getOutput()[j];
				if (alt.isOnLocus(e) && alt != e) {
					EqualConjecture ec = new EqualConjecture();
					ElementList ael = new ElementList();
					ael.add(alt);
					ael.add(e);
					ec.setElements(ael);
					ec.compute();
					conjectures.addElement(ec);
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Appends rather than clears, so it must follow a step that emptied conjectures. Only outputs
	 * already in the element list are considered.
	 */
	public boolean collectIncidence(PGElement e) {
		boolean result = false;
		for (int i = 0; i < algorithms.size(); i++) {
			Algorithm alg = (Algorithm) algorithms.elementAt(i);

			for (int j = 0; j < alg.getOutput().length; j++) {
				PGElement alt = alg.getOutput()[j];
				if (alt.isOn(e) && alt != e && elements.contains(alt)) {
					IncidenceConjecture ec = new IncidenceConjecture();
					ElementList ael = new ElementList();
					ael.add(alt);
					ael.add(e);
					ec.setElements(ael);
					ec.compute();
					conjectures.addElement(ec);
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Same scan as collectIncidence, but it pairs outputs coincident with e into
	 * ParallelConjectures.
	 */
	public boolean collectParallel(PGElement e) {
		boolean result = false;
		for (int i = 0; i < algorithms.size(); i++) {
			Algorithm alg = (Algorithm) algorithms.elementAt(i);

			for (int j = 0; j < alg.getOutput().length; j++) {
				PGElement alt = alg.getOutput()[j];
				if (alt.isCoincident(e) && alt != e && elements.contains(alt)) {
					ParallelConjecture ec = new ParallelConjecture();
					ElementList ael = new ElementList();
					ael.add(alt);
					ael.add(e);
					ec.setElements(ael);
					ec.compute();
					conjectures.addElement(ec);
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Links each incidence pair both ways without duplicates. It then clears all conjectures,
	 * including those of other kinds.
	 */
	public void linkIncidences() {
		for (int i = 0; i < conjectures.size(); i++) {
			Object o = conjectures.elementAt(i);
			if (o instanceof IncidenceConjecture) {
				Conjecture step = (IncidenceConjecture) o;
				PGElement p1 = step.getElements()[0];
				PGElement p2 = step.getElements()[1];
				if (!p1.incidences.contains(p2)) {
					p1.incidences.addElement(p2);
				}
				if (!p2.incidences.contains(p1)) {
					p2.incidences.addElement(p1);
				}
			}
		}
		conjectures.removeAllElements();
	}

	/**
	 * Links each parallel pair both ways without duplicates, then clears all conjectures.
	 */
	public void linkParallels() {
		for (int i = 0; i < conjectures.size(); i++) {
			Object o = conjectures.elementAt(i);
			if (o instanceof ParallelConjecture) {
				Conjecture step = (ParallelConjecture) o;
				PGElement p1 = step.getElements()[0];
				PGElement p2 = step.getElements()[1];
				if (!p1.parallels.contains(p2)) {
					p1.parallels.addElement(p2);
				}
				if (!p2.parallels.contains(p1)) {
					p2.parallels.addElement(p1);
				}
			}
		}
		conjectures.removeAllElements();
	}

	/**
	 * Reports, in list order, each conjecture not already in affected; those found there are
	 * removed from affected.
	 */
	public void showConjectures(PGElement e) {
		pending.removeAllElements();
		for (int i = 0; i < conjectures.size(); i++) {
			Step c = (Step) conjectures.elementAt(i);
			if (!affected.removeElement(c)) {
				pending.addElement(c);
			}
		}
		for (int i = 0; i < pending.size(); i++) {
			notifyListeners(
				new StepChangedEvent(this, (Step) pending.elementAt(i)));
		}
	}

	/**
	 * Returns null for an unknown label.
	 */
	public PGElement findElement(String label) {
		return (PGElement) labels.get(label);
	}

	/**
	 * If newLabel is taken, returns the element holding it and changes nothing. Otherwise it
	 * re-keys e and returns null. document is dereferenced, so it must be set.
	 */
	public PGElement rename(PGElement e, String newLabel) {
		PGElement old;
		if ((old = (PGElement) labels.get(newLabel)) != null) {
			return old;
		}
		labels.remove(e.label);
		e.label = newLabel;
		labels.put(newLabel, e);
		refreshTexts(e);

		if (document.labelManager != null) {
			document.labelManager.refreshLabel(e);
		}

		return null;
	}

	/**
	 * Each text algorithm is removed from every program list, reparsed, and registered again under
	 * its current inputs. This way it ends up only in the lists of the algorithms it now refers
	 * to.
	 */
	public void refreshTexts(PGElement e) {
		for (int i = 0; i < texts.size(); i++) {
			Text t = (Text) texts.elementAt(i);

			for (Enumeration keys = programs.keys();
				keys.hasMoreElements();
				) {
				Algorithm m = (Algorithm) keys.nextElement();
				Vector prg = (Vector) programs.get(m);
				prg.removeElement(t);
			}

			t.parse(t.getText());
			clearMarks();
			registerDependent(t, t);
			t.update();
			t.finalizeStep();
		}
	}

	/**
	 * Clears the solver so addElement skips all conjecture checks, then puts it back.
	 */
	public PGElement addElementWithoutFilter(PGElement e) {
		Solver f = filter;
		filter = null;
		PGElement n = addElement(e);
		filter = f;
		return n;
	}

	/**
	 * Returns either e or an existing element that takes its place.
	 */
	public PGElement addElement(PGElement e) {
		Algorithm algorithm = e.algorithm;

		changed = true;
		elements.addElement(e);
		if (e.label == null) {
			e.label = createLabel(e);
		} else {
			// A label clash is only logged; the new element still overwrites the table entry.
			if (labels.get(e.label) != null) {
				log.error("Internal error. Label " + e.label + " of new Element");
			}
		}
		labels.put(e.label, e);

		// Texts take a short path; refreshTexts registers their dependencies.
		if (e instanceof PGText) {
			texts.addElement(algorithm);
			algorithm.setConstruction(this);
			algorithms.addElement(algorithm);
			refreshTexts(e);
			return e;
		}

		// An algorithm with several outputs is registered only once, when its first output is
		// added.
		if (!algorithms.contains(algorithm)) {
			algorithm.setConstruction(this);
			algorithms.addElement(algorithm);
			if (algorithm instanceof Labelable) {
				// The lists exist before registerDependent, so the algorithm becomes the first
				// entry of its own program.
				programs.put(algorithm, new Vector());
				trackedPrograms.put(algorithm, new Vector());
			}
			algorithm.registerListeners();

			// Both walks below use the visited flag, so marks are cleared before each one.
			clearMarks();
			registerDependent(algorithm, algorithm);

			// markRecursively marks every ancestor; refreshTracking then keeps, in each Labelable
			// ancestor's tracked list, the entries that are already tracked or just visited.
			if (algorithm.getDependencyCount() != 0) {
				clearMarks();
				markRecursively(algorithm);
				refreshTracking(algorithm);
			}
		}

		// The solver is consulted only when some equal candidate exists, and the first conjecture
		// is the one used.
		if (filter != null && collectEqualConjectures(e) && filter.solve(e)) {
			// the new element equals an existing one, which replaces it
			Step c = (Step) conjectures.elementAt(0);
			if (updateOnStep) {
				notifyListeners(new StepChangedEvent(this, c));
			}
			// The partner is whichever element of the pair is not e.
			PGElement o = c.getElements()[0];
			if (o == e) {
				o = c.getElements()[1];
			}
			removeElement(e);

			// An unlabelled partner is added to the element list with a fresh label. Its
			// incidences are linked only if the solver accepts them.
			if (o.label == null) {
				elements.addElement(o);
				o.label = createLabel(o);
				labels.put(o.label, o);
				conjectures.removeAllElements();
				collectIncidence(o);
				if (filter.solve(o)) {
					linkIncidences();
				}
			}

			updateAllLoci();
			refreshTexts(o);
			return o;
		} else if (filter != null
			&& document.autoPlace
			&& e instanceof PGFlat) {
			// moves the first free element accepting the new one step by step onto its position
			PGFlat f = (PGFlat) e;
			for (int i = 0; i < elements.size() - 1; i++) {
				PGElement o = (PGElement) elements.elementAt(i);
				if (o.fixed
					|| !(o.algorithm instanceof Labelable)
					|| !((Labelable) o.algorithm).matchesAlgorithm(f.algorithm)) {
					continue;
				}
				Kernel coords1 = new Kernel();
				Kernel coords2 = new Kernel();
				f.vector.normalize();
				for (int jj = 10; jj > 0; --jj) {
					coords1
						.assign(((PGFlat) o).vector)
						.normalize()
						.scale(jj);
					coords2.assign(f.vector).scale(10 - jj);
					coords1.add(coords2);
					((Labelable) o.algorithm).moveTo(o, coords1);
					document.updateLabelable((Labelable) o.algorithm);
				}
				return o;
			}
		}

		if (filter != null) {
			// Incidences and parallels each go through collect, solve, report and link.
			// findAffected first fills affected, so conjectures already listed there are not
			// reported.
			findAffected(e);
			collectIncidence(e);
			filter.solve(e);
			if (updateOnStep) {
				showConjectures(e);
			}
			linkIncidences();
			collectParallel(e);
			filter.solve(e);
			if (updateOnStep) {
				showConjectures(e);
			}
			linkParallels();
		}

		// Loci are recomputed after every addition that reaches this point.
		updateAllLoci();

		refreshTexts(e);
		return e;
	}

	private Vector listeners = new Vector();

	public void addListener(StepListener l) {
		listeners.addElement(l);
	}

	public void removeListener(StepListener l) {
		listeners.removeElement(l);
	}

	/**
	 * Listeners are called in registration order while holding the lock on the listener list.
	 */
	public void notifyListeners(StepChangedEvent stepChangedEvent) {
		log.debug(stepChangedEvent);
		synchronized (listeners) {
			for (int i = 0; i < listeners.size(); i++) {
				((StepListener) listeners.elementAt(i)).stepChanged(
					stepChangedEvent);
			}
		}
	}

	/**
	 * Walks upward from alg through input algorithms, adding dep to the program of each Labelable
	 * algorithm it visits. For example, registering a midpoint of A and B adds the midpoint's
	 * algorithm to its own list and to those of A's and B's algorithms. The source of a
	 * ComposedGeometry counts as an input as well.
	 */
	public void registerDependent(Algorithm alg, Algorithm dep) {
		if (!alg.isVisited()) {
			alg.setVisited(true);
			PGElement elements[] = alg.getInputs();
			Vector prg;
			if ((prg = (Vector) programs.get(alg)) != null
				&& !prg.contains(dep)) {
				prg.addElement(dep);
			}
			for (int i = 0; i < elements.length; i++) {
				log.debug(elements[i]);
				registerDependent(elements[i].algorithm, dep);
			}
			if (dep.getGeometry() instanceof ComposedGeometry) {
				registerDependent(
					((ComposedGeometry) dep.getGeometry())
						.getSource()
						.algorithm,
					dep);
			}
		}
	}

	public void clearMarks() {
		int siz = algorithms.size();
		for (int i = 0; i < siz; i++) {
			Algorithm a = (Algorithm) algorithms.elementAt(i);
			a.setVisited(false);
			a.setProcessed(false);
		}
	}

	/**
	 * Sets visited on alg and on all algorithms it depends on, directly or transitively.
	 */
	public void markRecursively(Algorithm alg) {
		if (!alg.isVisited()) {
			alg.setVisited(true);
			PGElement elements[] = alg.getInputs();
			for (int i = 0; i < elements.length; i++) {
				markRecursively(elements[i].algorithm);
			}
		}
	}

	public boolean hasFlaggedInput(Algorithm alg) {
		PGElement in[] = alg.getInputs();
		for (int i = 0; i < in.length; i++) {
			if (in[i].flagged) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A single pass in list order. A flag reaches a downstream output only if that output's
	 * producer appears later in the list than the producer of the flagged input.
	 */
	public void propagateFlags() {
		for (int i = 0; i < algorithms.size(); i++) {
			Algorithm alg = (Algorithm) algorithms.elementAt(i);
			if (hasFlaggedInput(alg)) {
				for (int j = 0; j < alg.getOutput().length; j++) {
					PGElement e = alg.getOutput()[j];
					e.flagged = true;
				}
			}
		}
	}

	/**
	 * The processed flag makes each ancestor run once per walk. If no entry qualifies, the old
	 * tracked list is kept unchanged.
	 */
	public void refreshTracking(Algorithm alg) {
		if (alg.isProcessed()) {
			return;
		}
		alg.setProcessed(true);

		PGElement elements[] = alg.getInputs();

		if (alg instanceof Labelable) {
			Vector np = new Vector();
			Vector prg = (Vector) programs.get(alg);
			Vector trpr = (Vector) trackedPrograms.get(alg);
			boolean doIt = false;
			for (int i = 0; i < prg.size(); i++) {
				Algorithm o = (Algorithm) prg.elementAt(i);
				if (trpr.contains(o) || o.isVisited()) {
					np.addElement(o);
					doIt = true;
				}
			}

			if (doIt) {
				trackedPrograms.remove(alg);
				trackedPrograms.put(alg, np);
			}
		}

		for (int i = 0; i < elements.length; i++) {
			refreshTracking(elements[i].algorithm);
		}
	}

	public void markForUpdate(PGElement e) {
		marked.addElement(e);
		steps.addElement(e.algorithm);
	}

	public void clearMarked() {
		steps.removeAllElements();
		marked.removeAllElements();
	}

	public void updateAlgorithms() {
		updateValidity(algorithms);
	}

	public void refreshOutputs(Vector prog) {
		int siz = prog.size();
		for (int i = 0; i < siz; i++) {
			Algorithm alg = (Algorithm) prog.elementAt(i);
			for (int j = 0; j < alg.getOutput().length; j++) {
				PGElement e = alg.getOutput()[j];
				e.updateVisibility();
			}
		}
	}

	public void refreshElements() {
		int siz = elements.size();
		for (int i = 0; i < siz; i++) {
			PGElement e = (PGElement) elements.elementAt(i);
			e.updateVisibility();
		}
	}

	/**
	 * Visibility is refreshed first. allValid is the AND of updateFlag over every output, and
	 * anyModified is the OR of ignoredFlag. An empty list leaves them true and false.
	 */
	public void updateValidity(Vector prg) {
		refreshOutputs(prg);
		int siz = prg.size();
		allValid = true;
		anyModified = false;
		for (int i = 0; i < siz; i++) {
			Algorithm alg = (Algorithm) prg.elementAt(i);
			for (int j = 0; j < alg.getOutput().length; j++) {
				PGElement e = alg.getOutput()[j];
				allValid &= e.updateFlag();
				anyModified |= e.ignoredFlag;
			}
		}
	}

	public String createLabel(PGElement e) {
		String ml = null;

		if (e instanceof PGPoint && e.getTypeCode().equals("P")) {
			for (char ch = 'A'; ch <= 'Z'; ch++) {
				if (ch != 'I'
					&& ch != 'J'
					&& labels.get(String.valueOf(ch)) == null) {
					return String.valueOf(ch);
				}
			}
		}
		if (e instanceof PGLine) {
			for (char ch = 'a'; ch <= 'z'; ch++) {
				if (ch != 'i'
					&& ch != 'j'
					&& labels.get(String.valueOf(ch)) == null) {
					return String.valueOf(ch);
				}
			}
		}

		for (int count = 0;
			(ml = e.getTypeCode() + count) != null
				&& (labels.get(ml) != null);
			count++)
			;

		return ml;
	}

	public void writeElements(PrintWriter out) {
		for (int i = 0; i < elements.size(); i++) {
			PGElement e = (PGElement) elements.elementAt(i);
			e.save(out);
		}
	}

	/**
	 * Writes geometric algorithms first, emitting a geometry only when it differs from the
	 * previous one. Texts, annotations and the document geometry follow. When
	 * Localizer.isCompassStandard() holds, at most 15 algorithms are written in the first pass.
	 */
	public void writeConstruction(PrintWriter out) {
		Geometry geo = null;
		int cnt = algorithms.size();
		boolean isCompass = Localizer.isCompassStandard();
		for (int i = 0; i < (isCompass ? Math.min(15, cnt) : cnt); i++) {
			Algorithm alg = (Algorithm) algorithms.elementAt(i);
			if (!(alg instanceof Text || alg instanceof Annotation)) {
				Geometry cgeo = alg.getGeometry();

				if (cgeo != null && cgeo != geo) {
					cgeo.writeTo(out);
					geo = cgeo;
				}
				alg.writeTo(out);
			}
		}

		for (int i = 0; i < algorithms.size(); i++) {
			Algorithm alg = (Algorithm) algorithms.elementAt(i);
			if (alg instanceof Text) {
				if (isCompass
					&& "Cinderella DEMO --- www.geodemo.example"
						.equals(((Text) alg).getText())) {
					// the demo notice is written again below
					continue;
				}
				alg.writeTo(out);
			}
		}

		for (int i = 0; i < algorithms.size(); i++) {
			Algorithm alg = (Algorithm) algorithms.elementAt(i);
			if (alg instanceof Annotation) {
				alg.writeTo(out);
			}
		}
		document.getGeometry().writeTo(out);

		// Writing also builds, docks and registers a new text element with the document before
		// writing it.
		if (isCompass) {
			Text text = new Text();
			text.setConstruction(this);
			PGElement[] es = text.createElements();
			text.parse("Cinderella DEMO --- www.geodemo.example");
			((PGText) es[0]).setDocking(
				new Complex(2.0),
				new Complex(0.5),
				new Complex(10.0),
				new Complex(20.0),
				null);
			document.register(es[0]);
			text.update();
			text.writeTo(out);
		}

		if (moveBlockingFlag.value) {
			out.println("program.setBlocking();");
		}

		// the simulation's behaviors after the elements they act on, in the order their indices
		// count
		ExportContext ec = new ExportContext(document);
		for (int i = 0; i < ec.behaviors.size(); i++)
			((Behavior) ec.behaviors.elementAt(i)).writeScript(out, ec);
	}

	public void setBlocking() {
		moveBlockingFlag.setValue(true);
	}

	/**
	 * Unlike updateAllLoci, this also finalizes each locus step while updating is set.
	 */
	public void refreshLoci() {
		updateLociIn(algorithms);
	}

	public void updateAllLoci() {
		int siz = algorithms.size();
		for (int i = 0; i < siz; i++) {
			Algorithm a = (Algorithm) algorithms.elementAt(i);
			if (a instanceof Locus) {
				a.update();
			}
		}
	}

	public void updateLociIn(Vector prg) {
		int siz = prg.size();
		for (int i = 0; i < siz; i++) {
			Algorithm a = (Algorithm) prg.elementAt(i);
			if (a instanceof Locus) {
				a.update();
				if (updating) {
					a.finalizeStep();
				}
			}
		}
	}

	/**
	 * Returns an empty array for an unknown label or for an element that is neither flat nor a
	 * glyph.
	 */
	public Complex[] getCoordOf(String label) {
		PGElement e = null;
		if ((e = (PGElement) labels.get(label)) != null) {
			if (e instanceof PGFlat) {
				return (((PGFlat) e).vector.toComplexArray());
			} else if (e instanceof GlyphElement) {
				return (((GlyphElement) e).vector.toComplexArray());
			}
		}
		return new Complex[0];
	}

	/**
	 * at needs at least three entries; the first three become the kernel.
	 */
	public void moveElementTo(String label, Complex[] at) {
		moveElement(label, new Kernel(at[0], at[1], at[2]));

	}

	/**
	 * Does nothing for an unknown label or when the element's algorithm has no program. Otherwise
	 * it moves through the program's first entry, which addElement makes the algorithm itself.
	 */
	public void moveElement(String label, Kernel to) {
		PGElement e = null;
		Vector prg;
		if ((e = (PGElement) labels.get(label)) != null
			&& (prg = (Vector) programs.get(e.algorithm)) != null) {
			Labelable builder = (Labelable) prg.elementAt(0);
			builder.moveTo(e, to);
			document.updateLabelable(builder);
		}
	}

	/**
	 * Returns the live table, so callers' changes affect tracking.
	 */
	public Hashtable getTrackedPrograms() {
		return trackedPrograms;
	}

	/**
	 * Returns the live list, in registration order.
	 */
	public Vector getAlgorithms() {
		return algorithms;
	}

}
