package de.telnetec.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telnetec.CindyApplet;
import de.telnetec.actions.ResetSpherical;
import de.telnetec.algorithms.AngleMark;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.ConicBy5;
import de.telnetec.algorithms.Poly;
import de.telnetec.geometry.Builder;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGAngleMark;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.junit.Test;

import unnamed.Action;
import unnamed.Kernel;
import unnamed.OscillatorState;
import unnamed.PolygonElement;
import unnamed.PortTransform;
import unnamed.SphericalAngleMark;
import unnamed.SphericalArcRenderer;
import unnamed.SphericalConic;
import unnamed.SphericalPointRenderer;
import unnamed.SphericalPolygon;
import unnamed.UndoableEdit;

/** The sphere view: its map between screen and model, its turn, and its drawables. */
public class SphericalPortTest extends Builder {

	private SphericalPort port = new SphericalPort();

	public SphericalPortTest() {
		// sphere radius 172 around (200,200)
		port.setBounds(0, 0, 400, 400);
		port.attachDocument(app);
	}

	private static void mouse(SphericalPort view, int id, int x, int y) {
		// Left button, click count 1, no popup trigger.
		view.dispatchEvent(new MouseEvent(view, id, 0, InputEvent.BUTTON1_MASK, x, y, 1, false));
	}

	private static void drag(SphericalPort view, Point from, Point to) {
		// A single drag step: press, one drag event, release.
		mouse(view, MouseEvent.MOUSE_PRESSED, from.x, from.y);
		mouse(view, MouseEvent.MOUSE_DRAGGED, to.x, to.y);
		mouse(view, MouseEvent.MOUSE_RELEASED, to.x, to.y);
	}

	/**
	 * The spherical page: each element gets the sphere's drawable of its kind and the sphere is
	 * drawn with its rim and the antipodes; a dragged point moves on the sphere, a drag where no
	 * element is turns the sphere, and ResetSpherical turns it back as an undo step.
	 */
	@Test
	public void theSphericalPageDragsAPointTurnsTheSphereAndResetsIt() throws Exception {
		Object host = AppletStartTest.open("spherical.html");
		CindyApplet applet = AppletStartTest.applet(host);
		SphericalPort view = (SphericalPort) applet.view;
		view.updateDrawables();
		Vector elements = applet.kernel.construction.elements;
		assertEquals(elements.size(), view.elements.size());
		for (int i = 0; i < view.elements.size(); i++) {
			Action d = (Action) view.elements.elementAt(i);
			// An element of any other kind expects null, so such an element fails the test.
			Class kind = d.element instanceof PGPoint ? SphericalPointRenderer.class
					: d.element instanceof PGLine ? SphericalArcRenderer.class
					: d.element instanceof PGConic ? SphericalConic.class
					: d.element instanceof PGAngleMark ? SphericalAngleMark.class : null;
			assertEquals(d.element.label, kind, d.getClass());
		}
		// the page starts the sphere unturned
		assertTrue(view.matrix.sameAs(new PortTransform()));
		PGElement a = applet.kernel.construction.findElement("A");
		SphericalPointRenderer pa = (SphericalPointRenderer) view.elements.elementAt(elements.indexOf(a));

		BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		// paint draws into the port's offscreen image and graphics; setting them to this image
		// makes its result readable.
		view.offImage = image;
		view.offGraphics = image.getGraphics();
		view.paint(image.getGraphics());
		// The corner (2,2), outside the sphere, shows the gray background.
		assertEquals(Color.gray.getRGB(), image.getRGB(2, 2));
		// The top of the rim, radius pixels above the center, is drawn blue.
		assertEquals(Color.blue.getRGB(), image.getRGB(view.center.x, view.center.y - view.radius));
		// the back of A, its antipode, is drawn too
		assertTrue(Color.white.getRGB() != image.getRGB((int) pa.mirrorPosition.getXPos(), (int) pa.mirrorPosition.getYPos()));

		Point from = new Point(), to = new Point(view.center.x - 100, view.center.y - 100);
		// Pressing on A's own pixel picks A, so the drag moves A instead of turning the sphere.
		view.worldToPixel(((PGFlat) a).vector, from);
		drag(view, from, to);
		Kernel w = new Kernel();
		view.screenToModel(to, w);
		// A ends at the model point under the release pixel.
		assertEquals(0, ((PGFlat) a).vector.distance(w), 1e-9);

		// below the center nothing is drawn: the drag turns the sphere, A with it
		drag(view, new Point(view.center.x + 70, view.center.y + 180), new Point(view.center.x + 150, view.center.y + 80));
		view.updateDrawables();
		assertFalse(view.matrix.sameAs(new PortTransform()));
		// The turn carries A more than 20 pixels away from where it was dropped.
		assertTrue(Math.hypot(pa.position.getXPos() - to.x, pa.position.getYPos() - to.y) > 20);

		// Counted before the reset, which must add exactly one edit.
		int steps = applet.kernel.undoManager.edits.size();
		ResetSpherical reset = new ResetSpherical();
		reset.setApp(applet.kernel);
		reset.perform(view);
		view.updateDrawables();
		assertTrue(view.matrix.sameAs(new PortTransform()));
		// Within a pixel: after the reset A is back where the first drag put it.
		assertEquals(to.x, pa.position.getXPos(), 1);
		assertEquals(to.y, pa.position.getYPos(), 1);
		assertEquals("SpReset", ((UndoableEdit) applet.kernel.undoManager.lastEdit()).name);
		assertEquals(steps + 1, applet.kernel.undoManager.edits.size());
	}

