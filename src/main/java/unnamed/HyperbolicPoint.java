package unnamed;

import de.telnetec.geometry.PGFlat;
import de.telnetec.ports.HyperbolicPort;

import java.awt.Graphics;

/* mark drawn at the projected vector of a flat.
 */
public class HyperbolicPoint extends DraggablePoint {

	private boolean insideDisk;

	/**
	 * Mark shows only inside the disk, within radius^2 + 1. Its size scales as disk radius / 150
	 * and never exceeds the pen width: radius 75 halves it.
	 */
	public void computeLayout() {
		insideDisk=port.projectToScreen(((PGFlat)element).vector,
				position);
		/* only show the mark if it lies inside the disk.
		 */
		double dx = position.getXPos()
				- ((HyperbolicPort)port).center.x;
		double dy = position.getYPos()
				- ((HyperbolicPort)port).center.y;
		// The +1 keeps a mark right on the rim visible: for disk radius 100 the bound is 10001, so
		// distance 100 still shows.
		insideDisk = (dx*dx+dy*dy)
				< (((HyperbolicPort)port).radius
					*((HyperbolicPort)port).radius+1);
		// The disk radius is cut to an int before scaling, so with pen width 4 a radius of 149.9
		// gives 4*149/150, which is 3.
		radius = getAppearance().penWidth;
		// adapt to zooming circle
		radius = Math.min(radius,
				(int)(radius
					*(int)((HyperbolicPort)port).radius/150.0));
		updateInnerRadius();
		super.computeLayout();
	}

	public void paintIfVisible(Graphics g) {
		if (insideDisk) {
			drawHandle(g, true);
		}
	}

	public void drawLabel(Graphics g) {
		if (insideDisk)
			super.drawLabel(g);
	}
}
