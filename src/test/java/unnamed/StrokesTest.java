package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.CindyApplet;
import de.telnetec.geometry.Builder;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.Program;
import de.telnetec.math.Complex;
import de.telnetec.ports.AppletStartTest;
import de.telnetec.ports.EuclideanPort;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Strokes drawn by hand over elements (render mode), as examples/strokes.html shows them. Needs a
 * display (xvfb-run).
 */
public class StrokesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static EuclideanPort view(Object host) throws Exception {
		return (EuclideanPort) AppletStartTest.applet(host).view;
	}

	private static Action drawable(EuclideanPort view, String label) {
		for (int i = 0; i < view.elements.size(); i++) {
			Action a = (Action) view.elements.elementAt(i);
			if (label.equals(a.element.getLabel()))
				return a;
		}
		return null;
	}

	/** What draws the element's strokes in place of its drawable. */
	private static ChildGroup strokes(Action a) {
		// A point keeps its strokes in renderer, a segment in animator; any other element must
		// have a ConicDrawable or the cast fails.
		if (a instanceof ShapeGroup)
			return (ChildGroup) ((ShapeGroup) a).renderer;
		if (a instanceof SegmentLabel)
			return (ChildGroup) ((SegmentLabel) a).animator;
		return (ChildGroup) ((ConicDrawable) a).delegate;
	}

	/** The point lists of the element's strokes, as "x,y x,y|x,y ...". */
	private static String points(Program c, String label) {
		// One Vector of OscillatorState per stroke.
		Vector lists = ((Scribble) c.findElement(label).scribble).pointLists;
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < lists.size(); i++) {
			Vector l = (Vector) lists.elementAt(i);
			// Each stroke starts with '|', so an empty stroke still shows in the string.
			b.append('|');
			for (int j = 0; j < l.size(); j++) {
				OscillatorState p = (OscillatorState) l.elementAt(j);
				b.append(p.getXPos() + "," + p.getYPos() + " ");
			}
		}
		return b.toString();
	}

	/** Some pixel on the circle of radius r about (x,y) shows the background. */
	private static boolean gapOnCircle(BufferedImage image, int bg, double x, double y, double r) {
		for (int i = 0; i < 360; i++) {
			double t = Math.toRadians(i);
			// Truncated to whole pixels; the whole circle must lie inside the image.
			if (image.getRGB((int) (x + r * Math.cos(t)), (int) (y + r * Math.sin(t))) == bg)
				return true;
		}
		return false;
	}

	/** The pixel (x,y) or one beside it has the colour rgb. */
	private static boolean near(BufferedImage image, int rgb, int x, int y) {
		// Only the four neighbours, not the pixel itself; x and y must be at least one pixel
		// inside the image.
		return image.getRGB(x - 1, y) == rgb || image.getRGB(x + 1, y) == rgb || image.getRGB(x, y - 1) == rgb
				|| image.getRGB(x, y + 1) == rgb;
	}

	/** (x,y) lies under the dot of a point drawn plainly. */
	private static boolean underDot(EuclideanPort view, int x, int y) {
		for (int i = 0; i < view.elements.size(); i++) {
			if (view.elements.elementAt(i) instanceof ShapeGroup) {
				ShapeGroup g = (ShapeGroup) view.elements.elementAt(i);
				// renderer null means a plain dot; (x,y) counts when it is within radius + 1 on
				// both axes.
				if (g.renderer == null && Math.abs(x - g.screenPos.getXPos()) <= g.radius + 1
						&& Math.abs(y - g.screenPos.getYPos()) <= g.radius + 1)
					return true;
			}
		}
		return false;
	}

	/**
	 * examples/strokes.cdy: P (-6,-3) has a loop and a tick, the segment s from A (-5,3) to
	 * B (3,3) two wavy lines, the circle k about M (4,-2) through N (6,-2) a wobbling ring. The
	 * strokes are drawn instead of the dot, the straight line and the circle; the Move tool drags P
	 * by its strokes and they go along; the file written then reads back to the same strokes.
	 */
	@Test
	public void theStrokesAreDrawnInPlaceOfTheElementsFollowADragAndAreWrittenAsRead() throws Exception {
		EuclideanPort view = view(AppletStartTest.open("strokes.html"));
		BufferedImage image = new BufferedImage(600, 450, BufferedImage.TYPE_INT_RGB);
		view.paint(image.getGraphics());
		int bg = view.palette.getBackground().getRGB();
		Action p = drawable(view, "P"), s = drawable(view, "s"), k = drawable(view, "k");
		// P has a loop and a tick, s two wavy lines, k one ring.
		assertEquals(2, strokes(p).children.size());
		assertEquals(2, strokes(s).children.size());
		assertEquals(1, strokes(k).children.size());
		// every stroke point is drawn in the element's colour (thickened: next to it), unless a
		// point's dot, drawn later, covers it
		Action[] all = { p, s, k };
		for (int i = 0; i < all.length; i++) {
			Vector children = strokes(all[i]).children;
			for (int j = 0; j < children.size(); j++) {
				PointTransform t = (PointTransform) children.elementAt(j);
				for (int n = 0; n < t.pointCount; n++)
					assertTrue(all[i].element + " " + n, near(image, all[i].getMainColor().getRGB(), t.screenX[n],
							t.screenY[n]) || underDot(view, t.screenX[n], t.screenY[n]));
			}
		}
		// a segment's strokes run from A (110,310) to B (350,310); the ring keeps within its width
		// (penWidth 3: 3/15 of the radius) inside the circle
		for (int j = 0; j < 2; j++) {
			PointTransform t = (PointTransform) strokes(s).children.elementAt(j);
			// The page maps (x,y) to the pixel (260 + 30 x, 220 + 30 y): A (-5,3) is 110, B (3,3)
			// is 350, both on row 310.
			assertEquals(110, t.xCoords[0], 1e-9);
			assertEquals(350, t.xCoords[t.pointCount - 1], 1e-9);
			assertEquals(310, t.yCoords[t.pointCount - 1], 1e-9);
		}
		PointTransform ring = (PointTransform) strokes(k).children.elementAt(0);
		for (int n = 0; n < ring.pointCount; n++) {
			double r = Math.hypot(ring.xCoords[n] - 380, ring.yCoords[n] - 160);
			// penWidth 3 is 3/15 of the radius 60, 12 pixels, so the ring keeps between 48 and 60.
			assertTrue(r > 48 - 1e-9 && r < 60 + 1e-9);
		}
		// and not the plain drawing: P's dot (radius 5 at (80,130)), the line y = 310 from A to B,
		// the circle of radius 60 about (380,160)
		assertTrue(gapOnCircle(image, bg, 80, 130, 3.5));
		boolean gap = false;
		// 5 pixels clear of A and B at either end.
		for (int x = 115; x < 345; x++)
			gap |= image.getRGB(x, 310) == bg;
		assertTrue(gap);
		assertTrue(gapOnCircle(image, bg, 380, 160, 60));

		// P from (80,130) to (140,100) = (-4,-4): its strokes move by the same 60 and -30 pixels
		PointTransform loop = (PointTransform) strokes(p).children.elementAt(0);
		// Any vertex of the loop will do; vertex 3 is followed.
		double x0 = loop.xCoords[3], y0 = loop.yCoords[3];
		AppletStartTest.mouse(view, MouseEvent.MOUSE_PRESSED, 80, 130);
		AppletStartTest.mouse(view, MouseEvent.MOUSE_DRAGGED, 140, 100);
		AppletStartTest.mouse(view, MouseEvent.MOUSE_RELEASED, 140, 100);
		view.paint(image.getGraphics());
		Program c = view.document.construction;
		assertEquals(-4, Builder.xy(c.findElement("P")).xRe, 1e-9);
		assertEquals(x0 + 60, loop.xCoords[3], 1e-9);
		assertEquals(y0 - 30, loop.yCoords[3], 1e-9);

		// saved as the program saves (its demo notice to the log) and read by a page of its own:
		// the same strokes, drawn in place of the elements
		File cdy = new File(folder.getRoot(), "saved.cdy");
		// With noGui the demo notice goes to the log; reset in finally so later tests get the
		// usual path.
		App.noGui = true;
		try {
			// writeProgram answers 1 here.
			assertEquals(1, ProgramFiles.writeProgram(view.document, cdy));
		} finally {
			App.noGui = false;
		}
		File html = folder.newFile("saved.html");
		String page = new String(Files.readAllBytes(new File("examples/strokes.html").toPath()), "UTF-8");
		// Every "strokes" in the page becomes "saved", so the new page loads saved.cdy from the
		// same folder.
		Files.write(html.toPath(), page.replaceAll("strokes", "saved").getBytes("UTF-8"));
		EuclideanPort again = view(AppletStartTest.open(html.getPath()));
		again.paint(image.getGraphics());
		Program read = again.document.construction;
		String[] labels = { "P", "s", "k" };
		for (int i = 0; i < labels.length; i++) {
			PGElement e = read.findElement(labels[i]);
			assertEquals(points(c, labels[i]), points(read, labels[i]));
			assertTrue(e.getAppearance().locked && ((Scribble) e.scribble).geometric);
			// The same number of strokes as in the first page.
			assertEquals(strokes(drawable(view, labels[i])).children.size(),
					strokes(drawable(again, labels[i])).children.size());
		}
		// P is read back where the drag left it.
		assertEquals(-4, Builder.xy(read.findElement("P")).xRe, 1e-9);
	}

	/**
	 * A line has no incident point its strokes are pinned to (none is clipped), so they lie flat
	 * along it; a stroke begun but without points draws nothing.
	 */
	@Test
	public void aLineDrawsItsStrokesFlatAndAnEmptyStrokeIsSkipped() {
		Builder b = new Builder();
		EuclideanPort view = new EuclideanPort();
		view.setBounds(0, 0, 400, 400);
		view.attachDocument(b.app);
		// A (-5,3) and B (3,3) make the line y = 3.
		PGElement l = b.join(b.point(-5, 3), b.point(3, 3));
		l.renderOn();
		l.setScribble();
		// (0,0), (0.5,0.2), (1,0): the middle point rises 0.2, yet every stroke point must come
		// out on A's pixel row.
		double[] xy = { 0, 0, 0.5, 0.2, 1, 0 };
		for (int i = 0; i < xy.length; i += 2)
			l.addScribblePoint(new Complex(xy[i]), new Complex(xy[i + 1]));
		// Opens a second stroke that gets no points.
		l.newStroke();
		view.updateDrawables();
		Vector children = strokes(drawable(view, l.getLabel())).children;
		PointTransform t = (PointTransform) children.elementAt(0);
		Point a = new Point();
		view.worldToPixel(((PGFlat) b.program.findElement("A")).vector, a);
		for (int n = 0; n < t.pointCount; n++)
			assertEquals(a.y, t.yCoords[n], 1e-9);
		// The empty stroke is there but has no points.
		assertEquals(0, ((PointTransform) children.elementAt(1)).pointCount);
		// Painting must get past the empty stroke.
		view.paint(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).getGraphics());
	}
}
