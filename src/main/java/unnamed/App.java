package unnamed;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.animations.Simulation;
import de.telnetec.geometry.Exercise;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLogic;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Program;
import de.telnetec.modes.Move;
import de.telnetec.ports.EuclideanPort;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The document: its construction (the Program), its views and settings. Elements enter and
 * leave the construction through addElement and removeElement.
 */
public class App {

	/**
	 * One store for all documents, since it is static.
	 */
	private static Settings properties = new Settings();

	// the documents of the applets of a page, by kernelID (SessionContext)
	public static Hashtable kernels = new Hashtable();
	// loci are drawn in the colours of the element they trace
	public static boolean targetColors = false;

	// elements are read as files of older versions wrote them
	public static boolean compatibilityMode = false;
	// loci take part in the incidence and equality tests
	public static boolean incidenceTests = true;
	public static boolean noGui = false;
	// a new locus that is a line or a conic is replaced by that element (DefineLocus)
	public static boolean conicDetection = true;

	public Program construction;
	public ViewManager view;
	// the construction and the views under the names the construction tools use
	public Program document, kernel;
	public ViewManager canvas, viewManager, display;
	public AppearanceSettings settings;
	public Interaction interaction;
	public ExportContext exporter;
	public LabelManager labelManager;
	public LogicManager logicManager;
	public Simulation simulation = new Simulation();
	public UndoHistory undoManager = new UndoHistory();
	// the tool the views send the mouse to, and the one taking it while control is held
	public ToolManager tools = new ToolManager();
	public ToolManager secondaryTools = new ToolManager();
	// what is under the mouse, for the tools
	public ElementCollector collector = new ElementCollector(this);
	/**
	 * The same object as collector, under a second name.
	 */
	public ElementCollector elementCollector = collector;
	public LayerManager layerManager = new LayerManager();
	// new free points are bound to it when set (FreePointBasis)
	public PGElement basis;

	// a new point is moved onto a free element that accepts it
	public boolean autoPlace = false;

	// version written into construction files
	public static String version = "2.0";

	// the exercise of the document, if any (its block in the construction file)
	public Exercise hints;
	// the document runs as an exercise
	public boolean exercise = false;
	// an exercise fixed by its author: no default tools are loaded
	public boolean locked = false;
	// elements an exercise hint has revealed
	public ElementList visibleElements = new ElementList();
	// the views' settings as the construction file keeps them
	public PortInfo portInfo = new PortInfo(this);
	// further sections of the construction file (none in this version)
	public ScriptLines extraInfo, annotations;
	// key of the document among the applets of a page; a remote session on it is found by it
	public String kernelId, session;

	// the document runs an animation (CindyApplet)
	public boolean animated = false;

	/** The user works on the document: it does not run an animation. */
	public boolean isEditing() {
		return !animated;
	}
	// how the views trace loci: 0 fully, 1 sampled quickly, 2 only moved with the view
	public int state = 0;
	// tells the views and the circuit panel that the document changed
	public ObservableValue changeNotifier = new ObservableValue();
	// where the document's messages go (send)
	public Vector consoles = new Vector();
	// the status line: what the tools tell the user to do next
	public ObservableValue status = new ObservableValue();
	// the named menus (loadMenu) and the menu bar that holds them, made with the first menu
	public Menus menus = new Menus(this);
	public MenuBar menuBar;
	// the menu shown last by showMenu
	public PopupMenu popup;
	// the document's toolbar, if it has one
	public Toolbar toolbar;
	// the remote-control server (attach), when the setting cinderella.server.port gives a port
	public Server server;
	// shows the properties of what it inspects (a control panel makes it, CustomControl)
	public BehaviorRegistry inspector;

	// the document's window, made by prepare: its circuit panel, and the panel that holds it with
	// the toolbar and the status line (appPanel, which is also what reloads the toolbar)
	public CircuitPanel panel;
	public ToolbarDialog appPanel;
	public CircuitLibrary library = new CircuitLibrary();
	// the circuit panel's colours: its grid is drawn white on the background
	public ColorTable colors = new ColorTable();

	private Geometry geometry = Geometry.EUCLIDEAN;

	public App() {
		view = new ViewManager(this);
		settings = new AppearanceSettings();
		settings.setCanvas(this);
		construction = new Program();
		construction.setDocument(this);
		// These names are aliases fixed here: if construction or view is later replaced, they keep
		// the old objects.
		document = kernel = construction;
		canvas = viewManager = display = view;
		Move move = new Move();
		move.setApp(this);
		// Move is the secondary tool from the start, so holding control drags.
		secondaryTools.setTool(move);
		colors.background = Color.darkGray;
	}

