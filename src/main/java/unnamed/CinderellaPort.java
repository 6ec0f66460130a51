package unnamed;

import java.awt.Component;
import java.awt.Point;

/**
 * A view of the construction; each kind of port maps world coordinates to pixels its own way.
 */
public abstract class CinderellaPort extends Component {

	/** Sets p to the pixel position of the world point k; false when k is not shown. */
	public abstract boolean worldToPixel(Kernel k, OscillatorState p);

	/** The same, rounded to whole pixels. */
	public boolean worldToPixel(Kernel k, Point p) {
		OscillatorState s = new OscillatorState();
		boolean shown = worldToPixel(k, s);
		p.x = (int) Math.round(s.getXPos());
		p.y = (int) Math.round(s.getYPos());
		return shown;
	}

	/** Stops the interaction from relaying to this view. */
	public void detach(Interaction i) {
		i.views.removeElement(this);
	}
}
