/*
 * Draws a line or segment on a Euclidean screen, places its text label beside it, and handles hit
 * tests and label dragging. update turns the model vector into two pixel endpoints, either by
 * clipping the line to the view or from a stored range. It then derives the normal and, when the
 * element is labeled, calls layoutLabel. draw, hitTest and the drag methods all read these
 * endpoints, the normal and the label positions, so update must run before them. When an animator
 * is present and the appearance is locked, drawing and hit testing go to the animator; startDrag
 * must run before dragLabel, which uses its dragDirection.
 */
package unnamed;

import de.telnetec.algorithms.Join;
import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGSegment;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.ArrowType;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Graphics;

public class SegmentLabel extends LabelBase implements Drawable {

    /**
     * Where the line's label direction crosses the view's inset edges, ordered by layoutLabel;
     * positionOf measures drag positions between them.
     */
    private OscillatorState intersectA;
    private OscillatorState intersectB;
    private double margin;

    private boolean hasFirst;
    /**
     * True only when the label has two in-view crossing points to sit between; drawLabel draws
     * nothing otherwise.
     */
    private boolean crossing;
    /**
     * Screen normal (dy, -dx) of the segment; segLength is its length, so a dot product with it is
     * a perpendicular distance times segLength.
     */
    private double normalX;
    private double normalY;
    private double segLength;
    private Kernel tmpVec;
    /**
     * Tells which intersection the label ratio counts from: 1 from intersectA, -1 from intersectB;
     * positionOf inverts its result for -1.
     */
    private int dir;

    private int[] padX = new int[4];
    private int[] padY = new int[4];

    /**
     * Index 1 gives the start point, 2 the end point; any other value falls back to the start
     * point.
     */
    public OscillatorState getEndpoint(int i) {
        switch (i) {
            case 1:
                return startPoint;
            case 2:
                return endPoint;
        }
        return startPoint;
    }

    public int getKind() {
        return 3;
    }

    public OscillatorState getPoint(int i) {
        return getEndpoint(i);
    }

    public void setAnimator(GeometryElement ag) {
        animator = ag;
    }

    /**
     * Creates the working points before setElement and attachAnimation run, so later updates never
     * find them null; labelPos is shared with the model element, so label edits go straight to it.
     */
    public Action init(PGElement pgelement, CinderellaPort np) {
        super.init(pgelement, np);
        intersectA = new OscillatorState();
        intersectB = new OscillatorState();
        ovalCenter = new OscillatorState();
        textPos = new OscillatorState();
        tmpVec = new Kernel(0, 0, 0);
        setElement(pgelement);
        port = np;
        labelPos = ((PGFlat) element).labelPos;
        attachAnimation();
        return this;
    }

    private void attachAnimation() {
        // A scribble registers this drawable with itself, and a spring behavior gets its own
        // SpringAnimator targeting this drawable.
        if (element.scribble instanceof Scribble) {
            ((Scribble) element.scribble).attach(this);
        }
        if (element.behavior instanceof Spring) {
            animator = new SpringAnimator();
            animator.setTarget(this);
        }
    }

    public Kernel axis = new Kernel();

