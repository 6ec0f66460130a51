/*
 * Turns an angle-mark element into a filled ring segment: update converts three element points to
 * pixels and derives a start angle and sweep in fillArc's degrees, draw paints that segment (over
 * a full ring when the angle passed a full turn), and hitTest checks clicks against the same
 * angles. hitTest reads the radii set by the last draw, so draw must have run first.
 */
package unnamed;

import de.telnetec.geometry.PGAngleMark;
import de.telnetec.ports.Appearance;

import java.awt.Color;
import java.awt.Graphics;

    /*
    * Draws an angle mark as a ring segment around the vertex.
    */
    public class AngleMark extends Action {
        public OscillatorState vertex = new OscillatorState();
        public OscillatorState arm1 = new OscillatorState();
        public OscillatorState arm2 = new OscillatorState();
        public double angle1;
        public double angle2;
        public double fixedAngle;
        public double startDegrees;
        public double sweepDegrees;
        /*
         * True if the angle exceeded a full turn; a full ring is drawn underneath then.
         */
        public boolean wrapped = false;
        public int innerRadius;
        public int outerRadius;

        public Color getFillColor() {
            Appearance app = getAppearance();
            return super.element.getColor(super.port.angleColors, app);
        }

        public void draw(Graphics g) {
            Appearance app = getAppearance();
            Color mainColor = getMainColor();
            Color highlightColor = getHighlightColor();
            if (super.element.isSelected() || isVisible()) {
                // The ring is lineStyle pixels thick: size 3 and lineStyle 2 give radii 18 and 20,
                // so arc boxes 36 and 40 wide.
                this.innerRadius = app.size + 15;
                this.outerRadius = this.innerRadius + app.lineStyle;
                int radd2 = 2 * this.outerRadius;
                int rad2 = 2 * this.innerRadius;
                // A full outer disc covered by a full inner disc in another shade leaves only a
                // ring; the segment below is painted the same way.
                if (this.wrapped) {
                    if (super.element.isSelected()) {
                        g.setColor(highlightColor);
                        g.fillArc((int)this.vertex.getXPos() - this.outerRadius - 2, (int)this.vertex.getYPos() - this.outerRadius - 2, radd2 + 4, radd2 + 4, (int)this.startDegrees, 360);
                    }
                    g.setColor(mainColor);
                    g.fillArc((int)this.vertex.getXPos() - this.outerRadius, (int)this.vertex.getYPos() - this.outerRadius, radd2, radd2, (int)this.startDegrees, 360);
                    g.setColor(super.port.palette.getBackground());
                    g.setColor(super.port.palette.shade(1));
                    g.fillArc((int)this.vertex.getXPos() - this.innerRadius, (int)this.vertex.getYPos() - this.innerRadius, rad2, rad2, (int)this.startDegrees, 360);
                }
                if (super.element.isSelected()) {
                    g.setColor(highlightColor);
                    g.fillArc((int)this.vertex.getXPos() - this.outerRadius - 2, (int)this.vertex.getYPos() - this.outerRadius - 2, radd2 + 4, radd2 + 4, (int)this.startDegrees, (int)this.sweepDegrees);
                }
                g.setColor(mainColor);
                g.fillArc((int)this.vertex.getXPos() - this.outerRadius, (int)this.vertex.getYPos() - this.outerRadius, radd2, radd2, (int)this.startDegrees, (int)this.sweepDegrees);
                g.setColor(super.port.palette.shade(2));
                g.fillArc((int)this.vertex.getXPos() - this.innerRadius, (int)this.vertex.getYPos() - this.innerRadius, rad2, rad2, (int)this.startDegrees, (int)this.sweepDegrees);
            }
        }

        public void update() {
            super.visible = super.element.defined && (super.element.shown || super.port.showHidden);
            super.port.worldToPixel(((PGAngleMark)super.element).armEnd, this.vertex);
            super.port.worldToPixel(((PGAngleMark)super.element).armStart, this.arm1);
            super.port.worldToPixel(((PGAngleMark)super.element).vertex, this.arm2);
            // atan2 takes the x difference first, so the angle counts from the y axis; subtracting
            // PI and then 90 degrees yields fillArc's angle. For example, arm1 straight above the
            // vertex gives 0 - 180 = -180 and a start of -270, which is 12 o'clock.
            this.angle1 = Math.atan2(this.vertex.getXPos() - this.arm1.getXPos(), this.vertex.getYPos() - this.arm1.getYPos()) - Math.PI;
            this.angle2 = Math.atan2(this.vertex.getXPos() - this.arm2.getXPos(), this.vertex.getYPos() - this.arm2.getYPos()) - Math.PI;
            if (((PGAngleMark)super.element).angleValue == null) {
                this.startDegrees = this.angle1 * 180.0 / Math.PI - 90.0;
                this.sweepDegrees = -this.startDegrees + this.angle2 * 180.0 / Math.PI - 90.0;
                // Without a fixed value, the sweep is the counter-clockwise difference, kept in 0
                // to 360: arm1 at 3 o'clock (start -360) and arm2 at 12 o'clock (-270) give 90.
                if (this.sweepDegrees < 0.0) {
                    this.sweepDegrees += 360.0;
                }
            } else {
                this.fixedAngle = ((PGAngleMark)super.element).angleValue.real;
                this.startDegrees = this.angle1 * 180.0 / Math.PI - 90.0;
                // A fixed value in radians sets the sweep directly, so it may be negative or
                // beyond a full turn.
                this.sweepDegrees = this.fixedAngle * 180.0 / Math.PI;
            }
            // Sweeps beyond ±360 are stepped back by whole turns and flagged wrapped: 450 becomes
            // 90, while exactly 360 stays and is not wrapped.
            this.wrapped = this.sweepDegrees > 360.0 || this.sweepDegrees < -360.0;
            while (this.sweepDegrees > 360.0 || this.sweepDegrees < -360.0) {
                if (this.sweepDegrees > 360.0) {
                    this.sweepDegrees -= 360.0;
                }

                if (this.sweepDegrees < -360.0) {
                    this.sweepDegrees += 360.0;
                }
            }

        }

        public boolean hitTest(int x, int y) {
            int dx = (int)((double)x - this.vertex.getXPos());
            int dy = (int)((double)y - this.vertex.getYPos());
            if (dx * dx + dy * dy < (this.outerRadius + 4) * (this.outerRadius + 4) && super.element.appearance.visibility > super.port.minSize && super.visible) {
                double w = Math.atan2((double)dx, (double)dy) * 180.0 / Math.PI - 90.0;
                // A product of the two differences is negative only when w lies strictly between
                // start and start+sweep, and the ±360 terms catch angles one turn off. For
                // example, with start -360 and sweep 90, a click up-right of the vertex gives w =
                // 45, and the +360 term gives -45 · 45 < 0, a hit.
                return (this.startDegrees - w) * (this.startDegrees + this.sweepDegrees - w) < 0.0 || (this.startDegrees - w - 360.0) * (this.startDegrees + this.sweepDegrees - w - 360.0) < 0.0 || (this.startDegrees - w + 360.0) * (this.startDegrees + this.sweepDegrees - w + 360.0) < 0.0;
            } else {
                return false;
            }
        }
    }
