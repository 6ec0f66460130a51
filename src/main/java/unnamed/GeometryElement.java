package unnamed;

import java.awt.Graphics;

/**
 * Draws an element in place of its drawable (action), e.g. a segment as a spring or the strokes
 * drawn by hand over it; the drawable hands drawing and picking to it.
 */
public abstract class GeometryElement {
	public Action action;
	// what the element is made from (a group hands it on to its children)
	public Object source;

	public void setTarget(Action a) {
		action = a;
	}

	public void setSource(Object s) {
		source = s;
	}

	/** The drawable's kind of frame (Action.getKind). */
	public int getKind() {
		// Needs setTarget first.
		return action.getKind();
	}

	/** Follows the drawable after its update. */
	public void syncChildren() {
		// By default only recomputes, and recompute does nothing unless a subclass overrides it.
		recompute();
	}

	public void recompute() {
	}

	public abstract void draw(Graphics g);

	public abstract boolean containsPoint(int x, int y);
}
