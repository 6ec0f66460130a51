package unnamed;

/**
 * A component of the circuit panel as the drawing handler moves it: a press on a palette item
 * drags a copy of it (isDuplicable, duplicate), a press on a placed one drags it, and a click
 * activates it.
 */
public interface MovableElement {
	public boolean hitTest(int x, int y);

	public void activate();

	/**
	 * True for a palette item: a press drags a copy of it rather than the element itself.
	 */
	public boolean isDuplicable();

	public MovableElement duplicate();

	public void dragTo(int x, int y);

	public void finishDrag();
}