    /**
     * Derive screen coordinates from the underlying model and, if the
     * element is labeled, lay out the attached label.
     */
    public void update() {
        this.hidden = false;
        PGFlat mdl = (PGFlat) element;
        Appearance ts = getAppearance();
        // Real: a real vector times one complex factor, which clean takes off (LineByFixedAngle
        // gives one).
        visible = (mdl.shown) && (tmpVec.assign(mdl.vector).clean().isReal() || port.showComplex);
        EuclideanPort ep = (EuclideanPort) port;
        // While a drag continues, the range stored at the last full update is reprojected instead
        // of recomputing the axis and clipping.
        if (!wasMoving) {
            axis.assign(((PGFlat) mdl).vector).clean();
            labelPos.setDirection(axis);
            // Clipping mode 2 uses the outermost incident points of a line with at least two
            // incidences; mode 1 and all segments use the two defining points. A mode-1 line with
            // neither source falls back to mode 0 here.
            if (ts.clipping == 2 && mdl.incidences.size() > 1 && !(mdl instanceof PGSegment)) {
                updateEndpoints();
            } else if (ts.clipping == 1 || mdl instanceof PGSegment) {
                if (mdl.algorithm instanceof Join) {
                    PGElement parents[] = mdl.algorithm.getInputs();
                    applyRange(((PGFlat) parents[0]).vector, ((PGFlat) parents[1]).vector);
                } else if (mdl instanceof PGSegment) {
                    applyRange(((PGSegment) mdl).start, ((PGSegment) mdl).end);
                } else {
                    ts.clipping = 0;
                }
            }
        } else {
            applyRange(startRange, endRange);
        }
        // Recorded after the branch, so the first update after movement stops still takes the full
        // path.
        wasMoving = moving;
        // With no finite range, the infinite line is cut by the left and right clip lines when
        // steep, else top and bottom; it is visible only if both cuts map to pixels.
        if (!hidden) {
            if (axis.isSteep()) {
                tmpVec.cross(ep.clipLeft, axis);
                visible = visible && ep.worldToPixel(tmpVec, startPoint);
                tmpVec.cross(ep.clipRight, axis);
                visible = visible && ep.worldToPixel(tmpVec, endPoint);
            } else {
                tmpVec.cross(ep.clipTop, axis);
                visible = visible && ep.worldToPixel(tmpVec, startPoint);
                tmpVec.cross(ep.clipBottom, axis);
                visible = visible && ep.worldToPixel(tmpVec, endPoint);
            }
        } else if (ts.overlap > 0) {
            double m = ts.overlap / 100.0 + 1.0;
            PointMath.midpoint(scratch, startPoint, endPoint);
            endPoint.setCoords((endPoint.getXPos() - scratch.getXPos()) * m + scratch.getXPos(), (endPoint.getYPos() - scratch
                    .getYPos()) * m + scratch.getYPos());
            startPoint.setCoords((startPoint.getXPos() - scratch.getXPos()) * m + scratch.getXPos(), (startPoint
                    .getYPos() - scratch.getYPos()) * m + scratch.getYPos());
        }
        normalX = endPoint.getYPos() - startPoint.getYPos();
        normalY = -(endPoint.getXPos() - startPoint.getXPos());
        segLength = Math.sqrt(normalX * normalX + normalY * normalY);
        crossing = false;
        if (ts.labeled) {
            layoutLabel(ep, ts, mdl);
        }
        if (animator != null && ts.locked) {
            animator.syncChildren();
        }
        // Maps lineStyle 0 to -1 and 1 to +1 for the segment drawing calls.
        sideSign = ts.lineStyle * 2 - 1;
    }

    private int sideSign;

