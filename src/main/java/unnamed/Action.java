package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.Appearance;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Base of two kinds of objects the program treats alike: the drawable of one element in one view
 * (init binds it, update recomputes its screen state, draw paints it, hitTest picks it), and a
 * user action of the menus and buttons (perform runs it on a view).
 */
public abstract class Action extends ToolItem implements AppearanceElement {
	public static Log logger = Log.getLogger("actions");

	/** The document of a user action. */
	public App app;

	public PGElement element;
	public CinderellaPort port;

	/** Set by update: the element is drawn and can be picked. */
	public boolean visible = false;
	/** The label is selected (dragged): a connector is drawn to it. */
	public boolean highlighted = false;
	/** The drawable was made for one sample of a locus and keeps what it showed then. */
	public boolean derived = false;
	/** A drag is running: a line keeps the ends it had when the drag began. */
	public boolean moving = false;
	public boolean wasMoving = false;
	/** A locus drawable traced its locus in the last update. */
	public boolean active = false;
	/** Sizes follow the view's zoom. */
	public boolean scaled = false;
	public double zoom = 1.0;
	/** freeze is taken over into frozen by the next update; a frozen conic drawable keeps its matrix. */
	public boolean freeze = false;
	public boolean frozen = false;

	/** Which of the element's drawables this is (PGElement.getCount). */
	public int index = 0;

	/** The appearance to draw with instead of the element's own, e.g. the locus's for a sample. */
	public Appearance attributes;

	public Action() {
	}

	public Action(PGElement e, CinderellaPort p) {
		// Calls the overridable init, so a subclass's init runs before that subclass's field
		// initialisers.
		init(e, p);
	}

	/** Binds the drawable to its element and view; the subclasses make their buffers here. */
	public Action init(PGElement e, CinderellaPort p) {
		element = e;
		port = p;
		return this;
	}

	/** The same as init, under the names the hyperbolic and spherical drawables use. */
	public Action bind(PGElement e, CinderellaPort p) {
		return init(e, p);
	}

	public Action initialize(PGElement e, CinderellaPort p) {
		return init(e, p);
	}

	public Action initPolylineBuffers(PGElement e, CinderellaPort p) {
		return init(e, p);
	}

	// what the strokes drawn over the drawable (a GeometryElement) ask of it

	public CinderellaPort getPort() {
		return port;
	}

	public App getDocument() {
		// Valid only after init has bound a port.
		return port.document;
	}

	/** The kind of frame strokes are fitted to: 3 a line, 4 a point, 5 a conic; 0 none. */
	public int getKind() {
		return 0;
	}

	/** Pixel 1 is the start, the point or the centre; 2 the end or, for a conic, the radius. */
	public OscillatorState getPoint(int i) {
		return null;
	}

	/** The element is being dragged. */
	public boolean isCurrent() {
		return moving;
	}

	/** Stroke widths are in pixels rather than relative to the element. */
	public boolean isAbsoluteWidth() {
		return false;
	}

	public Action setupPolygon(PGElement e, CinderellaPort p) {
		return init(e, p);
	}

	public void setElement(PGElement e) {
		element = e;
	}

	public void setAttributes(Object a) {
		attributes = (Appearance) a;
	}

	/** A new drawable of the same kind for the same element and view. */
	public Action createInstance() {
		try {
			// Needs a public no-argument constructor. Any failure is logged and gives null, which
			// callers must handle.
			return ((Action) getClass().newInstance()).init(element, port);
		} catch (Exception e) {
			logger.error("cannot copy " + getClass().getName());
			return null;
		}
	}

	/** The drawable no longer shows its element. */
	public void detach() {
		visible = false;
	}

	/** Recomputes the screen state from the element; the view calls it before drawing. */
	public void update() {
	}

	/** A drawable of a locus sample keeps from now on what its last update computed. */
	public void refresh() {
		// Set on every call, so a drawable that is not derived gets freeze cleared.
		freeze = derived;
	}

	public void draw(Graphics g) {
	}

	/** Draws what lies on the back of the view (the far side of the sphere), before the front. */
	public void drawMirrored(Graphics g) {
	}

	/** Draws the element's label; the view calls it for labelled elements after all drawing. */
	public void drawLabel(Graphics g) {
	}

	public boolean hitTest(int x, int y) {
		return false;
	}

	/** Draw order within a plane: areas 0, curves 1, points 2, texts 3; higher is drawn later. */
	public int getDimension() {
		return 1;
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Selected elements, and those a tool shows under the mouse (ElementCollector.shown), are drawn
	 * with a halo in the highlight colour.
	 */
	public boolean isHighlighted() {
		// && binds before ||: the collector is consulted only for an unselected element that
		// belongs to an app.
		return element.isSelected()
				|| element.app != null && element.app.collector.shown.contains(element);
	}

	/** Drawn with the halo: isHighlighted under the name of the point drawables. */
	public boolean isActive() {
		return isHighlighted();
	}

	public Appearance getAppearance() {
		// attributes, when set, override the element's own appearance.
		if (attributes != null)
			return attributes;
		return element.getAppearance();
	}

	public Color getMainColor() {
		return element.getColor(port.lineSettings, getAppearance());
	}

	public Color getFillColor() {
		return element.getFillColor(port.fillSettings, getAppearance());
	}

	public Color getHighlightColor() {
		return port.palette.highlight;
	}

	/** Outlines and label texts: the foreground, faded like the element. */
	public Color getBorderColor() {
		return port.palette.getVisibilityColor(getAppearance().visibility);
	}

	/** A colour for what lies behind the view's front, e.g. the back of a sphere. */
	public Color adjustColor(Color c) {
		return ColorUtil.blend(c, port.palette.getBackground());
	}

	/** The context menu of the element. */
	public PopupMenu createPopupMenu() {
		return new PopupMenu(element.getLabel());
	}

	// the user action

	public App getApp() {
		return app;
	}

	public void setApp(App app) {
		this.app = app;
	}

	/** The action's toolbar button: a press performs it on the view that has the focus. */
	public FocusTarget getActionComponent() {
		ButtonLike b = UiConstants.createButton(getLabel());
		b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The view is looked up at press time, not when the button is made.
				perform(app.view.currentPort());
			}
		});
		return b;
	}

	/** The text of the action's menu item: the translation of its class name. */
	public String getLabel() {
		// The translation key is the fully qualified class name.
		return Localizer.translate(getClass().getName());
	}

	/** Runs the action on the view it was chosen in. */
	public void perform(CinderellaPort view) {
	}
}
