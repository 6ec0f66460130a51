package de.telnetec.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.telnetec.CindyApplet;
import de.telnetec.ports.AppletStartTest;
import de.telnetec.ports.EuclideanPort;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.App;
import unnamed.BoolValue;
import unnamed.Kernel;
import unnamed.PlotLocus;
import unnamed.ProgramFiles;

/**
 * Elements of a construction read from a file as the program reads one: where they lie, what
 * they are incident with, and how they follow a move.
 */
public class ReadElementsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private App load(String text) throws Exception {
		File f = folder.newFile();
		// Every file starts with the header and geometry lines, so a test gives only its elements.
		Files.write(f.toPath(), ("//Cindy-2.0\nGeometry:=Euclidean;\n" + text).getBytes("UTF-8"));
		App app = new App();
		// by its URL, as the applet reads its file
		assertEquals(1, ProgramFiles.readProgram(app, f.toURI().toURL()));
		return app;
	}

	/**
	 * The other meet of two circles of radius 2 about (0,0) and (2,0), the one farther from R,
	 * is (1, √3); G, given at (3,0) on the segment from A to C, stays at three quarters of it;
	 * the text set after the last element shows the distance AG and follows the move of C; A
	 * and C lie on the circle k, D on the line a through A and D.
	 */
	@Test
	public void readElementsLieWhereTheFileSaysAndFollowAMove() throws Exception {
		// Both circles have radius 2 (k about B through C, l about A through B), so they meet at
		// (1, ±√3). R at (1,-4) is nearer (1,-√3), which leaves (1,√3). "@#d" is shown as d's
		// value with two decimals.
		App app = load("\"A\":=FreePoint([0,0,1]);\n\"B\":=FreePoint([2,0,1]);\n\"C\":=FreePoint([4,0,1]);\n"
				+ "\"k\":=CircleMP(\"B\",\"C\");\n\"l\":=CircleMP(\"A\",\"B\");\n\"R\":=FreePoint([1,-4,1]);\n"
				+ "\"O\":=OtherIntersectionCC(\"k\",\"l\",\"R\");\n\"s\":=Segment(\"A\",\"C\");\n"
				+ "\"G\":=PointOnLine(\"s\",[3,0,1]);\n\"D\":=FreePoint([0,3,1]);\n\"a\":=Join(\"A\",\"D\");\n"
				+ "\"d\":=Dist(\"A\",\"G\");\n\"T\":=Text();\n\"T\".setText(\"AG = @#d\");\n");
		Program p = app.construction;
		Kernel o = Builder.xy(p.findElement("O"));
		assertEquals(1, o.xRe, 1e-9);
		assertEquals(Math.sqrt(3), o.yRe, 1e-9);
		assertEquals(3, Builder.xy(p.findElement("G")).xRe, 1e-9);
		assertEquals("AG = 3.00", ((PGText) p.findElement("T")).text);
		// k is built through C. It also holds A because |BA| = 2 is its radius, an incidence found
		// rather than constructed.
		assertTrue(p.findElement("k").incidences.contains(p.findElement("C")));
		assertTrue(p.findElement("k").incidences.contains(p.findElement("A")));
		assertTrue(p.findElement("a").incidences.contains(p.findElement("D")));

		// C moves from (4,0) to (8,0), so the segment doubles. G keeps its three quarters and goes
		// from x = 3 to x = 6, and the text follows with 6.00.
		p.moveElement("C", new Kernel(8, 0, 1));
		assertEquals(6, Builder.xy(p.findElement("G")).xRe, 1e-9);
		assertEquals("AG = 6.00", ((PGText) p.findElement("T")).text);
	}

	/** The branch choices of an iterated function system's maps can be set as it is read. */
	@Test
	public void anIfsReadFromAFileHasABranchForEachMap() throws Exception {
		App app = load("\"Z\":=FreePoint([3,0,1]);\n\"W\":=FreePoint([5,0,1]);\n\"h\":=Segment(\"Z\",\"W\");\n"
				+ "\"r\":=TrReflection(\"h\");\n\"q\":=TrReflection(\"Z\");\n\"I\":=IFS(\"r\",\"q\");\n"
				+ "\"I\".setprob(0,1);\n\"I\".setprob(0,1);\n\"I\".setcolorchoice(1,true);\n");
		PGIFS ifs = (PGIFS) app.construction.findElement("I");
		assertTrue(((BoolValue) ifs.branches.elementAt(1)).value);
	}

	/**
	 * T, the midpoint of P and (-6,-2) while P runs along the line y = -6 (src/test/resources/
	 * locus.cdy), runs along y = -4: the view draws the locus across, left edge and right edge.
	 */
	@Test
	public void aLocusAlongALineIsDrawnAcrossTheView() throws Exception {
		Object host = AppletStartTest.host("src/test/resources/locus.html");
		final Frame frame = (Frame) host.getClass().getField("frame").get(host);
		frame.setVisible(true);
		final CindyApplet applet = AppletStartTest.applet(host);
		// on the event thread, where the view's paint traces the locus too
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				EuclideanPort view = (EuclideanPort) applet.view;
				view.updateDrawables();
				// The view's drawables stand in the same order as the construction's elements, so
				// the element's index finds its drawable.
				PlotLocus locus = (PlotLocus) view.elements.elementAt(applet.kernel.construction.elements.indexOf(
						applet.kernel.construction.findElement("m")));
				// Pixel columns 5 and width - 5 lie just inside the left and right edges.
				assertTrue(drawnOver(locus, 5) && drawnOver(locus, view.getWidth() - 5));
				frame.dispose();
			}
		});
	}

	/** A drawn piece of the locus (no jump past the snap range) spans the pixel column x. */
	private static boolean drawnOver(PlotLocus locus, double x) {
		for (int i = 0; i < locus.pointCount; i++) {
			double dx = locus.pointXs[i + 1] - locus.pointXs[i], dy = locus.pointYs[i + 1] - locus.pointYs[i];
			// A step longer than the snap radius is a jump, not a drawn piece, so it does not
			// count. Squared lengths are compared, so no root is taken.
			if (dx * dx + dy * dy <= locus.getSnapRadiusSq()
					&& Math.min(locus.pointXs[i], locus.pointXs[i + 1]) <= x
					&& Math.max(locus.pointXs[i], locus.pointXs[i + 1]) >= x)
				return true;
		}
		return false;
	}
}