    /**
     * Intersects the label direction with the four inset edges, keeping up to two in-view hits,
     * and places the text between them at the stored ratio, then offsets it beside the line and
     * clamps it into the view. textPos doubles as scratch for each intersection before it gets its
     * final value.
     */
    private void layoutLabel(EuclideanPort ep, Appearance ts, PGFlat mdl) {
        hasFirst = false;
        double eps = 1e-07;
        // The inner margin is widened by a tiny epsilon on each side so points exactly on an inset
        // edge still count as inside.
        double ins = ep.margin - eps;
        double rightEdge = port.viewWidth() - ins + eps * 2;
        double bottomEdge = port.viewHeight() - ins + eps * 2;
        tmpVec.cross(ep.insetLeft, labelPos.direction);
        if (ep.worldToPixel(tmpVec, textPos) && textPos.getXPos() > ins && textPos.getXPos() < rightEdge && textPos.getYPos() > ins && textPos.getYPos() < bottomEdge) {
            if (!hasFirst) {
                intersectA.copyFrom(textPos);
                hasFirst = true;
            } else {
                intersectB.copyFrom(textPos);
                crossing = true;
            }
        }
        tmpVec.cross(ep.insetRight, labelPos.direction);
        if (ep.worldToPixel(tmpVec, textPos) && textPos.getXPos() > ins && textPos.getXPos() < rightEdge && textPos.getYPos() > ins && textPos.getYPos() < bottomEdge) {
            if (!hasFirst) {
                intersectA.copyFrom(textPos);
                hasFirst = true;
            } else {
                intersectB.copyFrom(textPos);
                crossing = true;
            }
        }
        tmpVec.cross(ep.insetTop, labelPos.direction);
        if (ep.worldToPixel(tmpVec, textPos) && textPos.getXPos() > ins && textPos.getXPos() < rightEdge && textPos.getYPos() > ins && textPos.getYPos() < bottomEdge) {
            if (!hasFirst) {
                intersectA.copyFrom(textPos);
                hasFirst = true;
            } else {
                intersectB.copyFrom(textPos);
                crossing = true;
            }
        }
        tmpVec.cross(ep.insetBottom, labelPos.direction);
        if (ep.worldToPixel(tmpVec, textPos) && textPos.getXPos() > ins && textPos.getXPos() < rightEdge && textPos.getYPos() > ins && textPos.getYPos() < bottomEdge) {
            if (!hasFirst) {
                intersectA.copyFrom(textPos);
                hasFirst = true;
            } else {
                intersectB.copyFrom(textPos);
                crossing = true;
            }
        }
        // For a finite range the crossings are sorted along the line and clamped to the segment
        // ends. If both fall beyond the same end, the segment is off-screen and no label is drawn.
        if (this.hidden) {
            double d1 = signedDistance(intersectA), d2 = signedDistance(intersectB);
            double ds = signedDistance(startPoint), de = signedDistance(endPoint);
            if (d1 > d2) {
                OscillatorState tp = intersectA;
                intersectA = intersectB;
                intersectB = tp;
                double td = d1;
                d1 = d2;
                d2 = td;
            }
            if (d1 < ds) {
                intersectA.copyFrom(startPoint);
            }
            if (d2 > de) {
                intersectB.copyFrom(endPoint);
            }
            if (d1 < ds && d2 < ds || d1 > de && d2 > de) {
                crossing = false;
            }
        }
        if (crossing) {
            double lr = labelPos.getRatio(hidden);
            // On an infinite line, ratios within 0.001 of an end become -1 or 2, putting the text
            // past a crossing: with lr2 = -1 the position is 2B - A; the edge clamps below then
            // bring it back into view.
            double lr2 = hidden ? lr : (lr < 0.001) ? -1 : (lr > 0.999) ? 2 : lr;
            double extra = 0;
            double mquot = normalX / normalY;
            // The sign of the crossing vector against the label direction picks which crossing the
            // ratio starts from, so the ratio keeps its meaning when the line's orientation flips
            // on screen.
            if ((intersectA.getXPos() - intersectB.getXPos()) * -(labelPos.direction.yRe) + (intersectA.getYPos() - intersectB
                    .getYPos()) * labelPos.direction.xRe > 0) {
                ovalCenter.setCoords(intersectA.getXPos() * lr + intersectB.getXPos() * (1.0 - lr), intersectA.getYPos() * lr
                        + intersectB.getYPos() * (1.0 - lr));
                textPos.setCoords(intersectA.getXPos() * lr2 + intersectB.getXPos() * (1.0 - lr2), intersectA
                        .getYPos() * lr2 + intersectB.getYPos() * (1.0 - lr2));
                dir = 1;
            } else {
                ovalCenter.setCoords(intersectB.getXPos() * lr + intersectA.getXPos() * (1.0 - lr), intersectB.getYPos() * lr
                        + intersectA.getYPos() * (1.0 - lr));
                textPos.setCoords(intersectB.getXPos() * lr2 + intersectA.getXPos() * (1.0 - lr2), intersectB
                        .getYPos() * lr2 + intersectA.getYPos() * (1.0 - lr2));
                dir = -1;
            }
            // Padding around the text grows with line width and style; the box is text height and
            // width plus that padding on both sides.
            margin = (double) labelPos.lineWidth + ts.lineStyle;
            double h = AppearanceSettings.registry.ascent + AppearanceSettings.registry.descent + 2 * margin;
            double w = AppearanceSettings.registry.metrics.stringWidth(mdl.label) + 2 * margin;
            // Bit 0 comes from the normal's quadrant sign, bit 1 from whether the flip flag
            // matches the direction pointing right (or straight down when vertical). Each case
            // below moves the baseline point so the text box just touches the line on the chosen
            // side.
            labelSide = ((normalX * normalY < 0) ? 0 : 1);
            labelSide += ((labelPos.flipped == (((labelPos.direction.xRe > 0) || (labelPos.direction.xRe == 0) && (labelPos.direction.yRe > 0)))) ? 2
                    : 0);
            double newx = 0;
            double newy = 0;
            double u = 0;
            switch (labelSide) {
                case 0:
                    u = (-normalY * w / 2 - normalX * h / 2) / (normalX * normalX + normalY * normalY);
                    newx = u * normalY + margin;
                    newy = -u * normalX - AppearanceSettings.registry.descent - margin;
                    break;

                case 1:
                    u = (normalY * w / 2 - normalX * h / 2) / (normalX * normalX + normalY * normalY);
                    newx = -u * normalY + margin;
                    newy = u * normalX + AppearanceSettings.registry.ascent + margin;
                    break;

                case 3:
                    u = (normalY * w / 2 - normalX * h / 2) / (normalX * normalX + normalY * normalY);
                    newx = u * normalY - w + margin;
                    newy = -u * normalX - AppearanceSettings.registry.descent - margin;
                    break;

                case 2:
                    u = (normalY * w / 2 + normalX * h / 2) / (normalX * normalX + normalY * normalY);
                    newx = u * normalY - w + margin;
                    newy = -u * normalX + AppearanceSettings.registry.ascent + margin;
                    break;
            }
            // The padding is removed again, so the clamps below use the bare text size.
            textPos.setCoords(textPos.getXPos() + newx, textPos.getYPos() + newy);
            w -= 2 * margin;
            h -= 2 * margin;
            // Each clamp pushes the text back inside one edge and moves the other coordinate along
            // the line's slope by the same overshoot, keeping the text beside the line; mquot is
            // normalX / normalY.
            if ((extra = ins - textPos.getXPos()) > 0) {
                textPos.setCoords(ins, -mquot * extra + textPos.getYPos());
            }
            if ((extra = textPos.getXPos() + w - rightEdge) > 0) {
                textPos.setCoords(rightEdge - w, (mquot) * extra + textPos.getYPos());
            }
            if ((extra = textPos.getYPos() + AppearanceSettings.registry.descent - bottomEdge) > 0) {
                textPos.setCoords(1 / mquot * extra + textPos.getXPos(), bottomEdge - AppearanceSettings.registry.descent);
            }
            if ((extra = ins - textPos.getYPos() + AppearanceSettings.registry.ascent) > 0) {
                textPos.setCoords(-1 / mquot * extra + textPos.getXPos(), ins + AppearanceSettings.registry.ascent);
            }
        }

    }

