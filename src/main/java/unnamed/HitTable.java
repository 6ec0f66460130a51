package unnamed;

/**
 * The drawables of a view sorted by drawing plane, one HitHandler per plane (0..255): the view
 * draws the planes upwards, the tools pick from the top plane down.
 */
public class HitTable {
	public HitHandler[] handlers = new HitHandler[256];
	public int width, height;

	/** The size of the view the screen places refer to. */
	public void setArea(int w, int h) {
		width = w;
		height = h;
	}

	/** Empties every plane. */
	public void reset() {
		// Keeps each handler and its array; only the counts drop, so refilling does not allocate
		// again.
		for (int i = 0; i < handlers.length; i++)
			if (handlers[i] != null)
				handlers[i].count = 0;
	}

	public void add(Action a, int plane) {
		// Planes out of range are clamped to 0 or 255 instead of being rejected.
		if (plane < 0)
			plane = 0;
		if (plane > 255)
			plane = 255;
		if (handlers[plane] == null)
			handlers[plane] = new HitHandler();
		handlers[plane].add(a);
	}
}
