/*
 * Builds a reflection transformation from one selected input, which is a line, a point or a conic.
 * isValidSelection or setElements records the input type in kind, and setElements takes the
 * input's vector or conic data. createElements then makes one output element, which the shared
 * matrix fields alias, and update recomputes those matrices in place. For a line or a point,
 * update builds two four-point frames whose points differ only by swapped pairs, and composes
 * their frame matrices; for a conic it fills the output's matrix pair directly from three points
 * on the conic. kind must be set before createElements, and createElements must run before update,
 * because update writes through the fields that createElements assigns.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.awt.Graphics;

import unnamed.CinderellaPort;
import unnamed.ColorScheme;
import unnamed.MoebiusTransformation;
import unnamed.ElementList;
import unnamed.FlatOutputElement;
import unnamed.Kernel;

/**
 * Reflection in a line or in a point, or applied to a conic. The type of the single input, stored
 * in kind by isValidSelection and setElements, picks the construction.
 */
public class TrReflection extends TrProjection {

	/**
	 * Both alias the data matrices of the output made in createElements, so update
	 * writes straight into the output; they stay null until that has run.
	 */
	public ColorScheme flatDataA;
	public ColorScheme flatDataB;

	/**
	 * Alias the output's matrix and dual matrix in the conic case (kind 7), and are set only by
	 * createElements.
	 */
	public ColorScheme conicDataA;
	public ColorScheme conicDataB;
	/**
	 * The same object as the input line's or point's vector, set by setElements for kind 5 or 6,
	 * so every update reads the current coordinates.
	 */
	public Kernel sourceLine, sourcePoint;

	/**
	 * lineG receives geometry.perpendicular's result in the line case. conicTemp holds the metric
	 * conic from geometry.updateMetric for lines and points; for a conic, setElements replaces it
	 * with the input's own conic data.
	 */
	public Kernel lineG = new Kernel();
	public Kernel reflectedOutput = new Kernel();
	public ColorScheme conicTemp = new ColorScheme();

	/**
	 * Working vectors for update; lineJ, lineK and pointL are re-randomized on each call.
	 */
	public Kernel lineJ = new Kernel();
	public Kernel lineK = new Kernel();
	public Kernel pointL = new Kernel();
	public Kernel lineM = new Kernel();
	public Kernel pointN = new Kernel();
	public Kernel pointO = new Kernel();
	public Kernel pointP = new Kernel();

	/**
	 * Temporaries for updateConicReflection, used in consecutive pairs as the two-part operands of
	 * Complex.subPair and Complex.mulPair.
	 */
	public Complex scratch1 = new Complex();
	public Complex scratch2 = new Complex();
	public Complex scratch3 = new Complex();
	public Complex scratch4 = new Complex();
	public Complex scratch5 = new Complex();
	public Complex scratch6 = new Complex();
	public Complex scratch7 = new Complex();
	public Complex scratch8 = new Complex();
	public Complex scratch9 = new Complex();
	public Complex scratch10 = new Complex();
	public Complex scratch11 = new Complex();
	public Complex scratch12 = new Complex();
	public Complex scratch13 = new Complex();
	public Complex scratch14 = new Complex();
	public Complex scratch15 = new Complex();
	public Complex scratch16 = new Complex();
	public Complex scratch17 = new Complex();
	public Complex scratch18 = new Complex();
	public Complex scratch19 = new Complex();
	public Complex scratch20 = new Complex();
	public Complex scratch21 = new Complex();
	public Complex scratch22 = new Complex();
	public Complex scratch23 = new Complex();
	public Complex scratch24 = new Complex();
	public Complex scratch25 = new Complex();
	public Complex scratch26 = new Complex();
	public Complex scratch27 = new Complex();
	public Complex scratch28 = new Complex();
	public Complex scratch29 = new Complex();
	public Complex scratch30 = new Complex();
	public Complex scratch31 = new Complex();

