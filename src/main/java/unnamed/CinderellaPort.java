package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Appearance;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.image.BufferedImage;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A view of the construction. It keeps one drawable (Action) per element, made by the kind of
 * port (createDrawable), sorted into the hit table by drawing plane; planes are drawn in
 * increasing order and picked from the top. Each kind of port maps world coordinates to pixels
 * its own way.
 */
public abstract class CinderellaPort extends Component {

	/** The document shown. */
	public App document;

	/** The drawables, in the order of the construction's elements. */
	public Vector elements = new Vector();
	/**
	 * Drawables by element, so an update reuses the drawable of an element that stays.
	 */
	private Hashtable drawables = new Hashtable();
	/** Past places of the points that leave a trace (PGElement.drawTrace), by element. */
	public Hashtable traces = new Hashtable();

	public HitTable hitTable = new HitTable();

	/** Colours of the view and of the elements. */
	public ColorTable palette = new ColorTable();
	public ColorTable lineSettings = new ColorTable();
	public ColorTable fillSettings = new ColorTable();
	public ColorTable angleColors = new ColorTable();
	public ColorTable buttonColors = new ColorTable();
	/** palette, lineSettings and fillSettings under the names the hyperbolic and spherical views use. */
	public ColorTable colors = palette;
	public ColorTable defaultColor = lineSettings;
	public ColorTable colorMode = fillSettings;

	/** Paints the layers of ports that paint themselves (the hyperbolic and spherical views). */
	public PortDrawer drawer = new PortDrawer(this);

	/** Dual view: points are drawn as lines and lines as points. */
	public boolean dual = false;
	/** Hidden elements are drawn too. */
	public boolean showHidden = false;
	/** Lines that are not real are drawn too. */
	public boolean showComplex = false;
	/** Only tools that are always active get the mouse. */
	public boolean sticky = false;
	/** Elements of this visibility or less cannot be picked. */
	public int minSize = 0;

	/**
	 * What getPreferredSize reports; the layout may give another size.
	 */
	public Dimension defaultSize = new Dimension(400, 400);
	/** The zoom the view shows; a locus keeps the one it was traced at (PGLocus.zoomLevel). */
	public double zoomLevel = 1.0;

	public Image offImage;
	public Graphics offGraphics;

	/** The previews of the tools (ToolPreview) the view paints with its elements. */
	public Vector hints = new Vector();

	// the drawables must be updated before the next paint
	private boolean stale = true;

	public CinderellaPort() {
		// grid and axes (palette colours 1 and 2) are drawn light below the elements
		palette.setColor(1, new Color(215, 215, 215));
		palette.setColor(2, Color.gray);
	}