	/** The settings store shared by all documents. */
	public static Settings getInstance() {
		return properties;
	}

	public Geometry getGeometry() {
		return geometry;
	}

	/**
	 * The same geometry as getGeometry.
	 */
	public Geometry getKernel() {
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
		// Registered first, so e has its document and appearance when the construction compares
		// it.
		register(e);
		// the views make its drawable before their next paint
		view.invalidate();
		// a tool's preview is not compared with the elements there (it may coincide with one)
		PGElement kept = e.committed ? construction.addElement(e) : construction.addElementWithoutFilter(e);
		// Only an element actually added registers its logic; when an equal one is returned, e
		// stays out.
		if (kept == e && e instanceof PGLogic)
			((PGLogic) e).registerLogic();
		// the user built an element that was there already: in an exercise it counts as solved,
		// and the exercise's solutions and hints check whether they are complete now
		if (kept != e && exercise && hints != null) {
			kept.solved = true;
			hints.applyHints(kept);
		}
		return kept;
	}

	/** Adds e as a finished element (a tool's preview becomes part of the construction). */
	public PGElement insertElement(PGElement e) {
		// Committed first, so it is compared with the equal elements already there.
		e.setCommitted(true);
		return addElement(e);
	}

	/** Drops the preview elements (not committed) from the construction. */
	public void rebuild() {
		// Cloned because removeElement changes the list being walked; walked from the end.
		Vector all = (Vector) construction.elements.clone();
		for (int i = all.size() - 1; i >= 0; i--)
			if (!((PGElement) all.elementAt(i)).committed)
				construction.removeElement((PGElement) all.elementAt(i));
		view.redraw();
	}

	/** The element of the construction with the label of e. */
	public PGElement findElement(PGElement e) {
		return construction.findElement(e.label);
	}

	/** The elements of the construction by their labels. */
	public Hashtable getSymbols() {
		return construction.getLabels();
	}

	/** Removes e and, before it, every element that depends on it. */
	public void removeElement(PGElement e) {
		// Cloned because removeElement changes the list being walked.
		Vector all = (Vector) construction.elements.clone();
		for (int i = all.size() - 1; i >= 0; i--) {
			PGElement f = (PGElement) all.elementAt(i);
			if (f != e && dependsOn(f.algorithm, e))
				construction.removeElement(f);
		}
		construction.removeElement(e);
	}

	/**
	 * Follows inputs transitively; elements with no inputs end the recursion.
	 */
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

	/**
	 * Recomputes what depends on the free element l after it has moved, then redraws. The
	 * construction differs from its file now (isModified).
	 */
	public void updateLabelable(Labelable l) {
		// Makes isModified report true until the flag is cleared.
		construction.changed = true;
		construction.dispatch(l);
		view.redraw();
		changeNotifier.setValue(l);
	}

	/**
	 * Ends a construction step: records the elements standing after it as the newest undo step.
	 */
	public void takeSnapshot() {
		UndoableEdit step = new UndoableEdit("Construction", null);
		// Vector.clone is shallow: the step keeps the same element objects, not copies of them.
		step.edits = (Vector) construction.elements.clone();
		addEdit(step);
		// Every element in the step is no longer fresh once recorded.
		for (int i = 0; i < step.edits.size(); i++)
			((PGElement) step.edits.elementAt(i)).fresh = false;
	}

	public void constructionChanged() {
		takeSnapshot();
	}

	public void commit() {
		takeSnapshot();
	}

	public void finishConstruction() {
		takeSnapshot();
	}

	/** Records e as the newest undo step. */
	public void addEdit(UndoableEdit e) {
		// Steps are only appended here; nothing trims the history.
		undoManager.edits.addElement(e);
	}

	public void movePoint(PGPoint p, Kernel to) {
		construction.moveElement(p.label, to);
	}

	/** The settings store; ChangeMenuAction and ChangeLocaleAction keep their choice there. */
	public static Settings settings() {
		return properties;
	}

	/** Reads the named menus (setting cinderella.menu.NAME) into menus and the menu bar. */
	public void loadMenu(String name) {
		// The menu bar is made once, with the first menu loaded.
		if (menuBar == null)
			menuBar = new MenuBar();
		menus.load(name);
		menus.refresh();
	}

