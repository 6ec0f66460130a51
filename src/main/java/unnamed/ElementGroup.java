package unnamed;

import java.awt.Graphics;
import java.util.Vector;

/**
 * A GeometryElement made of others, its children: they follow the drawable, draw and are picked
 * together.
 */
public class ElementGroup extends GeometryElement {

	public Vector children = new Vector();

	/**
	 * Recursive, so children of children are synced as well.
	 */
	public void syncChildren() {
		for (int i = 0; i < children.size(); i++) {
			((GeometryElement) children.elementAt(i)).syncChildren();
		}
	}

	public void recompute() {
		syncChildren();
	}

	public void draw(Graphics g) {
		// Drawn in list order, so later children paint over earlier ones.
		for (int i = 0; i < children.size(); i++) {
			((GeometryElement) children.elementAt(i)).draw(g);
		}
	}

	public boolean containsPoint(int x, int y) {
		for (int i = 0; i < children.size(); i++) {
			// Any child hit counts; the search stops at the first.
			if (((GeometryElement) children.elementAt(i)).containsPoint(x, y))
				return true;
		}
		return false;
	}
}