	/** Shows the document d and takes the mouse and keys for its tools. */
	public void attachDocument(App d) {
		document = d;
		// A document may be attached again; this check keeps the port listed only once.
		if (!d.view.ports.contains(this))
			d.view.ports.addElement(this);
		InputListener l = EditorInputHandler.getInstance(d);
		addMouseListener(l);
		addMouseMotionListener(l);
		addKeyListener(l);
		// a click gives the view the keyboard focus, which its keys (Space: the menu) need
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				requestFocus();
			}
		});
	}

	/** Takes the view settings from the parameters of the applet that shows the port. */
	public void attach(Applet applet) {
		readParams(applet);
	}

	/** Drops all drawables; the next update makes them anew from the construction. */
	public void clear() {
		// Every drawable is detached before the list is emptied, as updateDrawables does with
		// removed ones.
		for (int i = 0; i < elements.size(); i++)
			((Action) elements.elementAt(i)).detach();
		elements.removeAllElements();
		drawables.clear();
		hitTable.reset();
		stale = true;
	}

	/** The drawable for e, or null when this port shows no such element. */
	public abstract Action createDrawable(PGElement e);

	/** Name of this kind of port. */
	public abstract String getPortName();

	/** Sets p to the pixel position of the world point k; false when k is not shown. */
	public abstract boolean worldToPixel(Kernel k, OscillatorState p);

	/** The same, rounded to whole pixels. */
	public boolean worldToPixel(Kernel k, Point p) {
		OscillatorState s = new OscillatorState();
		boolean shown = worldToPixel(k, s);
		// Math.round rounds halves up; p is set even when k is not shown, so check the result.
		p.x = (int) Math.round(s.getXPos());
		p.y = (int) Math.round(s.getYPos());
		return shown;
	}

	/** Sets k to the world point under the pixel (x,y). */
	public abstract void screenToModel(int x, int y, Kernel k);

	public abstract void screenToModel(Point p, Kernel k);

	/**
	 * The pixel of k or, for sign -1, of its antipode. A plane view shows both at one place; the
	 * sphere overrides this.
	 */
	public void projectWithSignToScreen(Kernel k, int sign, OscillatorState p) {
		worldToPixel(k, p);
	}

	public void projectWithSignToScreen(Kernel k, int sign, Point p) {
		worldToPixel(k, p);
	}

	/** worldToPixel under the names the drawables of the other views use. */
	public boolean projectToScreen(Kernel k, OscillatorState p) {
		return worldToPixel(k, p);
	}

	public boolean projectToScreen(Kernel k, Point p) {
		return worldToPixel(k, p);
	}

	public boolean toScreen(Kernel k, OscillatorState p) {
		return worldToPixel(k, p);
	}

	public int viewWidth() {
		return getSize().width;
	}

	public int viewHeight() {
		return getSize().height;
	}

	public int getPortWidth() {
		return viewWidth();
	}

	public int getPortHeight() {
		return viewHeight();
	}

	public Dimension getPreferredSize() {
		return defaultSize;
	}

	/** Index of this port among the document's views. */
	public int getPortIndex() {
		// -1 when the port is not among the document's views.
		return document.view.ports.indexOf(this);
	}

	/** The view shows the whole construction again in its default placement. */
	public void resetView() {
	}

	/** Sets the view's own transform (the sphere's turn and zoom) back to its start. */
	public void reset() {
	}

	/** Lays the view out anew for its size, then its drawables. */
	public void resetBounds() {
		updateLayout();
	}

	/**
	 * A drag with the mouse from (x0,y0) to (x1,y1) where no element was picked (the Move tool):
	 * a view that can be turned turns. Returns whether it did.
	 */
	public boolean dragView(int x0, int y0, int x1, int y1) {
		// A plane view does not turn, so it leaves the drag unused.
		return false;
	}

	/** Called when the size changed: the drawables are made anew, as their buffers fit the size. */
	public void updateLayout() {
		clear();
	}

	public void setBounds(int x, int y, int width, int height) {
		// Only a change of size lays the view out anew; a move alone keeps the drawables.
		boolean resized = width != getWidth() || height != getHeight();
		super.setBounds(x, y, width, height);
		if (resized)
			updateLayout();
	}

	/** The construction changed: the drawables are updated before the next paint. */
	public void invalidate() {
		// Only marks the drawables; paint rebuilds them through updateIfStale.
		stale = true;
		super.invalidate();
	}

	/**
	 * Makes a drawable for each new element, drops those of removed elements, updates all and
	 * sorts them into the hit table by plane.
	 */
	public void updateDrawables() {
		// Cleared first, so a port without a document does not retry on every paint.
		stale = false;
		if (document == null)
			return;
		hitTable.reset();
		// The old tables carry over the drawables and traces of elements that stay; whatever is
		// left in old at the end belongs to elements that are gone.
		Hashtable old = drawables, oldTraces = traces;
		drawables = new Hashtable();
		traces = new Hashtable();
		elements.removeAllElements();
		Vector all = document.construction.elements;
		for (int i = 0; i < all.size(); i++) {
			PGElement e = (PGElement) all.elementAt(i);
			// The trace is updated before the visibility test, so a hidden point's trace keeps
			// growing.
			if (e.isDrawTrace() && e instanceof PGPoint)
				addToTrace(e, (Vector) oldTraces.get(e));
			// a hidden element (a tool's helper, an exercise's target not yet shown) is neither
			// drawn nor picked
			if (!showHidden && !document.isVisible(e))
				continue;
			// Taking it out of old marks it as still in use; the drawables left in old are
			// detached below.
			Action a = (Action) old.remove(e);
			if (a == null)
				a = createDrawable(e);
			if (a == null)
				continue;
			drawables.put(e, a);
			elements.addElement(a);
			a.update();
			Appearance app = e.getAppearance();
			// Without an appearance an element goes into plane 0: drawn first, under the others,
			// and picked last.
			hitTable.add(a, app == null ? 0 : app.getPlane());
		}
		// Drawables of elements that left the construction or became hidden.
		java.util.Enumeration gone = old.elements();
		while (gone.hasMoreElements())
			((Action) gone.nextElement()).detach();
	}

	/** Adds the place of e to its trace unless e is still there; the last getTraceLimit() stay. */
	private void addToTrace(PGElement e, Vector trace) {
		if (trace == null)
			trace = new Vector();
		// Only traces put into the new table here survive, so a point that stops tracing loses its
		// trace.
		traces.put(e, trace);
		Kernel k = ((PGFlat) e).vector;
		// An undefined point adds nothing, and a move below 1e-9 adds no repeated place.
		if (!e.defined || (trace.size() > 0 && k.distance((Kernel) trace.lastElement()) < 1e-9))
			return;
		trace.addElement(new Kernel().assign(k));
		// The oldest places go first; with a limit of 100, the 100 newest stay.
		while (trace.size() > e.getTraceLimit())
			trace.removeElementAt(0);
	}

	/** Joins the places of each trace by lines in its element's colour. */
	public void drawTraces(Graphics g) {
		Point p = new Point(), q = new Point();
		java.util.Enumeration all = traces.keys();
		while (all.hasMoreElements()) {
			PGElement e = (PGElement) all.nextElement();
			Vector trace = (Vector) traces.get(e);
			g.setColor(e.getColor(lineSettings));
			for (int i = 0; i < trace.size(); i++) {
				boolean shown = worldToPixel((Kernel) trace.elementAt(i), q);
				// No segment is drawn into a place that is not shown; p still moves on to it.
				if (i > 0 && shown)
					g.drawLine(p.x, p.y, q.x, q.y);
				p.setLocation(q);
			}
		}
	}

	/** The view's transform changed: the drawables are updated before the next paint. */
	public void recalculate() {
		stale = true;
	}

	/** Updates the drawables if the construction changed since the last update. */
	public void updateIfStale() {
		if (stale)
			updateDrawables();
	}

	/** Updates the drawables now and repaints. */
	public void refreshView() {
		updateDrawables();
		repaint();
	}

	public void update(Graphics g) {
		// Paints straight away; paint fills the whole area itself.
		paint(g);
	}

	/** Paints into the buffer unless the setting double-buffer is off. */
	public void paint(Graphics g) {
		int w = viewWidth();
		int h = viewHeight();
		// A port without a size paints nothing and leaves its drawables stale.
		if (w <= 0 || h <= 0)
			return;
		updateIfStale();
		Graphics og = g;
		// Buffered by default; without a buffer it paints straight into g.
		if (App.getInstance().getBoolean("cinderella.double-buffer", true) && initBuffer(g))
			og = offGraphics;
		og.setColor(palette.getBackground());
		og.fillRect(0, 0, w, h);
		paintContents(og);
		// When buffered, the finished image is copied to the screen in one call.
		if (og != g)
			g.drawImage(offImage, 0, 0, null);
	}

	/** Makes offImage and offGraphics, the image of the port's size it paints into; false without a size. */
	public boolean initBuffer(Graphics g) {
		int w = viewWidth();
		int h = viewHeight();
		if (w <= 0 || h <= 0)
			return false;
		// The buffer is made anew only when the size has changed.
		if (offImage == null || offImage.getWidth(null) != w || offImage.getHeight(null) != h) {
			offImage = createImage(w, h);
			// createImage gives null while the component is not displayable; then this returns
			// false.
			offGraphics = offImage == null ? null : offImage.getGraphics();
		}
		return offGraphics != null;
	}

	/** The background drawing of the port (grid, axes), then the drawables plane by plane, then the labels. */
	public void paintContents(Graphics g) {
		drawGrid(g);
		drawTraces(g);
		for (int i = 0; i < hints.size(); i++)
			((ToolPreview) hints.elementAt(i)).drawPreHint(g, this);
		// All 256 planes, lowest first, so higher planes paint over lower ones.
		for (int i = 0; i < 256; i++) {
			HitHandler h = hitTable.handlers[i];
			for (int j = 0; h != null && j < h.count; j++)
				h.actions[j].draw(g);
		}
		if (AppearanceSettings.registry != null)
			g.setFont(AppearanceSettings.registry.font);
		// Labels come in a second pass, so no element of a higher plane covers them.
		for (int i = 0; i < 256; i++) {
			HitHandler h = hitTable.handlers[i];
			for (int j = 0; h != null && j < h.count; j++) {
				Action a = h.actions[j];
				if (a.isVisible() && a.getAppearance() != null && a.getAppearance().labeled)
					a.drawLabel(g);
			}
		}
		for (int i = 0; i < hints.size(); i++)
			((ToolPreview) hints.elementAt(i)).drawPostHint(g, this);
	}

	/** The tool's preview h is the only one the view shows. */
	public void setHint(ToolPreview h) {
		// Replaces all previews; addAction alone keeps the others.
		hints.removeAllElements();
		addAction(h);
	}

	public void clearHint() {
		removeActions();
	}

	/** Shows the preview h besides those shown already. */
	public void addAction(ToolPreview h) {
		// A preview is kept once, so adding it again does not draw it twice.
		if (!hints.contains(h))
			hints.addElement(h);
	}

	public void removeActions() {
		hints.removeAllElements();
		repaint();
	}

	// the world/pixel conversions under the names the tools use

	public void toWorld(int x, int y, Kernel k) {
		screenToModel(x, y, k);
	}

	public void screenToWorld(int x, int y, Kernel k) {
		screenToModel(x, y, k);
	}

	public boolean toScreen(Kernel k, Point p) {
		return worldToPixel(k, p);
	}

	/** The view as it is on screen, as an image of its size (ExportBitmapAction). */
	public Image getExportImage() {
		// BufferedImage needs positive sizes, so this throws IllegalArgumentException while the
		// view has none.
		Image image = new BufferedImage(viewWidth(), viewHeight(), BufferedImage.TYPE_INT_RGB);
		paint(image.getGraphics());
		return image;
	}

	/** What the port draws below the elements. */
	public void drawGrid(Graphics g) {
	}

	/** The context menu of the view. */
	public PopupMenu createPopupMenu() {
		return new PopupMenu(getPortName());
	}

	/** The applet parameters that bring this view back (an exported page). */
	public void writeParams(PrintWriter pw) {
		// The view is named by its class name.
		pw.println("<param  name=viewport value=\"" + getClass().getName() + "\">");
	}

	/** Takes the view settings from applet parameters. */
	public void readParams(Applet applet) {
	}

	/** Writes the view settings into the construction file (port info block). */
	public void storeSettings(ScriptWriter pw) {
		writeState(pw);
	}

	/** What a view that writes no settings of its own (storeSettings) writes: the sphere's zoom. */
	public void writeState(ScriptWriter pw) {
	}

	/** Takes the view settings that were read with the construction file. */
	public void takeSettings(PortInfo info) {
	}

	/** Stops the interaction from relaying to this view. */
	public void detach(Interaction i) {
		i.views.removeElement(this);
	}
}