	// conic case: builds the output matrices from three points of the
	// input conic
	private void updateConicReflection() {
		// Three points are taken from conicTemp through the same call, each dehomogenized before
		// its x and y are read below.
		pointN.setPointOnConic(conicTemp).dehomogenize();

		pointO.setPointOnConic(conicTemp).dehomogenize();
		pointP.setPointOnConic(conicTemp).dehomogenize();

		conicDataB.assign(ColorScheme.IDENTITY);

		// Pairs (1,2), (3,4) and (5,6) hold N, O and P with y negated, written n', o' and p'
		// below; pairs (7,8), (9,10) and (11,12) hold n, o and p unchanged.
		scratch1.assign(pointN.xRe, pointN.xIm);
		scratch2.assign(-pointN.yRe, -pointN.yIm);
		scratch3.assign(pointO.xRe, pointO.xIm);
		scratch4.assign(-pointO.yRe, -pointO.yIm);
		scratch5.assign(pointP.xRe, pointP.xIm);
		scratch6.assign(-pointP.yRe, -pointP.yIm);
		scratch7.assign(pointN.xRe, pointN.xIm);
		scratch8.assign(pointN.yRe, pointN.yIm);
		scratch9.assign(pointO.xRe, pointO.xIm);
		scratch10.assign(pointO.yRe, pointO.yIm);
		scratch11.assign(pointP.xRe, pointP.xIm);
		scratch12.assign(pointP.yRe, pointP.yIm);

		// Pair (19,20) becomes R1 = (o'-p')(n-p), and the next three steps give pair (21,22) = R2
		// = (n'-p')(o-p).
		Complex.subPair(scratch3, scratch4, scratch5, scratch6, scratch13,
				scratch14);
		Complex.subPair(scratch7, scratch8, scratch11, scratch12, scratch15,
				scratch16);
		Complex.mulPair(scratch13, scratch14, scratch15, scratch16, scratch19,
				scratch20);
		Complex.subPair(scratch1, scratch2, scratch5, scratch6, scratch13,
				scratch14);
		Complex.subPair(scratch9, scratch10, scratch11, scratch12, scratch15,
				scratch16);

		Complex.mulPair(scratch13, scratch14, scratch15, scratch16, scratch21,
				scratch22);

		// Pair (23,24) = o'R2 - n'R1.
		Complex.mulPair(scratch1, scratch2, scratch19, scratch20, scratch13,
				scratch14);
		Complex.mulPair(scratch3, scratch4, scratch21, scratch22, scratch15,
				scratch16);

		Complex.subPair(scratch15, scratch16, scratch13, scratch14, scratch23,
				scratch24);

		// Pair (25,26) = n'oR1 - o'nR2, and pair (27,28) = R2 - R1.
		Complex.mulPair(scratch1, scratch2, scratch9, scratch10, scratch13,
				scratch14);
		Complex.mulPair(scratch13, scratch14, scratch19, scratch20, scratch15,
				scratch16);

		Complex.mulPair(scratch3, scratch4, scratch7, scratch8, scratch13,
				scratch14);
		Complex.mulPair(scratch13, scratch14, scratch21, scratch22, scratch17,
				scratch18);

		Complex.subPair(scratch15, scratch16, scratch17, scratch18, scratch25,
				scratch26);
		Complex.subPair(scratch21, scratch22, scratch19, scratch20, scratch27,
				scratch28);

		// Pair (29,30) = oR1 - nR2.
		Complex.mulPair(scratch9, scratch10, scratch19, scratch20, scratch13,
				scratch14);
		Complex.mulPair(scratch7, scratch8, scratch21, scratch22, scratch15,
				scratch16);
		Complex.subPair(scratch13, scratch14, scratch15, scratch16, scratch29,
				scratch30);

		// Matrix A takes the first member of each result pair and matrix B the second, both in the
		// first, second, fourth and fifth slots with zeros elsewhere; this overwrites the identity
		// assigned to conicDataB above.
		conicDataA.assign(scratch23, scratch25, Complex.ZERO, scratch27,
				scratch29, Complex.ZERO, Complex.ZERO, Complex.ZERO, Complex.ZERO);

		conicDataB.assign(scratch24, scratch26, Complex.ZERO, scratch28,
				scratch30, Complex.ZERO, Complex.ZERO, Complex.ZERO, Complex.ZERO);

		((MoebiusTransformation) outputs[0]).refresh();
		((MoebiusTransformation) outputs[0]).setStatus(-1);

	}