    public void drawLabel(Graphics g) {
        if (crossing) {
            super.drawLabel(g);
        }
    }

    /**
     * A highlighted or selectable arrowhead first gets an outline in the highlight or border
     * color; the fill is drawn over it.
     */
    public void drawArrowHead(Graphics g, double x, double y, double tx, double ty, double n1, double n2, int otype,
                              int osize, Color oc) {
        Appearance ts = getAppearance();
        int m = ts.lineStyle;
        if (isHighlighted() || ts.isSelectable()) {
            Color olc = isHighlighted() ? getHighlightColor() : getBorderColor();
            g.setColor(olc);
            DrawUtil.drawOutlinedArrow(g, x, y, tx, ty, n1, n2, otype, osize, m);
        }
        g.setColor(oc);
        DrawUtil.drawArrow(g, x, y, tx, ty, n1, n2, otype, osize, m);
    }

    public void drawArrows(Graphics g, Color oc) {
        ArrowType at = element.arrowType;
        if (at != null && at.getMode() != 0) {
            int size = at.getSize();
            // Fraction is a percentage of the segment: mode 1 puts a head that far from the start,
            // mode 2 that far from the end, mode 3 both; e.g. fraction 50 puts both at the
            // midpoint.
            double frac = at.getFraction() / 100.0;
            int mode = at.getMode();
            int type = at.getType();
            double norm1 = endPoint.getXPos() - startPoint.getXPos();
            double norm2 = endPoint.getYPos() - startPoint.getYPos();
            double len = Math.sqrt(norm1 * norm1 + norm2 * norm2);
            norm1 /= len;
            norm2 /= len;
            if (mode == 1 || mode == 3) {
                double x = startPoint.getXPos() * (1.0 - frac) + endPoint.getXPos() * frac, y = startPoint
                        .getYPos() * (1.0 - frac) + endPoint.getYPos() * frac;
                // The tail point sits twice the head size back along the unit direction, so the
                // head points toward the end; the mode-2 head is mirrored.
                drawArrowHead(g, x, y, x - size * norm1 * 2, y - size * norm2 * 2, norm1, norm2, type, size, oc);
            }
            if (mode == 2 || mode == 3) {
                double x = startPoint.getXPos() * frac + endPoint.getXPos() * (1.0 - frac), y = startPoint.getYPos()
                        * frac + endPoint.getYPos() * (1.0 - frac);
                drawArrowHead(g, x, y, x + size * norm1 * 2, y + size * norm2 * 2, -norm1, -norm2, type, size, oc);
            }
        }
    }

