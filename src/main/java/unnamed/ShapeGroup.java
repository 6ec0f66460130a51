package unnamed;

import de.telnetec.geometry.LabelPosition;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;

import java.awt.Graphics;

/**
 * Draws a point in a Euclidean view (and, in the dual view, a line as its point): a dot of the
 * element's point size, with a halo when selected, and its label beside it.
 */
public class ShapeGroup extends Action {

	/** The pixel of the point. */
	public OscillatorState screenPos = new OscillatorState();
	public int radius;

	/** Draws the point instead of the dot when it is rendered by hand (strokes of the element). */
	public GeometryElement renderer;

	public int getDimension() {
		return 2;
	}

	/** The element's strokes, if it has some, become the renderer. */
	public Action init(PGElement e, CinderellaPort p) {
		super.init(e, p);
		if (e.scribble instanceof Scribble)
			((Scribble) e.scribble).attach(this);
		return this;
	}

	public int getKind() {
		return 4;
	}

	public OscillatorState getPoint(int i) {
		return screenPos;
	}

	/** The point has its pixel: it is defined, not at infinity, and real or in a view that shows complex elements. */
	public boolean placed;

	private Kernel plain = new Kernel();

	/**
	 * The pixel is found also for a hidden point, which is drawn while selected. Drawn are points
	 * that are real (a real vector times one complex factor, which clean takes off) or in a view
	 * that shows complex elements, and have a line width: a tool's hidden helper has none, as a
	 * line or circle of line width 0 draws no stroke.
	 */
	public void update() {
		PGElement e = element;
		// worldToPixel both fills screenPos and says whether the point has a pixel, so it runs
		// only for a defined point.
		placed = e.defined && port.worldToPixel(plain.assign(((PGFlat) e).vector).clean(), screenPos)
				&& (plain.isReal() || port.showComplex);
		visible = placed && (e.shown || port.showHidden) && getAppearance().lineStyle > 0;
		radius = getAppearance().penWidth;
		// A locked appearance hands drawing and hit testing to the renderer.
		if (renderer != null && getAppearance().locked)
			renderer.syncChildren();
	}

	public void draw(Graphics g) {
		// A selected point with a pixel is drawn even when it is hidden.
		if (!(isVisible() || placed && element.isSelected()))
			return;
		if (renderer != null && getAppearance().locked) {
			renderer.draw(g);
			return;
		}
		if (isHighlighted()) {
			g.setColor(getHighlightColor());
			// The halo is 2 pixels wider than the dot and drawn first, so the dot covers its
			// middle.
			DrawUtil.fillDot(g, radius + 2, screenPos);
		}
		// a selected hidden point shows its halo only, as DraggablePoint.drawHandle draws it
		if (!isVisible())
			return;
		g.setColor(getBorderColor());
		// The border dot, then a main dot one pixel smaller, leaves a 1-pixel rim.
		DrawUtil.fillDot(g, radius, screenPos);
		g.setColor(getMainColor());
		DrawUtil.fillDot(g, radius - 1, screenPos);
	}

	/** The label sits at the label offset (y up) beyond the dot. */
	public void drawLabel(Graphics g) {
		LabelPosition p = ((PGFlat) element).labelPos;
		g.setColor(getBorderColor());
		// Screen y grows downward, so the upward offset is subtracted.
		g.drawString(element.label, (int) screenPos.getXPos() + p.offsetX + radius,
				(int) screenPos.getYPos() - p.offsetY - radius);
	}

	/** Within 6 pixels around the dot. */
	public boolean hitTest(int x, int y) {
		if (renderer != null && getAppearance().locked)
			return visible && renderer.containsPoint(x, y);
		double dx = Math.abs(x - screenPos.getXPos());
		double dy = Math.abs(y - screenPos.getYPos());
		// A square of half side radius + 6, e.g. 9 for radius 3. The visibility must also exceed
		// the port's minimum.
		return visible && dx < radius + 6 && dy < radius + 6
				&& getAppearance().visibility > port.minSize;
	}
}