	/**
	 * A pixel in the disk is a point of the front hemisphere and maps back to itself; its antipode
	 * is on the back, at the same pixel on the front (sign 1) and mirrored through the center
	 * (sign -1).
	 */
	@Test
	public void theSphereMapsScreenAndModelBothWays() {
		Kernel k = new Kernel();
		OscillatorState s = new OscillatorState();
		// 103 of the radius 172 is about 0.6; on the unit sphere that gives z = 0.8, since 0.6 *
		// 0.6 + 0.8 * 0.8 = 1. The signs are left open by the abs below.
		port.screenToModel(200 + 103, 200, k);
		k.normalize();
		assertEquals(0.6, Math.abs(k.xRe), 0.01);
		assertEquals(0.8, Math.abs(k.zRe), 0.01);
		port.worldToPixel(k, s);
		assertEquals(303, s.getXPos(), 1e-9);
		Point p = new Point();
		assertTrue(port.projectToPointFront(k, p));
		// The antipode, on the back hemisphere.
		k.scale(-1);
		assertFalse(port.projectToPointFront(k, p));
		port.projectWithSign(k, 1, p);
		assertEquals(303, p.x, 1);
		port.projectWithSign(k, -1, p);
		// Mirrored through the center: 200 - 103 = 97.
		assertEquals(97, p.x, 1);
	}

	/** A drag from one pixel to another turns the sphere so that what was under the one is under the other. */
	@Test
	public void aDragTurnsTheSphereFromPixelToPixel() {
		Kernel k = new Kernel();
		OscillatorState s = new OscillatorState();
		port.screenToModel(230, 150, k);
		assertTrue(port.dragView(230, 150, 120, 260));
		port.worldToPixel(k, s);
		assertEquals(120, s.getXPos(), 1e-6);
		assertEquals(260, s.getYPos(), 1e-6);
		// the kept inverse still undoes the map
		Kernel back = new Kernel();
		// applyInverse is given back as both input and output, so it must work in place.
		port.matrix.apply(k, back);
		port.matrix.applyInverse(back, back);
		assertEquals(0, back.distance(k), 1e-12);
	}

