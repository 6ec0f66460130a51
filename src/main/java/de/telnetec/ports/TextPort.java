package de.telnetec.ports;

import de.telnetec.geometry.PGAngleMark;
import de.telnetec.geometry.PGArc;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;

import java.applet.Applet;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import unnamed.Action;
import unnamed.AngleLabel;
import unnamed.ArcMarkedConic;
import unnamed.CinderellaPort;
import unnamed.DotLabel;
import unnamed.FilledArcMark;
import unnamed.FilledPolygon;
import unnamed.Kernel;
import unnamed.LabelElement;
import unnamed.Localizer;
import unnamed.MarkedSegment;
import unnamed.OscillatorState;
import unnamed.PolygonElement;

/**
 * Port for the text view: one row per element, in the order of the construction, with a symbol
 * of the element's kind left of three columns, the label, the algorithm with its inputs and the
 * coordinates. A header row above names the columns. The view maps no world coordinates.
 */
public class TextPort extends CinderellaPort {

	/** Height of a row; its text band reaches ascent above the baseline and descent below. */
	public static int rowHeight = 16;
	public static int ascent = 12;
	public static int descent = 4;

	/** Offset of the rows in pixels; they start one row down, below the header. */
	public int scrollX = 0;
	/**
	 * Starts one row down, so the first element row sits below the header.
	 */
	public int scrollY = rowHeight;

	/** The columns: the x of their left border line and their width; the symbols stand left of them. */
	public int labelColumnX = 20;
	public int labelColumnWidth = 60;
	public int algorithmColumnX;
	public int algorithmColumnWidth;
	public int coordColumnX;
	public int coordColumnWidth;

	private Font font = new Font("SansSerif", Font.PLAIN, 12);

	/** Scrolls the rows under the header; the applet shows it right of the view (attach). */
	public Scrollbar scrollbar = new Scrollbar(Scrollbar.VERTICAL);

	/**
	 * The tools get no mouse here (sticky): a drag would move an element to a world position the
	 * text view does not have.
	 */
	public TextPort() {
		sticky = true;
		scrollbar.setUnitIncrement(rowHeight);
		scrollbar.addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				// Example: a scrollbar value of 32 gives scrollY = -16, i.e. the rows move up by
				// two rows.
				scrollY = rowHeight - e.getValue();
				repaint();
			}
		});
	}

	public void attach(Applet applet) {
		super.attach(applet);
		applet.add("East", scrollbar);
	}

	/** Each element gets the row whose symbol fits its kind; others a row without a symbol. */
	public Action createDrawable(PGElement e) {
		LabelElement row;
		if (e instanceof PGPoint)
			row = new DotLabel();
		else if (e instanceof PGLine || e instanceof PGSegment)
			row = new MarkedSegment();
		else if (e instanceof PGArc)
			row = new FilledArcMark();
		else if (e instanceof PGConic)
			row = new ArcMarkedConic();
		else if (e instanceof PGAngleMark)
			row = new AngleLabel();
		else if (e instanceof PolygonElement)
			row = new FilledPolygon();
		else
			row = new LabelElement() {
			};
		return row.init(e, this);
	}

	public String getPortName() {
		return "TextPort";
	}

	/** A text view shows no world points. */
	public boolean worldToPixel(Kernel k, OscillatorState p) {
		// No world point has a pixel in this view.
		return false;
	}

	/** A text view has no world under its pixels: k keeps its value. */
	public void screenToModel(int x, int y, Kernel k) {
	}

	public void screenToModel(Point p, Kernel k) {
	}

	/** The label column keeps its width; algorithms get two fifths of the rest, coordinates the remainder. */
	public void updateLayout() {
		algorithmColumnX = labelColumnX + labelColumnWidth;
		// Example: with a view width of 400, algorithmColumnX = 80, its width is 320 * 2 / 5 =
		// 128, coordColumnX = 208 and the coordinate width is 192.
		algorithmColumnWidth = (viewWidth() - algorithmColumnX) * 2 / 5;
		coordColumnX = algorithmColumnX + algorithmColumnWidth;
		coordColumnWidth = viewWidth() - coordColumnX;
		super.updateLayout();
	}

	/** The column lines, the rows, then the header over rows scrolled above it. */
	public void paintContents(Graphics g) {
		// the scrollbar spans a row for each element, hidden ones too (LabelElement), a view's height at a time
		int rows = (document.construction.elements.size() + 1) * rowHeight + descent;
		// Example: 10 elements give 11 * 16 + 4 = 180. The maximum is at least the view height, so
		// the visible amount never exceeds it.
		scrollbar.setValues(rowHeight - scrollY, viewHeight(), 0, Math.max(rows, viewHeight()));
		// A page leaves one row of the previous view showing, but always scrolls at least a row.
		scrollbar.setBlockIncrement(Math.max(rowHeight, viewHeight() - rowHeight));
		// Read back, because an AWT Scrollbar clamps the value it was given.
		scrollY = rowHeight - scrollbar.getValue();
		g.setFont(font);
		int[] columns = { labelColumnX, algorithmColumnX, coordColumnX };
		g.setColor(palette.shade(6));
		for (int i = 0; i < columns.length; i++)
			g.drawLine(columns[i] + scrollX, 0, columns[i] + scrollX, viewHeight());
		for (int i = 0; i < elements.size(); i++)
			((Action) elements.elementAt(i)).draw(g);
		g.setColor(palette.shade(2));
		// The header band, 20 px high, is painted after the rows, so it covers the rows scrolled
		// above it.
		g.fillRect(0, 0, viewWidth(), rowHeight + descent);
		g.setColor(palette.shade(6));
		g.drawLine(0, rowHeight + descent, viewWidth(), rowHeight + descent);
		String[] titles = { "textViewLabel", "textViewAlgorithm", "textViewCoordinates" };
		g.setColor(palette.getTextColor());
		for (int i = 0; i < columns.length; i++)
			g.drawString(Localizer.translate(titles[i]), columns[i] + scrollX + 10, rowHeight);
	}
}
