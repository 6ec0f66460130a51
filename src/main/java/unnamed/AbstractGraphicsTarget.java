/*
 * Holds a logger, a display name and the Graphics surface that callers set through setGraphics
 * before painting.
 */
package unnamed;

import java.awt.Graphics;

    public abstract class AbstractGraphicsTarget {
        public final Log log = Log.getLogger("cinderella.api.graphics");
        public Graphics graphics;
        public String name = "External Algorithm";

        public void setGraphics(Graphics g) {
            this.graphics = g;
        }
    }