	// kind: 5 = line, 6 = point, 7 = conic
	public void update() {
		// The conic case builds its matrices without the frame step at the end of this method.
		if (kind == 7) {
			updateConicReflection();
			return;
		}
		if (kind == 5) {
			// E and F are points on the source line, each made by crossing the line with a random
			// line. M is their sum, a third point on the line. A and B copy E and F, so both
			// frames share those two points.
			lineJ.randomize();
			lineK.randomize();
			projE.cross(sourceLine, lineJ).normalize();
			projF.cross(sourceLine, lineK).normalize();
			lineM.assign(projE).add(projF).dehomogenize();
			projB.assign(projF);
			projA.assign(projE);
			// G and C are where the metric conic from M and F meets lineG. The second frame gets
			// them swapped (H = C, D = G), so the frames are (E,F,G,C) and (E,F,C,G).
			geometry.perpendicular(sourceLine, lineM, lineG);
			geometry.updateMetric(lineM, projF, conicTemp);
			conicTemp.normalize();
			conicTemp.intersectLine(lineG, projG, projC);
			projG.dehomogenize();
			projC.dehomogenize();
			projH.assign(projC);
			projD.assign(projG);
		}
		if (kind == 6) {
			// lineJ and lineK each come from crossing a random vector with the source point.
			lineJ.randomize().crossWith(sourcePoint);
			lineK.randomize().crossWith(sourcePoint);
			pointL.randomize();
			geometry.updateMetric(sourcePoint, pointL, conicTemp);
			// The metric conic from the source point and a random point meets lineJ in E and A and
			// lineK in G and C. The second frame swaps both pairs, giving (E,A,G,C) against
			// (A,E,C,G).
			conicTemp.intersectLine(lineJ, projE, projA);
			conicTemp.intersectLine(lineK, projG, projC);
			projE.dehomogenize();
			projA.dehomogenize();
			projG.dehomogenize();
			projC.dehomogenize();
			projF.assign(projA);
			projB.assign(projE);
			projH.assign(projC);
			projD.assign(projG);
		}
		// Both cases end with the same step: the second frame's matrix is replaced by its
		// transposed adjoint, and the first frame's matrix is multiplied by it. dataB receives the
		// adjoint of that product.
		frameMatrix(projE, projF, projG, projH, projAA);
		frameMatrix(projA, projB, projC, projD, projAB);
		projAB.assignAdjoint(projAB).transpose();
		flatDataA.assign(projAA);
		flatDataA.normalize();
		flatDataA.multiply(projAB).normalize();
		flatDataB.assignAdjoint(flatDataA).normalize();
	}