	/**
	 * Opens the menu of the named configuration (Space in a view) as a popup in the view that has
	 * the keyboard focus, where the mouse is; its items perform on that view.
	 */
	public void showMenu(String name) {
		if (name == null)
			name = "default";
		// Menus are reloaded only when another configuration is asked for.
		if (!name.equals(menus.name))
			loadMenu(name);
		CinderellaPort port = view.currentPort();
		Frame frame = port == null ? null : WindowUtil.frameOf(port);
		// Without a focused view inside a frame, no menu is shown.
		if (frame == null)
			return;
		// The previous popup leaves the frame, so popups do not pile up there.
		if (popup != null)
			frame.remove(popup);
		popup = menus.createPopupMenu(port);
		Point p = port.getMousePosition();
		if (p == null)
			p = new Point(port.viewWidth() / 2, port.viewHeight() / 2);
		frame.add(popup);
		// The position is converted from view coordinates into the frame's.
		popup.show(frame, WindowUtil.xOffsetIn(port, p.x), WindowUtil.yOffsetIn(port, p.y));
	}

	/** Whether the construction has changed since it was loaded or saved. */
	public boolean isModified() {
		return construction.changed;
	}

	/**
	 * Forgets what belonged to the previous construction: its undo steps, its simulation and its
	 * exercise.
	 */
	public void resetState() {
		undoManager = new UndoHistory();
		// The old simulation is stopped before it is replaced, so it does not keep running unseen.
		simulation.stop();
		simulation = new Simulation();
		hints = null;
		visibleElements = new ElementList();
	}

	/**
	 * Whether the views show e: not a tool's hidden helper, and in an exercise no target of its
	 * hints and solutions (Exercise.isShown) beyond its given elements until the user builds it
	 * (solved) or a hint reveals it (visibleElements).
	 */
	public boolean isVisible(PGElement e) {
		// An element hidden by its appearance is never shown, in an exercise or not.
		if (e.getAppearance() != null && !e.getAppearance().visible)
			return false;
		return !exercise || hints == null || !hints.isShown(e) || hints.containsElement(e) || e.solved
				|| visibleElements.contains(e);
	}

	public Server getServer() {
		return server;
	}

	/** A new document for a window of its own (Load with the setting cinderella.loadOpensWindow). */
	public static App newWindow() {
		return new App();
	}

	/** Opens a window with a Euclidean view of the document; closing it disposes it. */
	public void show() {
		Frame frame = new Frame();
		EuclideanPort port = new EuclideanPort();
		port.attachDocument(this);
		frame.add(port);
		frame.pack();
		// the view has its size now: its default placement
		port.resetView();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				e.getWindow().dispose();
			}
		});
		frame.show();
	}

	/** The demo time is over: the program ends. */
	public void exitDemo() {
		// Ends the whole program, every open document with it.
		System.exit(0);
	}

	/** The applet that loads the document; its kernelID parameter is the document's key. */
	public void attach(Applet applet) {
		// Both keys come from the same parameter; they are null when the applet has none.
		kernelId = session = applet.getParameter("kernelID");
		int port = getInstance().getInt("cinderella.server.port", 0);
		// At most one server, and only for a positive port; the default 0 means none.
		if (server == null && port > 0) {
			try {
				server = new Server(this, port);
				server.start();
			} catch (IOException e) {
				// A port that cannot be opened is logged; the document goes on without a server.
				Log.getLogger("cinderella.comm.server").warn("no server on port " + port, e);
			}
		}
	}

	public void redraw() {
		view.redraw();
	}

	/** Recomputes the construction and redraws the views. */
	public void refresh() {
		construction.recalculateAll();
		view.redraw();
		changeNotifier.setValue(construction);
	}

	/**
	 * Makes the document's window once (ShowWindowAction): the circuit panel, where the logic
	 * elements of the construction become components and which follows the construction's
	 * changes (RefreshObserver), with the toolbar and the status line.
	 */
	public void prepare() {
		// A second call does nothing, so the observer and the panel are made only once.
		if (appPanel != null)
			return;
		panel = new CircuitPanel();
		panel.setDocument(this);
		panel.createGroups();
		logicManager = panel;
		changeNotifier.addObserver(new RefreshObserver(this));
		// Logic elements added before the panel existed register now.
		for (int i = 0; i < construction.elements.size(); i++)
			if (construction.elements.elementAt(i) instanceof PGLogic)
				((PGLogic) construction.elements.elementAt(i)).registerLogic();
		toolbar = appPanel = new ToolbarDialog(this, "cinderella.toolbar");
	}


	public void addConsole(Console c) {
		// A console added twice receives each message once.
		if (!consoles.contains(c))
			consoles.addElement(c);
	}

	/** Shows the text in the status line. */
	public void showStatus(String text) {
		status.setValue(text);
	}

	public void setStatus(String text) {
		showStatus(text);
	}

	/** Hands the message to every console of the document. */
	public void send(Message m) {
		// Consoles receive the message in the order they were added.
		for (int i = 0; i < consoles.size(); i++)
			((Console) consoles.elementAt(i)).receive(m);
	}
}
