/*
 * Paints a filled polygon whose vertices follow model points, converted to pixels through the
 * port. init() builds the AWT polygon, update() rewrites its vertices in place, and draw() and
 * hitTest() read it.
 */
package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Appearance;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;

public class PolygonDrawable extends Action {

	public Polygon polygon = new Polygon();
	public Polygon outline = new Polygon();
	public int pointCount;
	public Point tmpPoint = new Point();

	public Action init(PGElement ele, CinderellaPort pt) {
		super.init(ele, pt);
		pointCount = ((PolygonElement) element).points.size();
		for (int i = 0; i < pointCount; i++) {
			port.worldToPixel(((PGPoint) ((PolygonElement) element).points.elementAt(i)).vector, tmpPoint);
			polygon.addPoint(tmpPoint.x, tmpPoint.y);
		}
		return this;
	}

	/**
	 * Only the pointCount slots captured in init() are rewritten.
	 */
	public void update() {
		PolygonElement tmp = (PolygonElement) element;

		visible = tmp.defined && (tmp.shown || port.showHidden);

		for (int i = 0; i < pointCount; i++) {
			port.worldToPixel(((PGPoint) tmp.points.elementAt(i)).vector, tmpPoint);
			polygon.xpoints[i] = tmpPoint.x;
			polygon.ypoints[i] = tmpPoint.y;
		}
		// the bounds that contains() keeps are those of the old places
		polygon.invalidate();
	}

	public int getDimension() {
		return 0;
	}

	public Color getMainColor() {
		Appearance app = getAppearance();
		return element.getFillColor(port.fillSettings, app);
	}

	public void draw(Graphics g) {
		Color bl = getBorderColor();
		Color col = getMainColor();

		if (!(isVisible() || element.isSelected()))
			return;

		g.setColor(col);
		g.fillPolygon(polygon);
		// The highlight outline is drawn at offsets (1,0), (0,1), (-1,0) and (0,-1). The
		// translations sum to zero, so the border is then drawn unshifted on top.
		if (isHighlighted()) {
			g.setColor(getHighlightColor());
			g.translate(1, 0);
			g.drawPolygon(polygon);
			g.translate(-1, 1);
			g.drawPolygon(polygon);
			g.translate(-1, -1);
			g.drawPolygon(polygon);
			g.translate(1, -1);
			g.drawPolygon(polygon);
			g.translate(0, 1);
			g.setColor(bl);
			g.drawPolygon(polygon);
		} else {
			g.setColor(bl);
			g.drawPolygon(polygon);
		}
	}

	public boolean hitTest(int x, int y) {
		// A point inside counts only when the appearance's visibility exceeds the port's
		// minSize.
		return polygon.contains(x, y) && getAppearance().visibility > port.minSize;
	}
}
