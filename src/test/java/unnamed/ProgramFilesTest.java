package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import de.telnetec.algorithms.Arc;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.Dist;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.LogicButton;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.Segment;
import de.telnetec.algorithms.Text;
import de.telnetec.algorithms.TrReflection;
import de.telnetec.algorithms.Transform;
import de.telnetec.geometry.Builder;
import de.telnetec.geometry.PGArc;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGLogic;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGText;
import de.telnetec.math.Complex;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.zip.GZIPInputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProgramFilesTest extends Builder {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void noDialogs() {
		App.noGui = true;
	}

	@AfterClass
	public static void dialogsAgain() {
		App.noGui = false;
	}

	private static Complex c(double d) {
		return new Complex(d);
	}

	private File save(App a) throws Exception {
		File f = folder.newFile("c.cdy");
		assertEquals(1, ProgramFiles.writeProgram(a, f));
		return f;
	}

	private App load(File f, int expected) {
		App a = new App();
		assertEquals(expected, ProgramFiles.readProgram(a, f));
		return a;
	}

	/** What the file must keep of an element. */
	private static String describe(PGElement e) {
		StringBuffer sb = new StringBuffer(e.getClass().getName() + " " + e.label + e.getAppearance()
				+ e.getAppearance().getPlane() + e.drawTrace + e.getTraceLimit() + e.getTraceStep()
				+ e.getTraceScale() + e.arrowType);
		if (e instanceof PGFlat)
			sb.append(((PGFlat) e).labelPos);
		if (e instanceof PGLocus)
			sb.append(((PGLocus) e).getStepCount() + " " + e.getAppearance().hidden);
		if (e instanceof PGLogic)
			sb.append(((PGLogic) e).influences + " " + ((PGLogic) e).blockers);
		if (e instanceof PGText) {
			PGText t = (PGText) e;
			sb.append(t.text + t.docking + " " + t.relativePosition + " " + t.position + t.dockElement);
		}
		return sb.toString();
	}

	private static void assertSameConstruction(App a, App b) {
		assertEquals(a.construction.elements.size(), b.construction.elements.size());
		for (int i = 0; i < a.construction.elements.size(); i++) {
			PGElement e = (PGElement) a.construction.elements.elementAt(i);
			PGElement f = b.construction.findElement(e.label);
			assertNotNull(e.label, f);
			assertEquals(describe(e), describe(f));
			if (e instanceof PGFlat)
				assertTrue(e.label, ((PGFlat) e).vector.distance(((PGFlat) f).vector) < 1e-9);
		}
	}

	/** 15 algorithms, one of each family, and each kind of element attribute. */
	@Test
	public void constructionComesBackWithItsAttributes() throws Exception {
		PGElement a = point(0, 0), b = point(4, 0), c = point(1, 3);
		PGElement ab = join(a, b);
		PGElement bc = add(new Segment(), new PGElement[] { b, c });
		PGElement d = add(new PointOnLine(), new PGElement[] { bc }, new Kernel(2.5, 1.5, 1));
		PGElement circle = add(new CircleMP(), new PGElement[] { a, b });
		add(new IntersectionConicLine(), app.getGeometry(), new PGElement[] { circle, ab }, null);
		PGElement dist = add(new Dist(), new PGElement[] { a, c });
		PGElement mirror = add(new TrReflection(), new PGElement[] { c });
		PGElement image = add(new Transform(), new PGElement[] { mirror, d });
		PGLocus locus = (PGLocus) add(new Locus(), new PGElement[] { d, bc, image });
		PGElement arc = add(new Arc(), new PGElement[] { a, c, b });
		PGText t = (PGText) add(new Text(), new PGElement[0]);
		t.setText("AC = @#\"" + dist.label + "\"");
		t.setDocking(c(1), c(0.25), c(10), c(-10), a);
		PGLogic button = (PGLogic) add(new LogicButton(), new PGElement[] { t });
		assertEquals(15, app.construction.getAlgorithms().size());

		a.setAppearance(c(3), c(5), c(2), c(1), c(0), c(9), Boolean.TRUE, Boolean.FALSE);
		((PGFlat) b).setLabelPos(c(4), c(-6), c(1), Boolean.TRUE, c(0.5), c(0.5), c(1));
		d.traceOn();
		d.traceParam(c(50), c(2), c(0.5));
		((PGSegment) bc).setArrowType(c(1), c(2), c(80), c(6));
		((PGArc) arc).setArrowType(c(2), c(1), c(50), c(9));
		ab.setPlane(c(5));
		locus.setLiteralLocus(Boolean.TRUE);
		locus.setDraftingPoints(new Integer(80));
		button.addInfluence(image);
		button.addBlocker(a);

		App b2 = load(save(app), 1);
		assertSameConstruction(app, b2);
		// the bound point keeps its place on the segment and moves with it
		b2.construction.moveElement("C", new Kernel(1, 5, 1));
		Kernel m = new Kernel().assign(((PGFlat) b2.construction.findElement("D")).vector).dehomogenize();
		assertEquals(2.5, m.xRe, 1e-9);
		assertEquals(2.5, m.yRe, 1e-9);
	}

	/** Demo mode keeps the first 15 algorithms; statements on the rest are skipped. */
	@Test
	public void demoCutLosesTheRestAndStillLoads() throws Exception {
		PGElement first = point(0, 0);
		for (int i = 1; i < 20; i++)
			point(i, i);
		first.traceOn();
		App b = load(save(app), 1);
		assertEquals(Localizer.isCompassStandard() ? 15 : 20, b.construction.elements.size());
		assertTrue(b.construction.findElement("A").drawTrace);
		assertNull(b.construction.findElement("V"));
	}

	private File handWritten(String body) throws Exception {
		// the first line of a file the program writes
		BufferedReader r = new BufferedReader(new InputStreamReader(new GZIPInputStream(
				new FileInputStream(save(new App())))));
		File f = folder.newFile("hand.cdy");
		FileWriter w = new FileWriter(f);
		w.write(r.readLine() + "\n" + body);
		w.close();
		r.close();
		return f;
	}

	@Test
	public void handWrittenFileLoads() throws Exception {
		App b = load(handWritten("// two points and their line\n"
				+ "Geometry:=Euclidean;\n"
				+ "\"A\":=FreePoint([0,0,1]);\n"
				+ "\"B\":=FreePoint([4.0+i*0.0,-2,2]);\n"
				+ "\"a\":=Join(\"A\",\"B\");\n"
				+ "\"A\".setAppearance(3,5,1,0,0,9,true,false);\n"
				+ "\"X\".setAppearance(3,5,1,0,0,9,true,false);\n"
				+ "\"T\":=Text();\n\"T\".setText(\"hi\");\n\"T\".setFloating([1,2,1]);\n"
				+ "program.setBlocking();\n"
				+ "exercise {\n  input {\n    setName(\"Ex\");\n    setWaitBefore(2);\n"
				+ "    setElements([\"a\"]);\n  }\n  hint {\n    setWaitAfter(3);\n  }\n}\n"
				+ "port(\"Euclidean\") {\n  Scale:=25.0;\n}\n"), 1);
		Kernel p = new Kernel().assign(((PGFlat) b.construction.findElement("B")).vector).dehomogenize();
		assertEquals(2, p.xRe, 1e-12);
		assertEquals(-1, p.yRe, 1e-12);
		assertEquals(3, b.construction.findElement("A").getAppearance().layer);
		assertNotNull(b.construction.findElement("a"));
		PGText t = (PGText) b.construction.findElement("T");
		assertEquals("hi", t.text);
		assertEquals(0, t.docking);
		assertEquals(2, t.floatingHandle.yRe / t.floatingHandle.zRe, 1e-12);
		assertTrue(b.construction.moveBlockingFlag.value);
		assertEquals("Ex", b.hints.name);
		assertEquals(2, b.hints.waitBefore);
		// the line pulls in its two points
		assertEquals(3, b.hints.getElements().size());
		assertEquals(3, ((de.telnetec.geometry.Hint) b.hints.hints.elementAt(0)).waitAfter);
		assertEquals(25.0, ((Complex) b.portInfo.get("Euclidean", "Scale")).real, 0);
	}

	@Test
	public void malformedFileTakesTheParseErrorPath() throws Exception {
		File f = handWritten("\"A\":=FreePoint([0,0,1]);\n\"B\":=FreePoint([1,0,1]\n");
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setErr(new PrintStream(log, true));
		App b;
		try {
			b = load(f, 3);
		} finally {
			System.setErr(err);
		}
		assertTrue(log.toString(), log.toString().indexOf("IO: Parse") >= 0);
		assertEquals(0, b.construction.elements.size());
	}
}