	/**
	 * kind is set from dep[0], then set again from the cloned inputs: a line gives 5, a conic
	 * gives 7, and anything else gives 6.
	 */
	public void setElements(PGElement[] dep) {
		if (dep[0] instanceof PGPoint)
			kind = 6;
		if (dep[0] instanceof PGLine)
			kind = 5;
		if (dep[0] instanceof PGConic)
			kind = 7;

		inputs = (PGElement[]) dep.clone();

		if (inputs[0] instanceof PGLine)
			kind = 5;
		else if (inputs[0] instanceof PGConic)
			kind = 7;
		else
			kind = 6;

		// The eight frame points are replaced with fresh kernels on every call.
		projE = new Kernel();
		projF = new Kernel();
		projG = new Kernel();
		projH = new Kernel();
		projA = new Kernel();
		projB = new Kernel();
		projC = new Kernel();
		projD = new Kernel();
		// If the cast fails, the trace is printed and the source fields keep their earlier values.
		try {
			if (kind == 5)
				sourceLine = ((PGLine) inputs[0]).vector;
			if (kind == 6)
				sourcePoint = ((PGPoint) inputs[0]).vector;
			if (kind == 7)
				conicTemp = ((PGConic) inputs[0]).conicData;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public PGElement[] createElements() {
		// Lines and points share the flat output, tagged with the active geometry's type. Conics
		// get a MoebiusTransformation; for any other kind, the earlier outputs array is returned.
		if (kind == 6 || kind == 5) {

			outputs = new PGElement[1];
			outputs[0] = new FlatOutputElement();
			flatDataA = ((FlatOutputElement) outputs[0]).dataA;
			flatDataB = ((FlatOutputElement) outputs[0]).dataB;
			outputs[0].algorithm = this;
			((FlatOutputElement) outputs[0]).euclidean = geometry instanceof Euclidean;
			((FlatOutputElement) outputs[0]).hyperbolic = geometry instanceof Hyperbolic;
			((FlatOutputElement) outputs[0]).elliptic = geometry instanceof Elliptic;
		}
		if (kind == 7) {
			outputs = new PGElement[1];
			outputs[0] = new MoebiusTransformation();

			conicDataA = ((MoebiusTransformation) outputs[0]).matrix;
			conicDataB = ((MoebiusTransformation) outputs[0]).dualMatrix;
			outputs[0].algorithm = this;
		}

		return outputs;
	}

	/**
	 * Relies on kind having been set by isValidSelection.
	 */
	public void setArguments(ElementList input) {
		if (kind == 5)
			setElements(new PGElement[] { input.getLine(0) });

		if (kind == 6)
			setElements(new PGElement[] { input.getPoint(0) });
		if (kind == 7)
			setElements(new PGElement[] { input.getConic(0) });
	}

	/**
	 * Exactly one line, point or conic is accepted, with the other two counts zero; glyph counts
	 * are not checked.
	 */
	public boolean isValidSelection(ElementList input) {
		if (input.lines == 1 && input.points == 0 && input.conics == 0) {
			kind = 5;
			return true;
		}
		if (input.points == 1 && input.lines == 0 && input.conics == 0) {
			kind = 6;
			return true;
		}
		if (input.points == 0 && input.lines == 0 && input.conics == 1) {
			kind = 7;
			return true;
		}
		return false;
	}

	/**
	 * Vertex tables for the icon arrows: xRight mirrors xLeft and xDn mirrors xUp, and each has 11
	 * entries, matching outlineGroupCount.
	 */
	public static final int xLeft[] = new int[] { 0, 0, 10, 10, 3, 3, 8, 8, 3, 3, 0 },
			xRight[] = new int[] { 0, 0, -10, -10, -3, -3, -8, -8, -3, -3, 0 },
			xDn[] = new int[] { 1, 15, 15, 12, 12, 9, 9, 6, 6, 1, 1 },
			xUp[] = new int[] { -1, -15, -15, -12, -12, -9, -9, -6, -6, -1, -1 };

	public int outlineGroupCount = 11;

	/**
	 * Fills, then outlines, two mirrored shapes at x+8 and x+42. Each translate is undone right
	 * away so the Graphics origin is left as it was.
	 */
	public void drawLineIcon(Graphics g, int x, int y, CinderellaPort p) {
		g.setColor(p.palette.shade(5));
		g.translate(x + 8, y + 20);
		g.fillPolygon(xLeft, xUp, outlineGroupCount);
		g.translate(-x - 8, -y - 20);
		g.translate(x + 42, y + 20);
		g.fillPolygon(xRight, xUp, outlineGroupCount);
		g.translate(-x - 42, -y - 20);

		g.setColor(p.palette.outline(8));
		g.translate(x + 8, y + 20);
		g.drawPolygon(xLeft, xUp, outlineGroupCount);
		g.translate(-x - 8, -y - 20);
		g.translate(x + 42, y + 20);
		g.drawPolygon(xRight, xUp, outlineGroupCount);
		g.translate(-x - 42, -y - 20);

		drawElementSymbol(x + 25, y + 4, inputs[0], p, g);

		drawElementLabel(x + 8, y + 23, inputs[0], p, g);

	}

	/**
	 * The right shape uses xDn at y+4, so it is flipped vertically as well as horizontally, unlike
	 * in the line icon.
	 */
	public void drawPointIcon(Graphics g, int x, int y, CinderellaPort p) {
		g.setColor(p.palette.shade(5));
		g.translate(x + 6, y + 20);
		g.fillPolygon(xLeft, xUp, outlineGroupCount);
		g.translate(-x - 6, -y - 20);
		g.translate(x + 44, y + 4);
		g.fillPolygon(xRight, xDn, outlineGroupCount);
		g.translate(-x - 44, -y - 4);

		g.setColor(p.palette.outline(8));
		g.translate(x + 6, y + 20);
		g.drawPolygon(xLeft, xUp, outlineGroupCount);
		g.translate(-x - 6, -y - 20);
		g.translate(x + 44, y + 4);
		g.drawPolygon(xRight, xDn, outlineGroupCount);
		g.translate(-x - 44, -y - 4);

		drawPointSymbol(x + 25, y + 12, (PGPoint) inputs[0], p, g, 4);

		drawElementLabel(x + 8, y + 23, (PGFlat) inputs[0], p, g);

	}

	public void drawIcon(Graphics g, int x, int y, CinderellaPort p) {
		// Conic inputs reuse the line icon.
		if (kind == 5 || kind == 7)
			drawLineIcon(g, x, y, p);
		if (kind == 6)
			drawPointIcon(g, x, y, p);
	}

}
