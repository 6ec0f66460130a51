/*
 * An action whose draw and update both do nothing, so its element shows nothing.
 */
package unnamed;

import java.awt.Graphics;

    /*
    * Draws nothing.
    */
    public class NullRenderer extends Action {
        public NullRenderer() {
        }

        public void draw(Graphics g) {
        }

        public void update() {
        }
    }