    public Color tintColor(Color rc, Appearance ts) {
        // Arrowed elements, except at visibility 10, get their color passed through
        // ColorUtil.blend with the palette background.
        if (ts != null && element.arrowType != null && ts.visibility != 10 && element.arrowType.getMode() != 0) {
            rc = ColorUtil.blend(rc, port.palette.getBackground());
        }
        return rc;
    }

    public void draw(Graphics g) {
        Appearance ts = getAppearance();
        DrawUtil.setFillColor(port.palette.getBackground());
        // A locked animator replaces the line drawing entirely; segments still get their arrows on
        // top.
        if (animator != null && ts.locked) {
            animator.draw(g);
            if (element instanceof PGSegment) {
                Color rc = getMainColor();
                rc = tintColor(rc, ts);
                drawArrows(g, rc);
            }
        } else {
            if (ts.isHighlighted()) {
                fillBody(g, startPoint, endPoint);
            }
            if (isHighlighted() || isVisible()) {
                Color rc = getMainColor();
                rc = tintColor(rc, ts);
                Color tc = getHighlightColor();
                Color oc = getBorderColor();
                // The highlight stroke goes down first, so the main color and then the selectable
                // outline are painted over it.
                if (isHighlighted()) {
                    g.setColor(tc);
                    DrawUtil.drawThickSegment(g, startPoint, endPoint, sideSign, ts.isSelected());
                }
                g.setColor(rc);
                DrawUtil.drawSegment(g, startPoint, endPoint, sideSign, ts.selected, false);
                if (ts.isSelectable()) {
                    g.setColor(oc);
                    DrawUtil.drawSegment(g, startPoint, endPoint, sideSign, ts.isSelected(), true);
                }
                if (element instanceof PGSegment) {
                    drawArrows(g, rc);
                }
            }
        }
    }

    public GeometryElement animator;

    /* Polygon drawing */
    public int pointCount = 0;
    public int[] polyX = new int[5];
    public int[] polyY = new int[5];
    public double dragBase;

    public double dragDirection;

    private void addPoint(int x, int y) {
        polyX[pointCount] = x;
        polyY[pointCount] = y;
        pointCount++;
    }

    private void resetPoints() {
        pointCount = 0;
    }

    /**
     * Fills a large quadrilateral on one side of the line: two corners lie about 100 segment
     * lengths beyond each end, and two more are pushed 1000 times the integer-truncated normal
     * sideways. The fifth point repeats the first, but only the first four are filled.
     */
    private void fillBody(Graphics g, OscillatorState start, OscillatorState end) {
        Color fillColor = getFillColor();
        g.setColor(fillColor);
        int x = 0, y = 0;
        resetPoints();
        x = (int) (100d * start.getXPos() + -99d * end.getXPos());
        y = (int) (100d * start.getYPos() + -99d * end.getYPos());
        addPoint(x, y);
        x = (int) (100d * start.getXPos() + -99d * end.getXPos()) + (int) (start.getYPos() - end.getYPos()) * 1000;
        y = (int) (100d * start.getYPos() + -99d * end.getYPos()) + (int) (-start.getXPos() + end.getXPos()) * 1000;
        addPoint(x, y);
        x = (int) (-100d * start.getXPos() + 101d * end.getXPos()) + (int) (start.getYPos() - end.getYPos()) * 1000;
        y = (int) (-100d * start.getYPos() + 101d * end.getYPos()) + (int) (-start.getXPos() + end.getXPos()) * 1000;
        addPoint(x, y);
        x = (int) (-100d * start.getXPos() + 101d * end.getXPos());
        y = (int) (-100d * start.getYPos() + 101d * end.getYPos());
        addPoint(x, y);
        x = (int) (100d * start.getXPos() + -99d * end.getXPos());
        y = (int) (100d * start.getYPos() + -99d * end.getYPos());
        addPoint(x, y);
        g.fillPolygon(polyX, polyY, pointCount - 1);
    }

