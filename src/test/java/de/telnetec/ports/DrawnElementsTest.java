package de.telnetec.ports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.telnetec.geometry.Builder;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.Action;
import unnamed.App;
import unnamed.BehaviorRegistry;
import unnamed.CinderellaPort;
import unnamed.HyperbolicPoint;
import unnamed.Kernel;
import unnamed.OscillatorState;
import unnamed.ProgramFiles;
import unnamed.SegmentLabel;
import unnamed.ShapeGroup;

/** Elements of a construction read from a file, as the views draw them. */
public class DrawnElementsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private App app;

	private void load(String text) throws Exception {
		// Each load writes a new file and makes a new App. Views attached to an earlier document
		// must be made again, as at the second load below.
		File f = folder.newFile();
		FileWriter w = new FileWriter(f);
		w.write("//Cindy-2.0\n" + text);
		w.close();
		app = new App();
		// readProgram must return 1, otherwise the test stops here.
		assertEquals(1, ProgramFiles.readProgram(app, f));
	}

	/** A 640x480 view of the loaded construction, its drawables made as for a paint. */
	private CinderellaPort view(CinderellaPort view) {
		// 640x480 matches the images the paint tests draw into.
		view.setBounds(0, 0, 640, 480);
		view.attachDocument(app);
		view.updateDrawables();
		return view;
	}

	private Action drawable(CinderellaPort view, String label) {
		PGElement e = app.construction.findElement(label);
		for (int i = 0; i < view.elements.size(); i++)
			if (((Action) view.elements.elementAt(i)).element == e)
				return (Action) view.elements.elementAt(i);
		// Null when the view has no drawable for the label; callers dereference it, so the test
		// fails.
		return null;
	}

	/** The pixel of the real point where the element lies. */
	private OscillatorState pixel(CinderellaPort view, String label) {
		OscillatorState p = new OscillatorState();
		// worldToPixel returning false means the point got no pixel, and the test fails.
		assertTrue(view.worldToPixel(Builder.xy(app.construction.findElement(label)), p));
		return p;
	}

	/**
	 * f is the line through G at 30 degrees to c, the midpoint M carries the factor i in the
	 * hyperbolic geometry: both are real and drawn where they lie.
	 */
	@Test
	public void aLineAndAPointThatCarryOneComplexFactorAreDrawn() throws Exception {
		load("Geometry:=Euclidean;\n\"A\":=FreePoint([-8,4,1]);\n\"C\":=FreePoint([2,4,1]);\n"
				+ "\"c\":=Segment(\"C\",\"A\");\n\"G\":=FreePoint([6,-6,1]);\n"
				+ "\"f\":=LineByFixedAngle(\"c\",\"G\",30);\n");
		// f carries a complex factor: its vector is not real, yet the line must be drawn.
		Kernel f = ((PGFlat) app.construction.findElement("f")).vector;
		assertFalse(f.isReal());
		EuclideanPort euclidean = (EuclideanPort) view(new EuclideanPort());
		SegmentLabel line = (SegmentLabel) drawable(euclidean, "f");
		assertTrue(line.isVisible());
		OscillatorState s = line.getPoint(1), e = line.getPoint(2), g = pixel(euclidean, "G");
		double dx = e.getXPos() - s.getXPos(), dy = e.getYPos() - s.getYPos();
		// G's distance in pixels from the drawn line, as cross product over length, must be within
		// half a pixel.
		assertEquals(0, ((g.getXPos() - s.getXPos()) * dy - (g.getYPos() - s.getYPos()) * dx) / Math.hypot(dx, dy), 0.5);
		// c is horizontal (A and C both have y 4). Pixel y grows downward, so a 30 degree line has
		// pixel slope -tan(pi/6), about -0.577.
		assertEquals(-Math.tan(Math.PI / 6), dy / dx, 1e-9);

		load("Geometry:=Hyperbolic;\n\"A\":=FreePoint([-0.5,0.2,1]);\n\"C\":=FreePoint([0.1,-0.55,1]);\n"
				+ "\"M\":=Mid(\"A\",\"C\");\n");
		assertFalse(((PGFlat) app.construction.findElement("M")).vector.isReal());
		HyperbolicPort disk = (HyperbolicPort) view(new HyperbolicPort());
		OscillatorState m = ((HyperbolicPoint) drawable(disk, "M")).position;
		assertEquals(pixel(disk, "M").getXPos(), m.getXPos(), 1e-9);
		assertEquals(pixel(disk, "M").getYPos(), m.getYPos(), 1e-9);
		// The Euclidean view is made again because load replaced the document.
		euclidean = (EuclideanPort) view(new EuclideanPort());
		ShapeGroup point = (ShapeGroup) drawable(euclidean, "M");
		assertTrue(point.isVisible());
		assertEquals(pixel(euclidean, "M").getXPos(), point.screenPos.getXPos(), 1e-9);
	}

	/**
	 * P1, P2 where l misses the circle k: drawn only while the view shows complex elements, and
	 * selected they show no halo at the real part (0,5) of their place, on l, hidden here.
	 */
	@Test
	public void aMeetThatIsNotRealIsDrawnOnlyWithComplexElements() throws Exception {
		load("Geometry:=Euclidean;\n\"A\":=FreePoint([0,0,1]);\n\"B\":=FreePoint([3,0,1]);\n"
				+ "\"k\":=CircleMP(\"A\",\"B\");\n\"G\":=FreePoint([-6,5,1]);\n\"H\":=FreePoint([-4,5,1]);\n"
				+ "\"l\":=Join(\"G\",\"H\");\n\"P1\",\"P2\":=IntersectionConicLine(\"k\",\"l\");\n");
		// All points are selected, so P1 and P2 would show a halo if one were drawn.
		app.construction.elements.selectByClass(PGPoint.class);
		// l runs along y 5 and the circle's radius is 3, so they miss. With l hidden, P1's real
		// part (0,5) shows only background unless a halo is drawn there.
		app.construction.findElement("l").shown = false;
		EuclideanPort view = (EuclideanPort) view(new EuclideanPort());
		assertTrue(drawable(view, "B").isVisible());
		assertFalse(drawable(view, "P1").isVisible());
		assertFalse(drawable(view, "P2").isVisible());
		BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		view.paint(image.getGraphics());
		OscillatorState p = ((ShapeGroup) drawable(view, "P1")).screenPos;
		assertEquals(view.palette.getBackground().getRGB(), image.getRGB((int) p.getXPos(), (int) p.getYPos()));
		view.showComplex = true;
		// Drawables are made again after the flag changes; setting showComplex alone does not
		// remake them.
		view.updateDrawables();
		assertTrue(drawable(view, "P1").isVisible());
	}

	/**
	 * X (8,8), the meet of two segments apart, is hidden; selected with all points it shows its halo
	 * where it lies, and nothing at the view's corner.
	 */
	@Test
	public void aSelectedHiddenPointIsDrawnWhereItLies() throws Exception {
		// s lies on y 8 from x 4 to 6, and t on x 8 from y 6 to 4. Their lines meet at (8,8),
		// outside both segments, so X is hidden.
		load("Geometry:=Euclidean;\n\"A\":=FreePoint([4,8,1]);\n\"B\":=FreePoint([6,8,1]);\n"
				+ "\"C\":=FreePoint([8,6,1]);\n\"D\":=FreePoint([8,4,1]);\n"
				+ "\"s\":=Segment(\"A\",\"B\");\n\"t\":=Segment(\"C\",\"D\");\n\"X\":=Meet(\"s\",\"t\");\n");
		app.construction.elements.selectByClass(PGPoint.class);
		EuclideanPort view = (EuclideanPort) view(new EuclideanPort());
		assertFalse(drawable(view, "X").isVisible());
		BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		view.paint(image.getGraphics());
		int background = view.palette.getBackground().getRGB();
		// The corner pixel stays background: the halo is not drawn at a default spot.
		assertEquals(background, image.getRGB(1, 1));
		OscillatorState x = pixel(view, "X");
		assertTrue(background != image.getRGB((int) x.getXPos(), (int) x.getYPos()));
	}

	/** A new inspector takes up a selected point: its Appearance page shows the point's size slider. */
	@Test
	public void theInspectorShowsTheControlsOfASelectedPoint() throws Exception {
		load("Geometry:=Euclidean;\n\"A\":=FreePoint([1,2,1]);\n");
		BehaviorRegistry inspector = new BehaviorRegistry();
		inspector.inspect(app.construction.findElement("A"));
		// Page 1 of the inspector's group is the Appearance page.
		inspector.group.setValue(1);
		assertTrue(inspector.frame.isAncestorOf((Component) BehaviorRegistry.lineSizeRange.getComponent()));
	}

	/** The triangle P is picked inside, and after C moved, inside where it is now. */
	@Test
	public void aMovedPolygonIsPickedWhereItIsNow() throws Exception {
		load("Geometry:=Euclidean;\n\"A\":=FreePoint([0,0,1]);\n\"B\":=FreePoint([4,0,1]);\n"
				+ "\"C\":=FreePoint([0,4,1]);\n\"P\":=Poly(\"A\",\"B\",\"C\");\n");
		EuclideanPort view = (EuclideanPort) view(new EuclideanPort());
		OscillatorState in = new OscillatorState();
		// (1,1) lies inside the triangle (0,0), (4,0), (0,4).
		view.worldToPixel(new Kernel(1, 1, 1), in);
		assertTrue(drawable(view, "P").hitTest((int) in.getXPos(), (int) in.getYPos()));
		// With C at (0,-4) the triangle lies below the x axis. Drawables are remade before the hit
		// test, and (1,-1) lies inside.
		app.movePoint((PGPoint) app.construction.findElement("C"), new Kernel(0, -4, 1));
		view.updateDrawables();
		view.worldToPixel(new Kernel(1, -1, 1), in);
		assertTrue(drawable(view, "P").hitTest((int) in.getXPos(), (int) in.getYPos()));
	}
}
