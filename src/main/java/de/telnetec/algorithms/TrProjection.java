package de.telnetec.algorithms;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.awt.Font;
import java.awt.Graphics;

import unnamed.AppearanceSettings;
import unnamed.CinderellaPort;
import unnamed.ColorScheme;
import unnamed.IconSource;
import unnamed.Kernel;

/**
 * A projective map given by two frames of four points: the map that takes projE, projF, projG,
 * projH to projA, projB, projC, projD. kind tells the subclass which input it has.
 */
public abstract class TrProjection extends Algorithm implements Definable, IconSource {

	public int kind;

	public Kernel projA, projB, projC, projD;
	public Kernel projE, projF, projG, projH;

	// frame matrices of the two frames
	public ColorScheme projAA = new ColorScheme();
	public ColorScheme projAB = new ColorScheme();

	private Kernel rowA = new Kernel(), rowB = new Kernel(), rowC = new Kernel();
	private Complex dotA = new Complex(), dotB = new Complex(), dotC = new Complex();
	private Complex weight = new Complex();

	/**
	 * Sets m to the matrix that maps p1, p2, p3, p4 to (1,0,0), (0,1,0), (0,0,1), (1,1,1). Its
	 * rows are p2 x p3, p3 x p1 and p1 x p2, each scaled so that p4 goes to (1,1,1).
	 */
	public void frameMatrix(Kernel p1, Kernel p2, Kernel p3, Kernel p4, ColorScheme m) {
		// Each row vanishes on two of the three points, so p1, p2 and p3 go to the three axes.
		rowA.cross(p2, p3);
		rowB.cross(p3, p1);
		rowC.cross(p1, p2);
		dotA.dot(rowA, p4);
		dotB.dot(rowB, p4);
		dotC.dot(rowC, p4);
		// Scaling each row by the other two dot products makes p4 go to dotA dotB dotC times (1,
		// 1, 1), with no division. Example: the unit points and (1, 1, 1) give the identity.
		rowA.scale(weight.assign(dotB).multiply(dotC));
		rowB.scale(weight.assign(dotA).multiply(dotC));
		rowC.scale(weight.assign(dotA).multiply(dotB));
		m.assignRows(rowA, rowB, rowC);
	}

	/**
	 * A small picture of the element's kind: a dot, a line or a circle.
	 */
	public void drawElementSymbol(int x, int y, PGElement e, CinderellaPort p, Graphics g) {
		g.setColor(e.getColor(p.palette));
		// Elements other than points, lines and conics get no symbol.
		if (e instanceof PGPoint)
			drawPointSymbol(x, y, (PGPoint) e, p, g, 4);
		else if (e instanceof PGLine)
			g.drawLine(x - 10, y + 6, x + 10, y - 6);
		else if (e instanceof PGConic)
			g.drawOval(x - 8, y - 8, 16, 16);
	}

	public void drawElementLabel(int x, int y, PGElement e, CinderellaPort p, Graphics g) {
		// The caller's font is put back afterwards, so later drawing is unaffected.
		Font defaultFont = g.getFont();
		g.setFont(AppearanceSettings.registry.smallFont);
		g.setColor(p.palette.foreground());
		g.drawString(e.label, x - 6, y + 14);
		g.setFont(defaultFont);
	}

	public void drawPointSymbol(int x, int y, PGPoint e, CinderellaPort p, Graphics g, int s) {
		g.setColor(e.getColor(p.palette));
		// Filled first and outlined second, so the outline stays on top.
		g.fillOval(x - s, y - s, 2 * s, 2 * s);
		g.setColor(p.palette.outline(e.appearance.layer));
		g.drawOval(x - s, y - s, 2 * s, 2 * s);
	}
}
