package unnamed;

import java.awt.Graphics;

/**
 * A preview a tool shows in a view while it is used (CinderellaPort.setHint, addAction): the view
 * paints it below its elements (drawPreHint) and above them (drawPostHint).
 */
public interface ToolPreview {

	/**
	 * Painted before the elements, so the elements cover it.
	 */
	public void drawPreHint(Graphics g, CinderellaPort port);

	public void drawPostHint(Graphics g, CinderellaPort port);
}
