package unnamed;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.Program;

/**
 * Moves a point along its road (a line or a circle it is bound to), or turns a line about its
 * road (a point it passes through), in a thread of its own, a step every delay ms; speed is the
 * step in thousandths of a world unit (of the radius on a circle, of a radian for a turn). The
 * tracer, if any, leaves its trace (the views draw it).
 */
public class Animation implements Runnable {
	public Program construction;
	public App app;
	public PGElement mover, road, tracer;
	public int speed = 20;
	public int delay = 40;
	// the view the animation was started from (the animation tool)
	public CinderellaPort port;
	public Thread thread;
	public boolean paused = false;
	private Kernel target = new Kernel();

	public void setGeometry(Program construction) {
		this.construction = construction;
	}

	public void setApp(App app) {
		this.app = app;
	}

	public void configure(PGElement mover, PGElement road, PGElement tracer, int speed) {
		this.mover = mover;
		this.road = road;
		this.tracer = tracer;
		this.speed = speed;
		if (tracer != null)
			tracer.setDrawTrace(true);
	}

	public void setMoverAndRoad(PGElement mover, PGElement road) {
		this.mover = mover;
		this.road = road;
	}

	/** A locus runs its mover along its road; any other element runs along its first input. */
	public void setElement(PGElement e) {
		// A locus needs at least two inputs (mover, road); an element without inputs gets a null
		// road, so step does nothing.
		PGElement[] in = e.algorithm.getInputs();
		if (e instanceof PGLocus)
			setMoverAndRoad(in[0], in[1]);
		else
			setMoverAndRoad(e, in.length > 0 ? in[0] : null);
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	/** The document is the port's. */
	public void setPort(CinderellaPort port) {
		this.port = port;
		// A document set earlier through setApp is kept.
		if (app == null)
			app = port.document;
	}

	public void start() {
		paused = false;
		thread = new Thread(this);
		// A daemon thread: a running animation does not keep the program alive.
		thread.setDaemon(true);
		thread.start();
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public void run() {
		// Replacing or clearing thread ends this loop after its current sleep; an interrupt ends
		// it at once.
		while (thread == Thread.currentThread()) {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				return;
			}
			// Only a mover whose algorithm is Labelable can be moved.
			if (!paused && mover != null && mover.algorithm instanceof Labelable)
				step();
		}
	}

	/**
	 * Moves the mover one step on, along a line in its direction, round a circle about its centre;
	 * a line turns about its point.
	 */
	public void step() {
		Kernel p = ((PGFlat) mover).vector;
		// Example: speed 20 gives d = 0.02 per step; with delay 40 that is 0.5 units (or radians)
		// per second.
		double d = speed / 1000.0, cos = Math.cos(d), sin = Math.sin(d);
		if (mover instanceof PGLine && road instanceof PGPoint) {
			Kernel c = ((PGFlat) road).vector;
			double n = Math.sqrt(p.xRe * p.xRe + p.yRe * p.yRe);
			// A line without direction, or a road point at infinity, gives no step.
			if (n == 0 || c.zRe == 0)
				return;
			// the line's direction (y, -x), turned by d, taken from the point
			double dx = p.yRe / n, dy = -p.xRe / n;
			// Target is one unit from the point along the turned direction.
			target.set(c.xRe / c.zRe + dx * cos - dy * sin, c.yRe / c.zRe + dx * sin + dy * cos, 1);
		} else if (mover instanceof PGPoint && p.zRe != 0 && road instanceof PGLine) {
			Kernel l = ((PGFlat) road).vector;
			double n = Math.sqrt(l.xRe * l.xRe + l.yRe * l.yRe);
			if (n == 0)
				return;
			// Steps d along the line's unit direction (y, -x).
			target.set(p.xRe / p.zRe + d * l.yRe / n, p.yRe / p.zRe - d * l.xRe / n, 1);
		} else if (mover instanceof PGPoint && p.zRe != 0 && road instanceof PGConic) {
			Kernel c = new Kernel().centerOf(((PGConic) road).conicData).dehomogenize();
			double x = p.xRe / p.zRe - c.xRe, y = p.yRe / p.zRe - c.yRe;
			// Turns the point by d radians about the centre, so it advances d times the radius.
			target.set(c.xRe + x * cos - y * sin, c.yRe + x * sin + y * cos, 1);
		} else
			return;
		// Moving and recomputing hold the lock on the shared kernels table, so other holders of
		// that lock never see half a step.
		synchronized (App.kernels) {
			((Labelable) mover.algorithm).moveTo(mover, target);
			app.updateLabelable((Labelable) mover.algorithm);
		}
	}
}
