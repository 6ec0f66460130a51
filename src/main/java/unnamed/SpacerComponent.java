package unnamed;

import java.awt.Component;
import java.awt.Dimension;

/**
 * An empty space between widgets of a row, e.g. between groups of a toolbar.
 */
public class SpacerComponent extends Component implements FocusTarget {

	/**
	 * A fixed 8 by 4, the same as a default SeparatorLine.
	 */
	public Dimension getPreferredSize() {
		return new Dimension(8, 4);
	}
}
