/*
 * Draws a point of the spherical view as a handle: updateShape projects the normalized vector with
 * sign +1 into position and -1 into mirrorPosition and sets the handle radius, then drawFront and
 * drawBack call drawHandle with true and false.
 */
package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.ports.SphericalPort;

import java.awt.Graphics;

public class SphericalPointRenderer extends DraggablePoint {

	private Kernel origin = new Kernel(0, 0, 0);

	public Action initialize(PGElement p, SphericalPort myPort) {
		super.initialize(p, myPort);
		return this;
	}

	public void updateShape() {

		PGFlat parent = (PGFlat) element;
		if (!frozen) {
			origin.assign(parent.vector);
		}
		frozen = freeze;

		origin.normalize();

		port.projectWithSignToScreen(origin, +1, position);
		port.projectWithSignToScreen(origin, -1, mirrorPosition);

		radius = getAppearance().penWidth;

		// The pen width shrinks in proportion on disks smaller than 150 pixels and never grows,
		// e.g. 6 on radius 75 gives 3.
		radius = Math.min(radius, radius
				* ((SphericalPort) port).radius
				/ 150);

		updateInnerRadius();
		super.updateShape();

	}

	public void drawFront(Graphics g) {
		drawHandle(g, true);
	}

	public void drawBack(Graphics g) {
		drawHandle(g, false);
	}

	/** The view draws the front by draw (drawHandle forward), the back by drawMirrored. */
	public void drawMirrored(Graphics g) {
		drawBack(g);
	}

}
