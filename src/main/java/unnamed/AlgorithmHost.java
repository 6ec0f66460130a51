/*
 * Connects an element's painter algorithm to screen drawing: init wraps the port in a PortGraphics
 * target and takes the element's algorithm, and draw passes each Graphics to that target before
 * the algorithm paints.
 */
package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.ports.EuclideanPort;

import java.awt.Graphics;

    public class AlgorithmHost extends Action {
        public AbstractGraphicsTarget painter;
        public AlgorithmPainter algorithm;

        public Action init(PGElement element, CinderellaPort port) {
            super.init(element, port);
            this.painter = new PortGraphics((EuclideanPort)port);
            this.algorithm = (AlgorithmPainter)element.algorithm;
            return this;
        }

        public void update() {
        }

        /**
         * init must run first, because draw uses both fields it sets.
         */
        public void draw(Graphics g) {
            this.painter.setGraphics(g);
            this.algorithm.paint(this.painter);
        }
    }
