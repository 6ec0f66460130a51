/*
 * Draws a logic button from its label: draw converts the label's handle to pixels, measures the
 * text, and paints a raised or pressed 3D box inside an outer frame. It stores the anchor and
 * width so that hitTest can check clicks against that frame.
 */
package unnamed;

import de.telnetec.algorithms.LogicButton;
import de.telnetec.geometry.PGText;
import de.telnetec.ports.Appearance;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

    /*
    * Draws a logic button as a 3D box around its label text.
    */
    public class ButtonPainter extends Action {
        public Point anchor = new Point();
        public int stringSize = 0;
        public int labelHeight = 0;
        public int anchorX = 0;
        public int anchorY = 0;

        public int getPointCount() {
            return 3;
        }

        public void update() {
        }

        public Color getFillColor() {
            Appearance app = getAppearance();
            return super.element.getColor(super.port.buttonColors, app);
        }

        public void draw(Graphics g) {
            Appearance app = getAppearance();
            PGText grfo = ((LogicButton)super.element.algorithm).label;
            super.port.worldToPixel(grfo.floatingHandle, this.anchor);
            this.anchorX = this.anchor.x;
            this.anchorY = this.anchor.y;
            this.stringSize = AppearanceSettings.registry.metrics.stringWidth(grfo.text);
            // A false state paints the raised colour with raised edges, and a true state the
            // pressed colour with sunken edges; the second 3D rectangle, one pixel further out,
            // doubles the edge.
            if (!((LogicButton)super.element.algorithm).state.value) {
                g.setColor(super.port.buttonColors.getRaisedColor(app.layer, app.visibility));
                g.fillRect(this.anchor.x - 5, this.anchor.y - 16, this.stringSize + 10, 21);
                g.draw3DRect(this.anchor.x - 5, this.anchor.y - 16, this.stringSize + 10, 21, true);
                g.draw3DRect(this.anchor.x - 6, this.anchor.y - 17, this.stringSize + 12, 23, true);
            } else {
                g.setColor(super.port.buttonColors.getPressedColor(app.layer, app.visibility));
                g.fillRect(this.anchor.x - 5, this.anchor.y - 16, this.stringSize + 10, 21);
                g.draw3DRect(this.anchor.x - 5, this.anchor.y - 16, this.stringSize + 10, 21, false);
                g.draw3DRect(this.anchor.x - 6, this.anchor.y - 17, this.stringSize + 12, 23, false);
            }

            g.setColor(super.element.isSelected() ? this.getHighlightColor() : super.port.palette.foreground());
            // The outer frame spans x-7 to x+width+7 and y-18 to y+7, which are the bounds hitTest
            // checks.
            g.drawRect(this.anchor.x - 7, this.anchor.y - 18, this.stringSize + 14, 25);
            g.setFont(AppearanceSettings.registry.font);
            g.setColor(super.port.palette.foreground());
            g.drawString(grfo.text, this.anchor.x, this.anchor.y);
            // The default font is restored so later drawing on this Graphics does not keep the
            // label font.
            g.setFont(AppearanceSettings.registry.defaultFont);
        }

        public boolean hitTest(int x, int y) {
            // Moves the origin to the frame's top-left corner: with anchor (100, 50) and text 40
            // wide, a click at (95, 40) gives dx 2 and dy 8, a hit. The strict comparisons exclude
            // the edges.
            int dx = x - this.anchorX + 7;
            int dy = y - this.anchorY + 18;
            return dx > 0 && dx < this.stringSize + 14 && dy > 0 && dy < 25;
        }
    }
