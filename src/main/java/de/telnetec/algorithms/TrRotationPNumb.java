/*
 * Builds a Euclidean rotation about a point by an angle taken from a glyph element. setElements
 * keeps the point's vector and the glyph's value by reference, and createElements makes a flat
 * output whose two matrices outputA and outputB alias. update rebuilds those matrices from the
 * current center and angle. A selection is valid with one point plus either a text glyph or
 * exactly one glyph, and setArguments relies on the angleParam that isValidSelection leaves
 * behind.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import unnamed.AppearanceSettings;
import unnamed.ColorScheme;
import unnamed.CinderellaPort;
import unnamed.Drawable;
import unnamed.ElementList;
import unnamed.FlatOutputElement;
import unnamed.GlyphElement;
import unnamed.IconSource;
import unnamed.Kernel;

public class TrRotationPNumb extends Algorithm implements Definable,
		IconSource, Drawable {

	public Complex sin = new Complex(), minusSin = new Complex();
	public Complex cos = new Complex();
	public Kernel rotLineH = new Kernel(), rotLineI = new Kernel(),
			rotLineJ = new Kernel();
	public ColorScheme rotOutK = new ColorScheme(), rotOutL = new ColorScheme(),
			rotOutM = new ColorScheme(), rotOutN = new ColorScheme();

	public Kernel centerFlat;
	/**
	 * Shared with the glyph, so each update reads its current value.
	 */
	public Complex angleValue;

	public GlyphElement angleParam;

	public ColorScheme outputA;
	public ColorScheme outputB;

	public void update() {

		// the matrix below is (cos, -sin, 0, sin, cos, 0, 0, 0, 1)
		sin.assignSin(angleValue);
		cos.assignCos(angleValue);

		minusSin.assign(sin).scale(-1);

		// rotOutN = rotation matrix (rotate)
		rotOutN.assign(cos, minusSin, Complex.ZERO, sin, cos,
				Complex.ZERO, Complex.ZERO, Complex.ZERO, Complex.ONE);

		// rotOutL=translate center
		rotLineI.assign(Kernel.UNIT_X).scale(centerFlat.zRe,
				centerFlat.zIm);
		// With center (x, y, z), the transposed rows give [[z,0,x],[0,z,y],[0,0,z]], which is z
		// times a translation by (x/z, y/z). For example, center (2,3,1) gives
		// [[1,0,2],[0,1,3],[0,0,1]].
		rotLineJ.assign(Kernel.UNIT_Y).scale(centerFlat.zRe,
				centerFlat.zIm);
		rotOutL.assignRows(rotLineI, rotLineJ, centerFlat).transpose();

		// rotOutM=translate -center
		rotLineH.set(-centerFlat.xRe, -centerFlat.xIm, -centerFlat.yRe, -centerFlat.yIm,
				centerFlat.zRe, centerFlat.zIm);
		// The same build with (-x, -y, z) gives the opposite translation, at the same scale z.
		rotLineI.assign(Kernel.UNIT_X).scale(rotLineH.zRe, rotLineH.zIm);
		rotLineJ.assign(Kernel.UNIT_Y).scale(rotLineH.zRe, rotLineH.zIm);
		rotOutM.assignRows(rotLineI, rotLineJ, rotLineH).transpose();

		// output = translate(-center) * rotate * translate(center)

		outputA.assign(rotOutM).multiply(rotOutN).multiply(rotOutL);
		outputA.normalize();
		// outputB is the adjoint of the normalized product.
		outputB.assignAdjoint(outputA).normalize();

	}

	public void setElements(PGElement[] dep) {
		inputs = (PGElement[]) dep.clone();

		centerFlat = ((PGPoint) inputs[0]).vector;
		angleValue = ((GlyphElement) inputs[1]).value;

	}

	public PGElement[] createElements() {
		outputs = new PGElement[1];
		outputs[0] = new FlatOutputElement();
		outputA = ((FlatOutputElement) outputs[0]).dataA;
		outputB = ((FlatOutputElement) outputs[0]).dataB;
		((FlatOutputElement) outputs[0]).euclidean = true;
		outputs[0].algorithm = this;
		return outputs;
	}

	/**
	 * With fewer than two points, one more than the point count is returned (0 gives 1, 1 gives
	 * 2); otherwise 0 is returned.
	 */
	public int getMinElements(ElementList input) {
		if (input.points < 2)
			return input.points + 1;
		else
			return 0;
	}

	public void setArguments(ElementList input) {
		// A null angleParam means isValidSelection found no text glyph, so the selection's first
		// glyph supplies the angle.
		if (angleParam == null)
			setElements(new PGElement[] { input.getPoint(0),
					input.getGlyph(0) });
		else
			setElements(new PGElement[] { input.getPoint(0), angleParam });
	}

	public boolean isValidSelection(ElementList input) {
		// The field is reset on every check so that a text glyph from an earlier selection is not
		// reused.
		angleParam = null;
		if (input.points == 1) {
			angleParam = input.getTextGlyph();
			if (angleParam != null) {
				return true;
			}
		}
		return (input.points == 1 && input.glyphs == 1);
	}

	private void drawPointMarker(int x, int y, PGPoint p, CinderellaPort port,
			Graphics g) {
		Font defaultFont = g.getFont();
		int s = p.appearance.size;
		// The radius is capped at 5 and doubled into the diameter, so the marker is at most 10
		// pixels wide. Layer 0 takes outline colour 1, and the caller's font is restored at the
		// end.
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
		g.setFont(AppearanceSettings.registry.boldFont);
		g.setColor(port.palette.shade(8));
		g.drawString("ROT", x + 10, y + 4);
		g.setFont(defaultFont);
	}

	private void drawAngleLabel(int x, int y, GlyphElement glyph,
			CinderellaPort port, Graphics g, int fontWeight) {
		Font defaultFont = g.getFont();
		g.setFont(AppearanceSettings.registry.smallFont);
		g.setColor(port.palette.foreground());
		g.drawString(glyph.getText(fontWeight), x - 6, y + 14);
		g.setFont(defaultFont);
	}

	public void drawIcon(Graphics g, int x, int y, CinderellaPort p) {
		g.setColor(p.palette.shade(8));
		drawPointMarker(x + 8, y + 10, (PGPoint) inputs[0], p, g);
		// The angle text is drawn only when the second input is a GlyphElement.
		if (inputs[1] instanceof GlyphElement) {
			drawAngleLabel(x + 20, y + 10, (GlyphElement) inputs[1], p, g,
					1);
		}
	}
}
