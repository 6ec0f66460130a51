package unnamed;

/**
 * The drawables of one drawing plane, in drawing order: by dimension (areas, curves, points,
 * texts), else in the order they came.
 */
public class HitHandler {
	public int count = 0;
	public Action[] actions = new Action[16];

	public void add(Action a) {
		// Doubles the array when it is full: 16, 32, 64 and so on.
		if (count == actions.length) {
			Action[] more = new Action[count * 2];
			System.arraycopy(actions, 0, more, 0, count);
			actions = more;
		}
		int i = count++;
		// Insertion from the end. The strict comparison keeps equal dimensions in arrival order.
		while (i > 0 && actions[i - 1].getDimension() > a.getDimension()) {
			actions[i] = actions[i - 1];
			i--;
		}
		actions[i] = a;
	}

	/** Adds every drawable hit at the collector's mouse position; true when there was one. */
	public boolean collect(ElementCollector c) {
		boolean found = false;
		// From the end, so the drawable drawn last, the topmost, is tried first.
		for (int i = count - 1; i >= 0; i--) {
			if (actions[i].hitTest(c.mouseX, c.mouseY)) {
				c.addByType(actions[i].element);
				c.addAction(actions[i]);
				found = true;
			}
		}
		return found;
	}

	/** Adds only the topmost drawable hit; true when there was one. */
	public boolean collectFirst(ElementCollector c) {
		for (int i = count - 1; i >= 0; i--) {
			if (actions[i].hitTest(c.mouseX, c.mouseY)) {
				c.addByType(actions[i].element);
				c.addAction(actions[i]);
				return true;
			}
		}
		return false;
	}
}
