package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.telnetec.CindyApplet;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.Through;
import de.telnetec.geometry.Builder;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.Program;
import de.telnetec.ports.AppletStartTest;

import java.awt.EventQueue;
import java.awt.Frame;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import org.junit.Test;

/**
 * The animation of a page (mover, road, tracer, animspeed) as CindyApplet sets it up, and the
 * other roads the animation tool hands to it. The page test needs a display (xvfb-run).
 */
public class AnimationTest extends Builder {

	/** How far the line l = (a,b,c) is from the point (x,y). */
	private static double off(PGElement l, Kernel p) {
		Kernel v = ((PGFlat) l).vector;
		// The distance of a point from the line a x + b y + c = 0, with p's z taken as 1.
		return Math.abs(v.xRe * p.xRe + v.yRe * p.yRe + v.zRe) / Math.hypot(v.xRe, v.yRe);
	}

	/**
	 * examples/animation.html: the first paint starts the animation, stop pauses it, start
	 * resumes it. Each step turns P by 50/1000 on k (radius 4 about M at the origin) all the way
	 * round; Q, the midpoint of P and A = (-6,-4), and the segment s from A follow, and Q leaves a
	 * trace of its last 100 places on the circle of radius 2 about (-3,-2).
	 */
	@Test
	public void theMoverRunsRoundItsRoadAndTheDependentsFollow() throws Exception {
		Object host = AppletStartTest.host("animation.html");
		Frame frame = (Frame) host.getClass().getField("frame").get(host);
		CindyApplet applet = AppletStartTest.applet(host);
		frame.setVisible(true);
		try {
			// Waits up to 100 * 50 ms = 5 s for the applet to finish its setup.
			for (int i = 0; i < 100 && !applet.initialized; i++)
				Thread.sleep(50);
			final Animation animation = applet.animation;
			Program c = applet.kernel.construction;
			PGElement p = c.findElement("P"), q = c.findElement("Q"), s = c.findElement("s");
			Kernel start = xy(p);
			// Waits up to 3 s for the first paint to start the animation.
			for (int i = 0; i < 100 && start.distance(xy(p)) <= 1e-6; i++)
				Thread.sleep(30);
			assertTrue("runs", start.distance(xy(p)) > 1e-6);
			applet.stop();
			// Lets a step under way finish before the paused position is read.
			Thread.sleep(100);
			start = xy(p);
			Thread.sleep(200);
			assertEquals("paused", 0, start.distance(xy(p)), 1e-12);

			final CinderellaPort view = applet.view;
			double angle = Math.atan2(start.yRe, start.xRe);
			// 130 steps of 0.05 make 6.5 radians, more than 2 pi, so P goes all the way round.
			for (int i = 1; i <= 130; i++) {
				// on the event thread, where the view's paint updates its drawables too
				EventQueue.invokeAndWait(new Runnable() {
					public void run() {
						animation.step();
						view.updateDrawables();
					}
				});
				Kernel at = xy(p), mid = xy(q);
				assertEquals(4 * Math.cos(angle + 0.05 * i), at.xRe, 1e-9);
				assertEquals(4 * Math.sin(angle + 0.05 * i), at.yRe, 1e-9);
				// Q is the midpoint of P and A = (-6,-4).
				assertEquals((at.xRe - 6) / 2, mid.xRe, 1e-9);
				assertEquals((at.yRe - 4) / 2, mid.yRe, 1e-9);
				assertEquals(0, off(s, at), 1e-9);
			}
			Vector trace = (Vector) view.traces.get(q);
			// 130 steps and more before them, but the trace keeps only the last 100.
			assertEquals(100, trace.size());
			for (int i = 0; i < trace.size(); i++) {
				Kernel t = xy((Kernel) trace.elementAt(i));
				// The midpoint of A and a point on the circle of radius 4 about the origin lies on
				// the circle of radius 2 about A / 2 = (-3,-2).
				assertEquals(2, Math.hypot(t.xRe + 3, t.yRe + 2), 1e-9);
			}

			start = xy(p);
			applet.start();
			assertFalse(animation.paused);
			for (int i = 0; i < 100 && start.distance(xy(p)) <= 1e-6; i++)
				Thread.sleep(30);
			assertTrue("resumed", start.distance(xy(p)) > 1e-6);
		} finally {
			// Stopped in finally so the animation does not run on into other tests.
			applet.stop();
			frame.dispose();
			applet.destroy();
		}
	}

	/** A page with a mover but no animspeed: setup ends there (CindyApplet's comment). */
	@Test
	public void aMissingSpeedAbortsTheSetup() throws Exception {
		try {
			// The page is built through reflection, so the failure comes wrapped in an
			// InvocationTargetException; its cause is the NumberFormatException of the missing
			// speed.
			AppletStartTest.host("src/test/resources/noanimspeed.html");
			fail();
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause() instanceof NumberFormatException);
		}
	}

	/**
	 * The roads of the animation tool: a point bound to a line runs along it, speed/1000 a step;
	 * a line through a point (setElement: its road is its first input) turns about it.
	 */
	@Test
	public void aPointRunsAlongItsLineAndALineTurnsAboutItsPoint() {
		PGElement line = join(point(0, 0), point(3, 4));
		PGElement m = add(new PointOnLine(), new PGElement[] { line }, new Kernel(0, 0, 1));
		Animation animation = new Animation();
		animation.setApp(app);
		animation.setMoverAndRoad(m, line);
		// speed / 1000 = 0.1 a step; two steps take m 0.2 from (0,0).
		animation.speed = 100;
		animation.step();
		animation.step();
		Kernel at = xy(m);
		assertEquals(0.2, Math.hypot(at.xRe, at.yRe), 1e-9);
		assertEquals(0, off(line, at), 1e-9);

		PGElement c = point(1, 1);
		PGElement turning = add(new Through(), new PGElement[] { c }, new Kernel(2, 1, 1));
		animation.setElement(turning);
		assertSame(c, animation.road);
		animation.step();
		Kernel v = ((PGFlat) turning).vector;
		assertEquals(0, off(turning, xy(c)), 1e-9);
		// One step at speed 100 turns the line by 0.1 radians: its slope -a / b is tan 0.1.
		assertEquals(Math.tan(0.1), -v.xRe / v.yRe, 1e-9);
	}
}