    /**
     * Bounding box of the segment padded by 6 pixels; it also fails while the line is invisible.
     */
    private boolean inBounds(int x, int y) {
        double mx = startPoint.getXPos() < endPoint.getXPos() ? startPoint.getXPos() : endPoint.getXPos(), Mx = startPoint
                .getXPos() < endPoint.getXPos() ? endPoint.getXPos() : startPoint.getXPos();
        double my = startPoint.getYPos() < endPoint.getYPos() ? startPoint.getYPos() : endPoint.getYPos(), My = startPoint
                .getYPos() < endPoint.getYPos() ? endPoint.getYPos() : startPoint.getYPos();
        return (x > (mx - 6) && x < (Mx + 6) && y > (my - 6) && y < (My + 6) && visible);
    }

    public boolean hitTest(int x, int y) {
        if (animator != null && getAppearance().locked) {
            return animator.containsPoint(x, y);
        }
        // The dot product with the unnormalised normal equals perpendicular distance times
        // segLength, so the check means within 6 pixels of the line.
        double testProduct = (x - startPoint.getXPos()) * normalX + (y - startPoint.getYPos()) * normalY;
        return ((testProduct > 0 ? testProduct : -testProduct) < 6 * segLength)
                && inBounds(x, y) && getAppearance().visibility > port.minSize;
    }

    /**
     * Hit box runs 5 pixels past the text width on each side, and ascent+5 above and descent+5
     * below the baseline.
     */
    public boolean hitLabel(int xx, int yy) {
        int ltx = (int) textPos.getXPos();
        int lty = (int) textPos.getYPos();
        int l = AppearanceSettings.registry.metrics.stringWidth(((PGElement) element).label);
        return getAppearance().labeled && (ltx - xx < 5) && (xx - ltx < l + 5) && (yy - lty < AppearanceSettings.registry.descent + 5)
                && (lty - yy < AppearanceSettings.registry.ascent + 5);
    }

    /**
     * Gives 1 at intersectA and 0 at intersectB, linear in position along the line: with d1 = 0,
     * d2 = 10 and d = 2.5 the result is 0.75, or 0.25 when dir is -1.
     */
    public double positionOf(double x, double y) {
        double d1 = signedDistance(intersectA), d2 = signedDistance(intersectB);
        double d = signedDistanceAt(x, y);
        double v = (d2 - d) / (d2 - d1);
        if (dir == -1) {
            v = 1.0 - v;
        }
        return v;
    }

    public void dragLabel(int xx, int yy) {
        EuclideanPort ep = (EuclideanPort) port;
        double eps = 1e-07;
        double ins = ep.margin - eps;
        double rightEdge = port.viewWidth() - ins + eps * 2;
        double bottomEdge = port.viewHeight() - ins + eps * 2;
        double w = AppearanceSettings.registry.metrics.stringWidth(((PGElement) element).label);
        double d = positionOf(xx, yy);
        d += dragBase;
        // Clamps the ratio to [0, 1]; the flip flag is set when the pointer sits on the other side
        // of the line from the side recorded by startDrag.
        d = d > 1.0 ? 1.0 : ((d < 0) ? 0 : d);
        labelPos.setRatio(d, hidden);
        labelPos.flipped = (((xx - startPoint.getXPos()) * normalX + (yy - startPoint.getYPos()) * normalY) * dragDirection < 0);
        // Lays out the label with the new ratio, so the edge test below sees where the text
        // actually lands.
        update();
        // When the text comes within 10 pixels of any view edge on an infinite line, the ratio
        // snaps to 0 or 1. The next layout then treats that as lr2 = -1 or 2 and parks the label
        // at the view border.
        if ((ins - textPos.getXPos()) > -10 || (textPos.getXPos() + w - rightEdge) > -10
                || (textPos.getYPos() + AppearanceSettings.registry.descent - bottomEdge) > -10
                || (ins - textPos.getYPos() + AppearanceSettings.registry.ascent) > -10) {
            if (!hidden) {
                d = d < 0.5 ? 0 : 1;
                labelPos.setRatio(d, hidden);
            }
        }
    }

    public void startDrag(int xx, int yy) {
        dragBase = 0;
        // Records which side of the line the press was on; the sign is inverted when the label is
        // already flipped, so dragLabel keeps the flip state until the pointer crosses the line.
        dragDirection = (xx - startPoint.getXPos()) * normalX + (yy - startPoint.getYPos()) * normalY;
        if (labelPos.flipped) {
            dragDirection *= -1;
        }
    }
}