	/** The page parameters the port writes bring back its turn and zoom. */
	@Test
	public void theWrittenParametersBringBackTheTurn() {
		port.dragView(230, 150, 120, 260);
		port.scale = 2;
		StringWriter out = new StringWriter();
		port.writeParams(new PrintWriter(out, true));
		final Hashtable params = new Hashtable();
		StringTokenizer lines = new StringTokenizer(out.toString(), "\n");
		while (lines.hasMoreTokens()) {
			String line = lines.nextToken();
			// +5 skips name= and +7 skips value=" ; the name ends at the next blank, the value at
			// the last quote of the line.
			int n = line.indexOf("name=") + 5, v = line.indexOf("value=\"");
			params.put(line.substring(n, line.indexOf(' ', n)), line.substring(v + 7, line.lastIndexOf('"')));
		}
		SphericalPort read = new SphericalPort();
		// A bare Applet answers getParameter from the parsed lines, so readParams sees only what
		// writeParams wrote.
		read.readParams(new Applet() {
			public String getParameter(String name) {
				return (String) params.get(name);
			}
		});
		assertTrue(read.matrix.sameAs(port.matrix));
		// Tolerance 0: this entry must come back exactly as written.
		assertEquals(port.matrix.izy, read.matrix.izy, 0);
		assertEquals(2, read.scale, 0);
	}

