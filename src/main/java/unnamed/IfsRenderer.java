/*
 * Paints an iterated function system as a cloud of points from a worker thread: draw takes the
 * port's Graphics and starts the worker, update stops it, and run keeps applying the map
 * nextTransform picks. run projects each result to the screen and colours it by the branch flags
 * of recent maps. Starting and stopping both clear the running flag and sleep 10 ms until the old
 * thread has ended.
 */
package unnamed;

import de.telnetec.algorithms.IFS;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;
import de.telnetec.ports.Appearance;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;

    /*
    * Paints an IFS point by point in a background thread by random iteration,
    * starting at the origin.
    */
    public class IfsRenderer extends Action implements Runnable {
        public static final Log LOG = Log.getLogger("cinderella.E-IFS");
        public int pointCount;
        public Polygon polygon;
        public Point scratchPoint;
        public PGIFS ifs;
        public Kernel transform;
        public Graphics portGraphics;
        public Appearance appearance;
        private Thread thread;
        /**
         * This is volatile so the worker sees a false written by another thread at its next loop
         * test.
         */
        private volatile boolean running;

        /**
         * Interrupts while waiting are ignored, so a new worker starts only after any earlier one
         * has finished.
         */
        public void startThread() {
            while(this.thread != null && this.thread.isAlive()) {
                this.running = false;

                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                }
            }

            if (this.thread == null || !this.thread.isAlive()) {
                this.running = true;
                this.thread = new Thread(this);
                this.thread.start();
            }

        }

        public void detach() {
            this.stopThread();
            super.detach();
        }

        /**
         * Blocks the caller until the worker leaves its loop; the worker tests the flag on every
         * point, apart from its 10 ms sleep every 100 points.
         */
        public void stopThread() {
            LOG.debug("request stop");
            if (this.thread != null) {
                while(this.thread.isAlive()) {
                    this.running = false;

                    try {
                        Thread.sleep(10L);
                    } catch (InterruptedException e) {
                    }
                }

            }
        }

        public ColorScheme palette = new ColorScheme();

        public IfsRenderer() {
            this.thread = null;
            this.running = false;
            this.polygon = new Polygon();
            this.scratchPoint = new Point();
            this.ifs = null;
            this.transform = new Kernel();
        }

        public void run() {
            double col = 0.0;
            double pr1 = 0.0;
            double pr2 = 0.0;
            int count = 0;
            Point p = new Point();
            LOG.debug("start run");
            this.ifs.updatePalette(((CinderellaPort)super.port).palette.getBackground());
            // Each run restarts from the origin in homogeneous coordinates, so every redraw
            // repaints the points from scratch.
            this.transform.set(0.0, 0.0, 1.0);

            // Sums the map probabilities per branch flag; the totals are only logged.
            for(int i = 0; i < ((IFS)super.element.algorithm).probabilities.length; ++i) {
                if (((BoolValue)((PGIFS)super.element).branches.elementAt(i)).value) {
                    pr1 += ((IFS)super.element.algorithm).probabilities[i];
                } else {
                    pr2 += ((IFS)super.element.algorithm).probabilities[i];
                }
            }

            LOG.debug(pr1 + " " + pr2);
            this.running = true;

            while(this.running) {
                ++count;
                int tr = ((IFS)super.element.algorithm).nextTransform(this.transform);
                double pr = ((IFS)super.element.algorithm).probabilities[tr];
                // the color value drifts towards +1 or -1 depending on the chosen branch
                if (((BoolValue)((PGIFS)super.element).branches.elementAt(tr)).value) {
                    // With pr between 0 and 1, this mixes col with +1 or -1, so col stays within
                    // -1..1; for example, col 0 and pr 0.75 give 0.25 on a true branch.
                    col = col * pr + (1.0 - pr);
                } else {
                    col = col * pr - (1.0 - pr);
                }

                super.port.projectWithSignToScreen(this.transform, 1, p);
                // Maps col to a palette index: -1 gives 0, 0 gives 49 and +1 gives 98, and the
                // clamps hold it within 0..99.
                int icol = (int)((col + 1.0) * 49.0);
                if (icol < 0) {
                    icol = 0;
                }

                if (icol > 99) {
                    icol = 99;
                }

                this.portGraphics.setColor(this.ifs.palette[icol]);
                this.drawPoint(p);
                // every 100 points: stop once the element is gone, and give way to other threads
                if (count == 100) {
                    count = 0;
                    try {
                        // Removing the element from its construction ends the worker within 100
                        // points.
                        if (!((PGElement)super.element).app.construction.elements.contains(super.element)) {
                            this.running = false;
                        }
                        Thread.sleep(10L);
                    } catch (InterruptedException e) {
                        LOG.debug("end interrupt");
                        return;
                    }
                }
            }

            LOG.debug("end exit");
        }

        /** The maps are read anew: the worker stops first, so it paints no stale points. */
        public void updateTransforms() {
            this.stopThread();
        }

        public void drawPoint(Point p) {
            this.portGraphics.drawLine(p.x, p.y, p.x, p.y);
        }

        public void update() {
            this.stopThread();
            PGIFS ifs = (PGIFS)super.element;
            super.visible = ((PGElement)ifs).defined && (((PGElement)ifs).shown || ((CinderellaPort)super.port).showHidden);
        }

        public void draw(Graphics g) {
            Appearance app = super.element.appearance;
            this.appearance = app;
            // The worker draws on the port's own Graphics, not on g, since it keeps painting after
            // draw returns.
            this.portGraphics = super.port.getGraphics();
            if (super.element.isSelected() || this.isVisible()) {
                this.startThread();
            }

        }
    }
