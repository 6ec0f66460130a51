package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The content of the document's window (App.appPanel): its toolbar at the top, the circuit panel,
 * and the status line at the bottom. It is the toolbar's parent: pack lays the window out for the
 * toolbar's height, moveToolbar shows a height between while the toolbar collapses (setting
 * cinderella.animateddialog), and reload builds the toolbar anew, e.g. in a new language
 * (App.toolbar). The setting named like the toolbar lists its tools and actions by their specs
 * (ModeLoader.create); "|" once leaves a space, twice draws a line. The window gives its keys to
 * inputListener, the circuit panel's.
 */
public class ToolbarDialog extends Panel implements Toolbar {

	public static final Log log = Log.getLogger("cinderella.toolkit.toolbar");

	public App app;
	public String name;
	public CollapsibleToolbar bar;
	public InputListener inputListener;
	// the toolbar's height beyond its layout's, while it collapses
	private int offset = 0;
	private Image buffer;

	public ToolbarDialog(App app, String name) {
		super(new BorderLayout());
		this.app = app;
		this.name = name;
		inputListener = app.panel.mouseInput;
		add("Center", app.panel);
		add("South", new StatusLabel(app.status));
		// Runs after the panel and status line are added, so pack lays out the whole window. bar
		// is still null at this point, so nothing is removed.
		reload();
	}

	public void reload() {
		if (bar != null)
			remove(bar);
		Vector items = new Vector();
		// Specs are separated by commas, spaces or tabs; a missing setting gives an empty toolbar.
		StringTokenizer st = new StringTokenizer(App.getInstance().getProperty(name, ""), ", \t");
		while (st.hasMoreTokens()) {
			String spec = st.nextToken();
			try {
				// "|" becomes null, which the builder turns into a space or a line. A spec that
				// fails to load is logged and skipped, so the rest still load.
				items.addElement(spec.equals("|") ? null : ModeLoader.create(spec, app));
			} catch (Exception e) {
				log.warn("no tool or action " + spec, e);
			}
		}
		ToolItem[] array = new ToolItem[items.size()];
		items.copyInto(array);
		// The builder must return a CollapsibleToolbar for this cast to hold.
		bar = (CollapsibleToolbar) new ToolbarArrayBuilder(app, name).process(array);
		add("North", bar);
		pack();
	}

	/** The toolbar takes the height of its rows at the panel's width. */
	public void doLayout() {
		int w = getSize().width;
		// The offset adds to the rows' height: rows of 56 pixels with offset 10 make the bar 66
		// pixels high.
		bar.preferredSize = new Dimension(w, bar.heightFor(w) + offset);
		super.doLayout();
	}

	/**
	 * Paints into an image first and then shows it at once: the circuit panel repaints often
	 * (CircuitPanel.run), and drawing it straight onto the screen would flicker.
	 */
	public void update(Graphics g) {
		Dimension d = getSize();
		// The image is made again only when the panel's size has changed.
		if (buffer == null || buffer.getWidth(null) != d.width || buffer.getHeight(null) != d.height)
			buffer = createImage(d.width, d.height);
		Graphics b = buffer.getGraphics();
		// paint draws only inside the area being repainted; the rest of the image keeps what it
		// held before.
		b.setClip(g.getClip());
		paint(b);
		b.dispose();
		g.drawImage(buffer, 0, 0, null);
	}

	public void pack() {
		// offset 0 ends any collapse at the bar's own layout height.
		moveToolbar(bar, 0);
	}

	public void moveToolbar(CollapsibleToolbar toolbar, int offset) {
		this.offset = offset;
		// doLayout sets the bar's preferred size first, so validate lays the window out with the
		// new height.
		doLayout();
		invalidate();
		validate();
	}
}