	/** Drawables whose elements became undefined are dropped, also two in a row. */
	@Test
	public void drawingDropsTheDrawablesOfUndefinedElements() {
		PGElement p = point(0.1, 0.2), q = point(0.3, 0.1), r = point(-0.2, 0.4);
		// The drawables are made while p, q and r are still defined.
		port.updateDrawables();
		p.defined = false;
		q.defined = false;
		// p and q stand next to each other, so dropping the first must not skip the second.
		port.drawElements(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).getGraphics());
		assertEquals(1, port.elements.size());
		assertTrue(((Action) port.elements.elementAt(0)).element == r);
	}

	/** A circle is drawn through its points; an angle mark fills the angle between its arms. */
	@Test
	public void aCircleAndAnAngleMarkAreDrawnWhereTheirPointsAre() {
		PGElement m = point(-0.3, 0.2), n = point(0.1, 0.3);
		SphericalConic circle = (SphericalConic) port.createDrawable(add(new CircleMP(), new PGElement[] { m, n }));
		circle.update();
		OscillatorState s = new OscillatorState();
		port.worldToPixel(((PGFlat) n).vector, s);
		// The first piece is passed in the xs, ys places as polygonY, polygonZ, the second as
		// polygonI, polygonK.
		assertTrue(Math.min(HyperbolicPortTest.distance(circle.polygonY, circle.polygonZ, circle.firstSegmentCount, s),
				HyperbolicPortTest.distance(circle.polygonI, circle.polygonK, circle.secondSegmentCount, s)) < 1.5);

		// the arms from (0,0) go right and 60 degrees down: the mark fills the angle between them
		PGElement c = point(0, 0), right = point(0.5, 0), down = point(0.25, 0.433);
		SphericalAngleMark mark = (SphericalAngleMark) port.createDrawable(add(new AngleMark(), new PGElement[] { c, right, down }));
		mark.update();
		Polygon sector = new Polygon(mark.arcPolyX1, mark.arcPolyY1, mark.arcFrontCount);
		// (204,202) lies inside the angle just below the right arm; (204,198) lies above it,
		// outside.
		assertTrue(sector.contains(204, 202));
		assertFalse(sector.contains(204, 198));
	}

	/** A conic through five points, three on a line, is drawn as two lines, and not once hidden. */
	@Test
	public void aLinePairIsDrawnUnlessHidden() {
		// Three of the five points lie on y = 0, so the conic is that line together with the line
		// through the other two.
		PGElement pair = add(new ConicBy5(), new PGElement[] { point(-0.4, 0), point(0, 0), point(0.4, 0),
				point(0, 0.3), point(0.3, 0.4) });
		SphericalConic d = (SphericalConic) port.createDrawable(pair);
		d.update();
		assertTrue(d.firstSegmentCount > 0 && d.secondSegmentCount > 0 && d.isVisible());
		pair.shown = false;
		d.update();
		assertFalse(d.isVisible());
	}

	/**
	 * A circle is solid where it is in front of the rim and faded behind it: on the front half it
	 * is solid all round and its antipodal twin faded; turned across the rim, it changes at the rim.
	 */
	@Test
	public void aCircleIsSolidInFrontOfTheRimAndFadedBehindIt() {
		PGElement m = point(-0.35, 0.45), n = point(-0.2, 0.6);
		// The circle is built in ELLIPTIC geometry; add answers an array, and [0] is the circle.
		SphericalConic circle = (SphericalConic) port.createDrawable(add(new CircleMP(), Geometry.ELLIPTIC, new PGElement[] { m, n }, null)[0]);
		circle.update();
		// All 72 samples are on the front hemisphere.
		assertEquals(72, solidInFrontFadedBehind(circle, m, n));
		// the center, 30 degrees down left of the middle, is turned onto the rim
		port.dragView(148, 267, 95, 336);
		circle.update();
		int front = solidInFrontFadedBehind(circle, m, n);
		assertTrue(front > 0 && front < 72);
	}

	/**
	 * Asserts that each of 72 points along the circle around m through n is on a solid arc in front
	 * of the rim and on a faded one behind it; gives the count in front.
	 */
	private int solidInFrontFadedBehind(SphericalConic circle, PGElement m, PGElement n) {
		Kernel c = new Kernel().assign(((PGFlat) m).vector).normalize(), p = new Kernel().assign(((PGFlat) n).vector).normalize();
		// c and p are unit vectors, so d is the cosine of the circle's angular radius.
		double d = c.xRe * p.xRe + c.yRe * p.yRe + c.zRe * p.zRe;
		OscillatorState s = new OscillatorState();
		int front = 0;
		for (int i = 0; i < 72; i++) {
			// p turned by i * 5 degrees around c
			double cos = Math.cos(i * Math.PI / 36), sin = Math.sin(i * Math.PI / 36);
			// Rodrigues' formula for the unit axis c: p cos + (c x p) sin + c (c . p)(1 - cos).
			Kernel q = new Kernel(p.xRe * cos + (c.yRe * p.zRe - c.zRe * p.yRe) * sin + c.xRe * d * (1 - cos),
					p.yRe * cos + (c.zRe * p.xRe - c.xRe * p.zRe) * sin + c.yRe * d * (1 - cos),
					p.zRe * cos + (c.xRe * p.yRe - c.yRe * p.xRe) * sin + c.zRe * d * (1 - cos));
			port.worldToPixel(q, s);
			double solid = Math.min(HyperbolicPortTest.distance(circle.polygonY, circle.polygonZ, circle.firstSegmentCount, s),
					HyperbolicPortTest.distance(circle.polygonI, circle.polygonK, circle.secondSegmentCount, s));
			double faded = Math.min(HyperbolicPortTest.distance(circle.polygonX2, circle.polygonZ2, circle.firstSegmentCount, s),
					HyperbolicPortTest.distance(circle.polygonX3, circle.polygonZ3, circle.secondSegmentCount, s));
			// The hemisphere decides which drawing the sample must lie on.
			if (port.projectToPointFront(q, new Point())) {
				front++;
				// 3 pixels: samples fall between the polyline's whole-pixel vertices.
				assertTrue(i + " solid " + solid, solid < 3);
			} else {
				assertTrue(i + " faded " + faded, faded < 3);
			}
		}
		return front;
	}

	/**
	 * A polygon across the rim is cut there: the front face shows its front part and the antipode
	 * of its back part, and is picked there only.
	 */
	@Test
	public void aPolygonAcrossTheRimIsCutThere() {
		PolygonElement t = (PolygonElement) add(new Poly(), new PGElement[] { point(0, 0), point(0.3, 0), point(0, 0.3) });
		// (0,0) goes 79 degrees to the right: (0.3,0) behind the rim, (0,0.3) before it
		port.dragView(200, 200, 200 + 169, 200);
		SphericalPolygon d = (SphericalPolygon) port.createDrawable(t);
		d.update();
		assertTrue(d.frontCount > 2 && d.backCount > 2);
		int x = 0, y = 0;
		for (int i = 0; i < d.frontCount; i++) {
			// 173 is the radius 172 plus a pixel for rounding.
			assertTrue(Math.hypot(d.frontX[i] - 200, d.frontY[i] - 200) <= 173);
			x += d.frontX[i];
			y += d.frontY[i];
		}
		// The integer average of the front vertices is picked.
		assertTrue(d.hitTest(x / d.frontCount, y / d.frontCount));
		// The middle pixel is not picked: the polygon's corner (0,0) was turned away from it.
		assertFalse(d.hitTest(200, 200));
	}
}
