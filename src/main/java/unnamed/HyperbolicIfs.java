/*
 * Draws an iterated function system in the hyperbolic view: initialize casts the element and port,
 * then projects each of the element's maps to screen as one polygon vertex, and drawPoint plots
 * single pixels.
 */
package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;
import de.telnetec.ports.HyperbolicPort;

import java.awt.Point;

public class HyperbolicIfs extends IfsRenderer {
	public HyperbolicPort hyperbolicPort = null;

	public Action initialize(PGElement p, CinderellaPort port) {
		super.initialize(p, port);
		this.ifs = (PGIFS) p;
		this.hyperbolicPort = (HyperbolicPort) port;

		pointCount = ((PGIFS) element).mapCount;
		for (int i = 0; i < pointCount; i++) {
			this.port.projectToScreen(
					(ifs.maps[i]),
					scratchPoint);
			polygon.addPoint(scratchPoint.x, scratchPoint.y);
		}
		return this;
	}

	public void drawPoint(Point p) {
		// Squared distances avoid a square root, and the strict comparison also skips pixels lying
		// exactly on the rim.
		int dx = p.x - hyperbolicPort.center.x;
		int dy = p.y - hyperbolicPort.center.y;
		// only draw inside the Poincare disk
		if (dx * dx + dy * dy < hyperbolicPort.radius * hyperbolicPort.radius)
			portGraphics.drawLine(p.x, p.y, p.x, p.y);
	}
}
