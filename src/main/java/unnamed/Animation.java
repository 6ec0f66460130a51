package unnamed;

import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.Program;

/**
 * Moves a point along its road (a line or a circle it is bound to) in a thread of its own, a
 * step every 40 ms; speed is the step in thousandths of a world unit (of the radius on a
 * circle). The tracer, if any, leaves its trace.
 */
public class Animation implements Runnable {
	public Program construction;
	public App app;
	public PGElement mover, road, tracer;
	public int speed;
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

	public void start() {
		paused = false;
		thread = new Thread(this);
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
		while (thread == Thread.currentThread()) {
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				return;
			}
			if (!paused && mover != null && mover.algorithm instanceof Labelable)
				step();
		}
	}

	/** Moves the mover one step on, along a line in its direction, round a circle about its centre. */
	public void step() {
		Kernel p = ((PGFlat) mover).vector;
		if (p.zRe == 0)
			return;
		double x = p.xRe / p.zRe, y = p.yRe / p.zRe;
		double d = speed / 1000.0;
		if (road instanceof PGLine) {
			Kernel l = ((PGFlat) road).vector;
			double n = Math.sqrt(l.xRe * l.xRe + l.yRe * l.yRe);
			if (n == 0)
				return;
			target.set(x + d * l.yRe / n, y - d * l.xRe / n, 1);
		} else if (road instanceof PGConic) {
			ColorScheme c = ((PGConic) road).conicData;
			double cx = -c.m20r / c.m00r, cy = -c.m21r / c.m11r;
			double cos = Math.cos(d), sin = Math.sin(d);
			target.set(cx + (x - cx) * cos - (y - cy) * sin, cy + (x - cx) * sin + (y - cy) * cos, 1);
		} else
			return;
		synchronized (App.kernels) {
			((Labelable) mover.algorithm).moveTo(mover, target);
			app.updateLabelable((Labelable) mover.algorithm);
		}
	}
}
