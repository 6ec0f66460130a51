package unnamed;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGText;

import java.util.Vector;

/**
 * A selection: its elements in order, with counts by kind. Segments count as lines. Elements are
 * added with add and taken out with removeElementAt (remove) so the counts stay right.
 */
public class ElementList extends Vector {

	/**
	 * Kept right only by add and removeElementAt. Other Vector methods, such as addElement,
	 * insertElementAt, removeElement and removeAllElements, change the list without touching the
	 * counts.
	 */
	public int points, lines, conics, texts, polygons;
	// number elements and transformations (the boxes of Transform)
	public int glyphs, handles;

	public ElementList() {
	}

	public ElementList(int capacity) {
		super(capacity);
	}

	public void add(PGElement e) {
		addElement(e);
		count(e, 1);
	}

	public void append(PGElement e) {
		add(e);
	}

	public void removeElementAt(int i) {
		// The element is counted out before it is removed, while it can still be read at index i.
		count((PGElement) elementAt(i), -1);
		super.removeElementAt(i);
	}

	private void count(PGElement e, int d) {
		// The first matching test wins, so an element counts once. Elements of other kinds are
		// listed but not counted.
		if (e instanceof PGPoint)
			points += d;
		else if (e instanceof PGLine)
			lines += d;
		else if (e instanceof PGConic)
			conics += d;
		else if (e instanceof PGText)
			texts += d;
		else if (e instanceof PolygonElement)
			polygons += d;
		else if (e instanceof GlyphElement)
			glyphs += d;
		else if (e instanceof FlatOutputElement || e instanceof MoebiusTransformation)
			handles += d;
	}

	/**
	 * The i-th element of the given kind, or null.
	 */
	private PGElement get(Class kind, int i) {
		for (int j = 0; j < size(); j++) {
			Object o = elementAt(j);
			// i is decremented on each element of the kind, so i = 1 returns the second match.
			if (kind.isInstance(o) && i-- == 0)
				return (PGElement) o;
		}
		return null;
	}

	public PGPoint getPoint(int i) {
		return (PGPoint) get(PGPoint.class, i);
	}

	public PGLine getLine(int i) {
		return (PGLine) get(PGLine.class, i);
	}

	public PGConic getConic(int i) {
		return (PGConic) get(PGConic.class, i);
	}

	public PolygonElement getPolygon(int i) {
		return (PolygonElement) get(PolygonElement.class, i);
	}

	/** The list literal of the construction file: the quoted labels, e.g. ["A","b"]. */
	public String toScript() {
		StringBuffer sb = new StringBuffer("[");
		for (int i = 0; i < size(); i++) {
			if (i > 0)
				sb.append(",");
			// Each element is written by its toString; an empty list gives "[]".
			sb.append(elementAt(i));
		}
		return sb.append("]").toString();
	}

	public GlyphElement getGlyph(int i) {
		return (GlyphElement) get(GlyphElement.class, i);
	}

	/**
	 * The i-th transformation.
	 */
	public PGElement getBox(int i) {
		for (int j = 0; j < size(); j++) {
			Object o = elementAt(j);
			// The same kinds that are counted as handles.
			if ((o instanceof FlatOutputElement || o instanceof MoebiusTransformation) && i-- == 0)
				return (PGElement) o;
		}
		return null;
	}

	/**
	 * The number shown by the first selected text, or null.
	 */
	public GlyphElement getTextGlyph() {
		for (int j = 0; j < size(); j++) {
			// Only the first text is asked; its findLiteral result is returned as it is, and later
			// texts are not tried.
			if (elementAt(j) instanceof PGText)
				return ((PGText) elementAt(j)).findLiteral();
		}
		return null;
	}
}
