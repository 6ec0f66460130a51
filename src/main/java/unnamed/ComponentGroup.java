package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * A group of the circuit panel's palette: a tab with its title along the top, and the group's
 * palette items in a row under the tabs, shown while it is the current group. A click on the tab
 * makes it the current group. createComponent makes an item by its kind: the kinds of KINDS with
 * their numbers of inputs and outputs, or "Geo", a logic element of the construction.
 */
public class ComponentGroup implements CanvasElement {

	/**
	 * Each kind is followed by its input and output counts, and createComponent reads three tokens
	 * at a time. A kind without both numbers breaks the parse for every lookup after it.
	 */
	public static final String KINDS = "And 2 1 Nand 2 1 Or 2 1 Nor 2 1 Xor 2 1 Not 1 1 "
			+ "And3 3 1 Nand3 3 1 Or3 3 1 Nor3 3 1 TFF 1 1 DFF 2 1 JKFF 3 1 DRFF 3 1 RSFF 2 1 "
			+ "Clock 0 1 Lamp 1 0 GeoExport 1 0 Switch 0 1 Pulse 0 1 Counter 1 0 Oszi 1 0 "
			+ "HA 2 2 VA 3 2 Delay 1 1 Multiplexer 3 1";
	// tab width, and the top of the palette row; placed components go below ROW_END
	public static final int TAB = 75, ROW = 30, ROW_END = 100;

	public CircuitPanel panel;
	public String title;
	public int index;
	public boolean active;
	public Vector items = new Vector();

	public Vector init(CircuitPanel panel, App app, String[] names, String title, int index) {
		this.panel = panel;
		this.title = title;
		this.index = index;
		for (int i = 0; i < names.length; i++)
			createComponent(names[i], panel, app);
		return items;
	}

	public Object createComponent(String name, CircuitPanel panel, App app) {
		Hardware h = null;
		// "Geo" is not in KINDS, so it is matched first and the loop below is skipped.
		if (name.equals("Geo"))
			h = new GeoComponent();
		StringTokenizer st = new StringTokenizer(KINDS);
		// Stops at the first matching kind. The name must be "Geo" or a kind of KINDS; otherwise h
		// stays null and the next line throws NullPointerException.
		while (h == null && st.hasMoreTokens()) {
			String kind = st.nextToken();
			int in = Integer.parseInt(st.nextToken()), out = Integer.parseInt(st.nextToken());
			if (kind.equals(name))
				h = new Hardware(name, in, out);
		}
		h.panel = panel;
		h.palette = true;
		items.addElement(h);
		// The whole row is laid out again after each addition.
		refresh();
		return h;
	}

	public void activate() {
		active = true;
		refresh();
	}

	public void deactivate() {
		active = false;
		refresh();
	}

	/** Lays the items out in the row, shown while the group is current. */
	public void refresh() {
		int x = 15;
		for (int i = 0; i < items.size(); i++) {
			Hardware h = (Hardware) items.elementAt(i);
			// Items start at x = 15, with a 30 pixel gap between them.
			h.moveTo(x, ROW);
			// The items of a group that is not current are hidden, not removed.
			h.visible = active;
			x += h.getWidth() + 30;
		}
	}

	public void paint(Graphics g) {
		g.setColor(active ? Color.lightGray : Color.gray);
		// Tab i spans x from i * TAB to (i + 1) * TAB - 2. The last 2 pixels are left as a gap:
		// index 2 covers 150 to 222.
		g.fillRect(index * TAB, 0, TAB - 2, 16);
		g.setColor(Color.black);
		g.drawString(title, index * TAB + 4, 12);
		if (active) {
			g.setColor(Color.lightGray);
			g.drawLine(0, ROW_END, panel.getCanvasWidth(), ROW_END);
		}
	}

	/** The group, when (x,y) is on its tab. */
	public Object findAt(int x, int y) {
		// The same span as the painted tab, so clicks in the gap between tabs find nothing.
		return x >= index * TAB && x < (index + 1) * TAB - 2 && y >= 0 && y <= 16 ? this : null;
	}

	public void select() {
		panel.setCurrentGroup(this);
	}
}
