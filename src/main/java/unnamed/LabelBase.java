/*
 * Base for drawable lines with a text label: it holds the pixel endpoints, the world-space range
 * they came from and the label placement fields that subclasses fill during layout.
 * updateEndpoints and applyRange derive the endpoints; signedDistance gives a position along the
 * line, which the range search and subclasses use to order points. drawLabel paints the label from
 * textPos and ovalCenter, so a subclass must set those first.
 */
package unnamed;

import de.telnetec.geometry.LabelPosition;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.ports.Appearance;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.PopupMenu;
import java.util.Vector;

public abstract class LabelBase extends Action {

    public OscillatorState startPoint = new OscillatorState();
    public OscillatorState endPoint = new OscillatorState();

    /**
     * Temporary storage
     */
    public OscillatorState scratch = new OscillatorState();

    public int sizeHint;

    /**
     * Set by applyRange: true only when neither range end is at infinity.
     */
    public boolean hidden = false;

    /**
     * Where text should appear
     */
    public OscillatorState textPos;

    /**
     * The center of the ellipse
     */
    public OscillatorState ovalCenter;

    /**
     * Which side is used for label layout
     */
    public int labelSide;

    public LabelPosition labelPos;

    public LabelBase(PGElement parent, CinderellaPort host) {
        super(parent, host);
    }

    public LabelBase() {
    }

    /**
     * Finds the clipped incident points with the smallest and largest position along the line and
     * uses them as the drawn range. Nothing changes when only one clipped point, or none, is
     * found, because both extremes are then the same object.
     */
    public void updateEndpoints() {
        Kernel minPt = null, maxPt = null;
        Vector vp = element.incidences;
        for (int i = 0; i < vp.size(); i++) {
            Object o;
            if ((o = vp.elementAt(i)) instanceof PGFlat) {
                PGFlat p = (PGFlat) o;
                if (p.isClipped()) {
                    Kernel v = p.vector;
                    scratch.setCoords(v.xRe / v.zRe, v.yRe / v.zRe);
                    maxPt = minPt = v;
                }
            }
        }
        // Both extremes are seeded from the last clipped point, which the first loop left in
        // scratch.
        double sMin, sMax = sMin = signedDistance(scratch);
        for (int i = 0; i < vp.size(); i++) {
            Object o;
            if ((o = vp.elementAt(i)) instanceof PGFlat) {
                PGFlat p = (PGFlat) o;
                if (p.isClipped()) {
                    Kernel v = p.vector;
                    scratch.setCoords(v.xRe / v.zRe, v.yRe / v.zRe);
                    double st = signedDistance(scratch);
                    if (st < sMin) {
                        minPt = v;
                        sMin = st;
                    } else if (st > sMax) {
                        maxPt = v;
                        sMax = st;
                    }
                }
            }
        }
        if (minPt != maxPt) {
            applyRange(minPt, maxPt);
        }
    }

    public Kernel endRange = new Kernel();
    public Kernel startRange = new Kernel();

    /**
     * Kept so that update can redraw from the same range while the element is moving, without
     * recomputing it.
     */
    public void setRange(Kernel s, Kernel e) {
        startRange.assign(s);
        endRange.assign(e);
    }

    /**
     * Derive pixel positions for start and end of the line from the
     * given points, also setting {@link #hidden}.
     *
     * @param from where the line starts
     * @param to where the line ends
     */
    public void applyRange(Kernel from, Kernel to) {
        // Projects the world points to pixels first; the range is then stored for later redraws.
        port.projectWithSignToScreen(from, 1, startPoint);
        port.projectWithSignToScreen(to, 1, endPoint);
        setRange(from, to);
        hidden = !from.isAtInfinity() && !to.isAtInfinity();
    }

    public int getDimension() {
        return 1;
    }

    /**
     * Uses the real x and y of the line's vector, (a, b), as x*b - y*a, a coordinate along the
     * line's direction; larger values lie further along it.
     */
    public double signedDistance(OscillatorState pt) {
        return (pt.getXPos() * ((PGFlat) element).vector.yRe - pt.getYPos() * ((PGFlat) element).vector.xRe);
    }

    public double signedDistanceAt(double x, double y) {
        return (x * ((PGFlat) element).vector.yRe - y * ((PGFlat) element).vector.xRe);
    }

    public PopupMenu createPopupMenu() {
        PopupMenu p = super.createPopupMenu();
        p.add(new ElementMenu(element));
        return p;
    }

    public void drawLabel(Graphics g) {
        // A highlighted label also gets a leader line from the oval center to the text and a
        // 4-pixel circle at the center, drawn in palette color 3.
        if (highlighted) {
            Color hc = ((CinderellaPort) port).palette.getColor(3);
            g.setColor(hc);
            g.drawLine((int) ovalCenter.getXPos(), (int) ovalCenter.getYPos(),
                    (int) textPos.getXPos(), (int) textPos.getYPos());
            g.drawOval((int) ovalCenter.getXPos() - 2, (int) ovalCenter.getYPos() - 2,
                    4, 4);
        }
        g.setColor(getBorderColor());
        g.drawString(element.label, (int) textPos.getXPos(), (int) textPos.getYPos());
    }

    public Color getMainColor() {
        Appearance ts = getAppearance();
        return element.getColor(((CinderellaPort) port).lineSettings, ts);
    }

    public Color getFillColor() {
        Appearance ts = getAppearance();
        return element.getFillColor(((CinderellaPort) port).fillSettings, ts);
    }

}
