/*
 * Builds a Euclidean translation that carries a start point to an end point. setElements keeps the
 * two point vectors by reference, and createElements makes a flat output whose matrices outputA
 * and outputB alias. update rebuilds those matrices from the points' current coordinates. A
 * selection is valid with exactly two points.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import unnamed.AppearanceSettings;
import unnamed.CinderellaPort;
import unnamed.ColorScheme;
import unnamed.Drawable;
import unnamed.ElementList;
import unnamed.FlatOutputElement;
import unnamed.IconSource;
import unnamed.Kernel;

public class TrTranslationPP extends Algorithm implements Definable,
		IconSource, Drawable {

	public Kernel startFlat, endFlat;
	public Kernel vectorE = new Kernel(), vectorF = new Kernel();
	public ColorScheme translatedG = new ColorScheme();
	public ColorScheme outputA;
	public ColorScheme outputB;

	public void update() {
		// vectorF: end minus start, both brought to a common scale
		vectorE.assign(startFlat).scale(endFlat.zRe, endFlat.zIm);
		vectorF.assign(endFlat).scale(startFlat.zRe, startFlat.zIm).subtract(vectorE);

		outputA.assign(ColorScheme.IDENTITY).scale(endFlat.zRe, endFlat.zIm)
				.scale(startFlat.zRe, startFlat.zIm);
		translatedG.assignRows(Kernel.ZERO, Kernel.ZERO, vectorF);
		outputA.add(translatedG).normalize().transpose();
		// outputB is the adjoint of the normalized translation.
		outputB.assignAdjoint(outputA).normalize();
	}

	public void setElements(PGElement[] dep) {
		inputs = (PGElement[]) dep.clone();
		// If a cast fails, the trace is printed and the fields keep their earlier values.
		try {
			startFlat = ((PGPoint) inputs[0]).vector;
			endFlat = ((PGPoint) inputs[1]).vector;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PGElement[] createElements() {
		outputs = new PGElement[1];
		outputs[0] = new FlatOutputElement();
		outputA = ((FlatOutputElement) outputs[0]).dataA;
		outputB = ((FlatOutputElement) outputs[0]).dataB;
		outputs[0].algorithm = this;
		((FlatOutputElement) outputs[0]).euclidean = true;
		return outputs;
	}

	public int getMinElements(ElementList input) {
		// With fewer than two points, one more than the point count is returned; otherwise 0 is
		// returned.
		if (input.points < 2)
			return input.points + 1;
		else
			return 0;

	}

	public void setArguments(ElementList input) {
		setElements(new PGElement[] { input.getPoint(0), input.getPoint(1) });
	}

	public boolean isValidSelection(ElementList input) {
		if (input.points == 2)
			return true;
		return false;
	}

	private void drawPointMarker(int x, int y, PGPoint p, CinderellaPort port,
			Graphics g) {
		Font defaultFont = g.getFont();
		int s = p.appearance.size;
		if (s > 5)
			s = 5;
		int px = x - s;
		int py = y - s;
		s *= 2;
		int ci = p.appearance.layer;
		if (ci == 0)
			ci = 1;
		Color c = p.getColor(port.palette);
		g.setColor(c);
		g.fillOval(px, py, s, s);
		g.setColor(port.palette.outline(ci));
		g.drawOval(px, py, s, s);
		g.setFont(AppearanceSettings.registry.smallFont);
		g.setColor(port.palette.foreground());
		g.drawString(p.label, x - 6, y + 14);
		g.setFont(defaultFont);
	}

	public void drawIcon(Graphics g, int x, int y, CinderellaPort p) {
		g.setColor(p.palette.shade(8));
		// A three-pixel-thick shaft from x+17 to x+33 ends in an arrowhead at x+33. The two point
		// markers sit at either end.
		g.drawLine(x + 17, y + 10, x + 33, y + 10);
		g.drawLine(x + 17, y + 11, x + 32, y + 11);
		g.drawLine(x + 17, y + 9, x + 32, y + 9);
		g.drawLine(x + 27, y + 6, x + 33, y + 10);
		g.drawLine(x + 27, y + 14, x + 33, y + 10);
		g.drawLine(x + 27, y + 7, x + 33, y + 10);
		g.drawLine(x + 27, y + 13, x + 33, y + 10);
		g.drawLine(x + 27, y + 8, x + 33, y + 10);
		g.drawLine(x + 27, y + 12, x + 33, y + 10);

		drawPointMarker(x + 8, y + 10, (PGPoint) inputs[0], p, g);
		drawPointMarker(x + 42, y + 10, (PGPoint) inputs[1], p, g);
	}

}
