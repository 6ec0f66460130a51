/*
 * Binds a graphics target to the Euclidean port given to its constructor, which AlgorithmHost
 * takes from its own port.
 */
package unnamed;

import de.telnetec.ports.EuclideanPort;

import java.awt.Point;

    public class PortGraphics extends AbstractGraphicsTarget {
        private EuclideanPort port;
        private Point startPoint = new Point();
        private Point endPoint = new Point();

        public PortGraphics(EuclideanPort ep) {
            this.port = ep;
        }
    }
