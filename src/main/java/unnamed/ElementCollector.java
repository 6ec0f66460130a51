/*
 * Sorts the elements found at a mouse position into per-kind lists and turns such a pick into a
 * point, either one already picked or one produced by a newly built construction step. The pick
 * methods convert the mouse position into model coordinates in tmpVector and hand this collector
 * to the port's hit table handlers, which can fill the lists through addByType and addAction.
 * getPointCoordinates snaps tmpVector to the picked lines and conics, while construct chooses and
 * runs a builder by the list sizes and keeps the algorithm it built in construction. tmpVector,
 * the scratch kernels and the lists are reused by every call, so their contents hold only until
 * the next pick.
 */
package unnamed;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.FreePointBasis;
import de.telnetec.algorithms.IntersectionCircleCircle;
import de.telnetec.algorithms.IntersectionConicConic;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.OtherIntersectionCC;
import de.telnetec.algorithms.OtherIntersectionCL;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGArc;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.geometry.PGText;

import java.util.Vector;

public final class ElementCollector {
    /**
     * Per-kind results of the current pick, filled by addByType and emptied by clear; construct,
     * getPointCoordinates and isAmbiguous decide by their sizes.
     */
    public Vector points;
    public Vector lines;
    public Vector conics;
    public Vector texts;
    public Vector loci;
    public Vector polygons;
    public Vector segments;
    public Vector others;
    /**
     * Filled by addAction alongside the element lists; clear empties it, while setSelected and
     * refreshAll leave it alone.
     */
    public Vector actions;
    // the elements refreshAll refreshed: the views show them under the mouse until the next pick
    public Vector shown = new Vector(3);
    /**
     * Holds the mouse position in model coordinates after each pick; getPointCoordinates may
     * overwrite it with the snapped position and returns this same object.
     */
    private Kernel tmpVector;
    /**
     * Scratch space for intersection and projection candidates, reused by every call.
     */
    private Kernel scratchA;
    private Kernel scratchB;
    private Kernel scratchC;
    private Kernel scratchD;
    /**
     * Set to whichever candidate nearest picked; the builders compare it with == against output
     * vectors to choose an index, so that choice relies on nearest returning one of its arguments.
     */
    private Kernel solution;
    /**
     * Screen coordinates of the last pick, stored before the conversion to model coordinates.
     */
    public int mouseX;
    public int mouseY;
    private App app;
    /**
     * The algorithm built by the last construct call; null when construct returned a point that
     * was already picked.
     */
    public Algorithm construction;

    public ElementCollector(final App app) {
        this.points = new Vector(3);
        this.lines = new Vector(3);
        this.conics = new Vector(3);
        this.texts = new Vector(3);
        this.loci = new Vector(3);
        this.polygons = new Vector(3);
        this.segments = new Vector(3);
        this.others = new Vector(3);
        this.actions = new Vector(10);
        this.tmpVector = new Kernel();
        this.scratchA = new Kernel();
        this.scratchB = new Kernel();
        this.scratchC = new Kernel();
        this.scratchD = new Kernel();
        this.solution = new Kernel();
        this.construction = null;
        this.app = app;
    }

    /**
     * Converts the position first, then clears the previous pick, then offers this collector to
     * the non-null handlers from slot 255 down to 0 and stops at the first whose collectFirst
     * returns true, so higher slots get the first chance.
     */
    public void pickFirst(final CinderellaPort cinderellaPort, final int mouseX, final int mouseY) {
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        cinderellaPort.screenToModel(mouseX, mouseY, this.tmpVector);
        this.clear();
        final HitTable hitTable = cinderellaPort.hitTable;
        for (int i = 255; i >= 0; --i) {
            if (hitTable.handlers[i] != null && hitTable.handlers[i].collectFirst(this)) {
                break;
            }
        }
    }

    /**
     * Same walk as pickFirst, but each handler is asked through collect.
     */
    public void pickOthers(final CinderellaPort cinderellaPort, final int mouseX, final int mouseY) {
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        cinderellaPort.screenToModel(mouseX, mouseY, this.tmpVector);
        this.clear();
        final HitTable hitTable = cinderellaPort.hitTable;
        for (int i = 255; i >= 0; --i) {
            if (hitTable.handlers[i] != null && hitTable.handlers[i].collect(this)) {
                break;
            }
        }
    }

    public void pickFresh(final CinderellaPort cinderellaPort, final int mouseX, final int mouseY) {
        this.clear();
        this.collectHits(cinderellaPort, mouseX, mouseY);
    }

    /**
     * Does not clear, so hits add to whatever the lists already hold; every non-null handler is
     * asked and its return value is ignored.
     */
    public void collectHits(final CinderellaPort cinderellaPort, final int mouseX, final int mouseY) {
        this.mouseX = mouseX;
        this.mouseY = mouseY;
        cinderellaPort.screenToModel(mouseX, mouseY, this.tmpVector);
        for (int i = 255; i >= 0; --i) {
            final HitHandler hitHandler = cinderellaPort.hitTable.handlers[i];
            if (hitHandler != null) {
                hitHandler.collect(this);
            }
        }
    }

    /** The picked elements join the document's selection. */
    public void applySelection() {
        this.setSelected(true);
    }

    /**
     * Fixed priority: points, lines, segments, conics, loci, texts, polygons, others; null when
     * all are empty. Example: a pick holding a circle and a point yields the point.
     */
    public PGElement getFirstElement() {
        if (this.points.size() > 0) {
            return (PGElement)this.points.firstElement();
        }
        if (this.lines.size() > 0) {
            return (PGElement)this.lines.firstElement();
        }
        if (this.segments.size() > 0) {
            return (PGElement)this.segments.firstElement();
        }
        if (this.conics.size() > 0) {
            return (PGElement)this.conics.firstElement();
        }
        if (this.loci.size() > 0) {
            return (PGElement)this.loci.firstElement();
        }
        if (this.texts.size() > 0) {
            return (PGElement)this.texts.firstElement();
        }
        if (this.polygons.size() > 0) {
            return (PGElement)this.polygons.firstElement();
        }
        if (this.others.size() > 0) {
            return (PGElement)this.others.firstElement();
        }
        return null;
    }

    // coordinates of the picked position, snapped to the picked elements
    public Kernel getPointCoordinates() {
        // Exactly one point returns that point's own vector, not tmpVector; every other case
        // returns tmpVector, left at the mouse position when no branch matches, for instance with
        // nothing picked or with a single conic that is not a circle.
        if (this.points.size() == 1) {
            return ((PGFlat)this.points.firstElement()).vector;
        }
        // Cases are tried in order: two lines, line with conic, two conics, then a lone line, a
        // lone segment, a lone circle. The lone-line case is only reached with no conic, since a
        // line with a conic is caught earlier.
        if (this.lines.size() >= 2 && this.conics.size() == 0) {
            this.tmpVector.cross(((PGFlat)this.lines.firstElement()).vector, ((PGFlat)this.lines.elementAt(1)).vector);
        }
        else if (this.lines.size() >= 1 && this.conics.size() >= 1) {
            ((PGConic)this.conics.firstElement()).conicData.intersectLine(((PGFlat)this.lines.firstElement()).vector, this.scratchA, this.scratchB);
            // nearest is called on tmpVector, so distances are measured from the mouse position
            // before assign overwrites it with the winner.
            this.tmpVector.assign(this.tmpVector.nearest(this.scratchA, this.scratchB, 1.0));
        }
        else if (this.lines.size() == 0 && this.conics.size() >= 2) {
            // Two circles give two candidates; any other pair of conics gives four, all compared
            // against the mouse position.
            if (((PGConic)this.conics.firstElement()).isCircle && ((PGConic)this.conics.elementAt(1)).isCircle) {
                ((PGConic)this.conics.firstElement()).conicData.intersectCircle(((PGConic)this.conics.elementAt(1)).conicData, this.scratchA, this.scratchB);
                this.tmpVector.assign(this.tmpVector.nearest(this.scratchA, this.scratchB, 1.0));
            }
            else {
                ((PGConic)this.conics.firstElement()).conicData.intersectConic(((PGConic)this.conics.elementAt(1)).conicData, this.scratchA, this.scratchB, this.scratchC, this.scratchD);
                this.tmpVector.assign(this.tmpVector.nearest(this.scratchA, this.scratchB, this.scratchC, this.scratchD, 1.0));
            }
        }
        else if (this.lines.size() == 1) {
            // scratchA gets the perpendicular computed from the line and the mouse position; its
            // cross with the line becomes the result.
            Geometry.EUCLIDEAN.perpendicular(((PGFlat)this.lines.firstElement()).vector, this.tmpVector, this.scratchA);
            this.tmpVector.cross(this.scratchA, ((PGFlat)this.lines.firstElement()).vector);
        }
        else if (this.segments.size() == 1) {
            Geometry.EUCLIDEAN.perpendicular(((PGFlat)this.segments.firstElement()).vector, this.tmpVector, this.scratchA);
            this.tmpVector.cross(this.scratchA, ((PGFlat)this.segments.firstElement()).vector);
        }
        else if (this.conics.size() == 1 && ((PGConic)this.conics.firstElement()).isCircle) {
            // projectOnto leaves two candidates on the circle in scratchA and scratchB; the one
            // nearer the mouse wins.
            this.tmpVector.projectOnto(((PGConic)this.conics.firstElement()).conicData, this.scratchA, this.scratchB);
            this.tmpVector.assign(this.tmpVector.nearest(this.scratchA, this.scratchB, 1.0));
        }
        return this.tmpVector;
    }

    public boolean isAmbiguous() {
        // True with more than one point, or with no point and fewer than two lines and conics
        // together; segments do not count. Examples: one line alone gives true, a line and a
        // circle give false, a single point gives false.
        return this.points.size() > 1 || (this.points.size() == 0 && this.lines.size() + this.conics.size() < 2);
    }

    /**
     * Needs at least two lines and no conic, and uses the first two. Like every builder here it
     * runs createElements, update, attach and complete in that order and leaves the algorithm in
     * construction.
     */
    private PGElement constructMeet() {
        if (this.lines.size() >= 2 && this.conics.size() == 0) {
            (this.construction = new Meet()).setElements(new PGElement[] { (PGLine)this.lines.firstElement(), (PGLine)this.lines.elementAt(1) });
            this.construction.createElements();
            this.construction.update();
            this.construction.attach();
            this.construction.complete();
            return this.construction.getOutput()[0];
        }
        return null;
    }

    /**
     * Needs exactly one line and no conic. tmpVector goes to setPosition, then normalize and
     * commit run, all before update.
     */
    private PGElement constructPointOnLine() {
        if (this.lines.size() == 1 && this.conics.size() == 0) {
            (this.construction = new PointOnLine()).setElements(new PGElement[] { (PGLine)this.lines.firstElement() });
            this.construction.createElements();
            ((Labelable)this.construction).setPosition(this.construction.getOutput()[0], this.tmpVector);
            ((Labelable)this.construction).normalize();
            ((Labelable)this.construction).commit();
            this.construction.update();
            this.construction.attach();
            this.construction.complete();
            return this.construction.getOutput()[0];
        }
        return null;
    }

    private PGElement constructConicLineIntersection() {
        if (this.lines.size() == 1 && this.conics.size() == 1) {
            (this.construction = new IntersectionConicLine()).setElements(new PGElement[] { (PGConic)this.conics.firstElement(), (PGLine)this.lines.firstElement() });
            this.construction.createElements();
            this.construction.update();
            this.construction.attach();
            this.construction.complete();
            // Both intersections are outputs of the algorithm; the one nearer the mouse is the
            // answer.
            this.solution = this.tmpVector.nearest(((PGFlat)this.construction.getOutput()[0]).vector, ((PGFlat)this.construction.getOutput()[1]).vector, 1.0);
            this.app.construction.updateOnStep = false;
            // Adds the other intersection to the document with updateOnStep off. If addElement
            // hands back a different element, that intersection already existed, so an
            // OtherIntersectionCL is built from the conic, the line and that existing point.
            // Example: the answer is output 0, so output 1 is added; a returned existing point P
            // leads to OtherIntersectionCL(conic, line, P) and its output 0.
            final PGElement otherPoint = this.app.construction.addElement(this.construction.getOutput()[(this.solution == ((PGFlat)this.construction.getOutput()[0]).vector) ? 1 : 0]);
            this.app.construction.updateOnStep = true;
            // the other intersection already exists: build the remaining one from it
            if (otherPoint != this.construction.getOutput()[(this.solution == ((PGFlat)this.construction.getOutput()[0]).vector) ? 1 : 0]) {
                (this.construction = new OtherIntersectionCL()).setElements(new PGElement[] { (PGConic)this.conics.firstElement(), (PGLine)this.lines.firstElement(), otherPoint });
                this.construction.createElements();
                this.construction.update();
                this.construction.attach();
                this.construction.complete();
                return this.construction.getOutput()[0];
            }
            // The other intersection was new, so it is taken out again and the chosen output of
            // the full intersection is returned.
            this.app.construction.removeElement(otherPoint);
            return this.construction.getOutput()[(this.solution == ((PGFlat)this.construction.getOutput()[0]).vector) ? 0 : 1];
        }
        return null;
    }

    private PGElement constructConicIntersection() {
        // Needs exactly two conics and no line.
        if (this.lines.size() == 0 && this.conics.size() == 2) {
            if (((PGConic)this.conics.firstElement()).isCircle && ((PGConic)this.conics.elementAt(1)).isCircle) {
                (this.construction = new IntersectionCircleCircle()).setElements(new PGElement[] { (PGConic)this.conics.firstElement(), (PGConic)this.conics.elementAt(1) });
                this.construction.createElements();
                this.construction.update();
                this.construction.attach();
                this.construction.complete();
                // Same probe for an existing other intersection as in the conic-line case, here
                // answered with OtherIntersectionCC.
                this.solution = this.tmpVector.nearest(((PGFlat)this.construction.getOutput()[0]).vector, ((PGFlat)this.construction.getOutput()[1]).vector, 1.0);
                this.app.construction.updateOnStep = false;
                final PGElement otherPoint = this.app.construction.addElement(this.construction.getOutput()[(this.solution == ((PGFlat)this.construction.getOutput()[0]).vector) ? 1 : 0]);
                this.app.construction.updateOnStep = true;
                // the other intersection already exists: build the remaining one from it
                if (otherPoint != this.construction.getOutput()[(this.solution == ((PGFlat)this.construction.getOutput()[0]).vector) ? 1 : 0]) {
                    (this.construction = new OtherIntersectionCC()).setElements(new PGElement[] { (PGConic)this.conics.firstElement(), (PGConic)this.conics.elementAt(1), otherPoint });
                    this.construction.createElements();
                    this.construction.update();
                    this.construction.attach();
                    this.construction.complete();
                    return this.construction.getOutput()[0];
                }
                this.app.construction.removeElement(otherPoint);
                return this.construction.getOutput()[(this.solution == ((PGFlat)this.construction.getOutput()[0]).vector) ? 0 : 1];
            }
            else {
                (this.construction = new IntersectionConicConic()).setElements(new PGElement[] { (PGConic)this.conics.firstElement(), (PGConic)this.conics.elementAt(1) });
                this.construction.createElements();
                this.construction.update();
                this.construction.attach();
                this.construction.complete();
                this.solution = this.tmpVector.nearest(((PGFlat)this.construction.getOutput()[0]).vector, ((PGFlat)this.construction.getOutput()[1]).vector, ((PGFlat)this.construction.getOutput()[2]).vector, ((PGFlat)this.construction.getOutput()[3]).vector, 1.0);
                return this.construction.getOutput()[(this.solution == ((PGFlat)this.construction.getOutput()[0]).vector) ? 0 : (this.solution == ((PGFlat)this.construction.getOutput()[1]).vector ? 1 : (this.solution == ((PGFlat)this.construction.getOutput()[2]).vector ? 2 : 3))];
            }
        }
        return null;
    }

    private PGElement constructPointOnCircle() {
        // Needs one circle and no line. An arc is checked first and gets an ArcPoint with a single
        // output.
        if (this.lines.size() == 0 && this.conics.size() == 1 && ((PGConic)this.conics.firstElement()).isCircle) {
            if (this.conics.firstElement() instanceof PGArc) {
                (this.construction = new ArcPoint()).setElements(new PGElement[] { (PGConic)this.conics.firstElement() });
                this.construction.createElements();
                ((Labelable)this.construction).setPosition(this.construction.getOutput()[0], this.tmpVector);
                ((Labelable)this.construction).normalize();
                ((Labelable)this.construction).commit();
                this.construction.update();
                this.construction.attach();
                this.construction.complete();
                return this.construction.getOutput()[0];
            }
            (this.construction = new PointOnCircle()).setElements(new PGElement[] { (PGConic)this.conics.firstElement() });
            this.construction.createElements();
            ((Labelable)this.construction).setPosition(this.construction.getOutput()[0], this.tmpVector);
            ((Labelable)this.construction).normalize();
            ((Labelable)this.construction).commit();
            this.construction.update();
            this.construction.attach();
            this.construction.complete();
            // PointOnCircle yields two outputs; the one nearer the mouse is returned.
            this.solution = this.tmpVector.nearest(((PGFlat)this.construction.getOutput()[0]).vector, ((PGFlat)this.construction.getOutput()[1]).vector, 1.0);
            return this.construction.getOutput()[(this.solution == ((PGFlat)this.construction.getOutput()[0]).vector) ? 0 : 1];
        }
        return null;
    }

    private PGElement constructPointOnSegment() {
        // Needs exactly one segment, whatever else was picked; the segment goes to a PointOnLine
        // just as a line would.
        if (this.segments.size() == 1) {
            (this.construction = new PointOnLine()).setElements(new PGElement[] { (PGFlat)this.segments.firstElement() });
            this.construction.createElements();
            ((Labelable)this.construction).setPosition(this.construction.getOutput()[0], this.tmpVector);
            ((Labelable)this.construction).normalize();
            ((Labelable)this.construction).commit();
            this.construction.update();
            this.construction.attach();
            this.construction.complete();
            return this.construction.getOutput()[0];
        }
        return null;
    }

    /**
     * Used instead of FreePoint whenever the document has a basis; the new point is bound to that
     * basis.
     */
    private PGElement constructFreePointBasis() {
        (this.construction = new FreePointBasis()).setElements(new PGElement[] { this.app.basis });
        this.construction.createElements();
        ((Labelable)this.construction).setPosition(this.construction.getOutput()[0], this.tmpVector);
        ((Labelable)this.construction).normalize();
        ((Labelable)this.construction).commit();
        this.construction.update();
        this.construction.attach();
        this.construction.complete();
        return this.construction.getOutput()[0];
    }

    /**
     * Takes no input and has no condition, so it always builds; construct uses it as the last
     * fallback.
     */
    private PGElement constructFreePoint() {
        (this.construction = new FreePoint()).createElements();
        ((Labelable)this.construction).setPosition(this.construction.getOutput()[0], this.tmpVector);
        ((Labelable)this.construction).normalize();
        ((Labelable)this.construction).commit();
        this.construction.update();
        this.construction.attach();
        this.construction.complete();
        return this.construction.getOutput()[0];
    }

    /**
     * Reuses a picked point only when exactly one was hit.
     */
    private PGElement findSingleSelected() {
        if (this.points.size() == 1) {
            return (PGElement)this.points.firstElement();
        }
        return null;
    }

    /**
     * Resets construction first, so a caller sees null there when a picked point was reused. Tries
     * in order: the single point, two lines, line and conic, two conics, then segment, line,
     * circle and finally a free point, bound to the basis when the document has one; the two
     * branches differ only in that last step. Example: a line and a segment picked give a point on
     * the segment, because constructMeet needs two lines.
     */
    public PGElement construct() {
        PGElement pgElement = null;
        this.construction = null;
        pgElement = this.findSingleSelected();
        if (pgElement != null) {
            return pgElement;
        }
        pgElement = this.constructMeet();
        if (pgElement != null) {
            return pgElement;
        }
        pgElement = this.constructConicLineIntersection();
        if (pgElement != null) {
            return pgElement;
        }
        pgElement = this.constructConicIntersection();
        if (pgElement != null) {
            return pgElement;
        }
        if (this.app.basis == null) {
            pgElement = this.constructPointOnSegment();
            if (pgElement != null) {
                return pgElement;
            }
            pgElement = this.constructPointOnLine();
            if (pgElement != null) {
                return pgElement;
            }
            pgElement = this.constructPointOnCircle();
            if (pgElement != null) {
                return pgElement;
            }
            pgElement = this.constructFreePoint();
        }
        else {
            pgElement = this.constructPointOnSegment();
            if (pgElement != null) {
                return pgElement;
            }
            pgElement = this.constructPointOnLine();
            if (pgElement != null) {
                return pgElement;
            }
            pgElement = this.constructPointOnCircle();
            if (pgElement != null) {
                return pgElement;
            }
            pgElement = this.constructFreePointBasis();
        }
        return pgElement;
    }

    public boolean isSingle() {
        return this.points.size() == 1;
    }

    /**
     * Vector.firstElement throws NoSuchElementException when no point was picked; check isSingle
     * first.
     */
    public PGPoint getSinglePoint() {
        return (PGPoint)this.points.firstElement();
    }

    /**
     * Elements without Scribble data count as selectable.
     */
    public boolean isSelectable(final PGElement pgElement) {
        if (pgElement.scribble != null && pgElement.scribble instanceof Scribble) {
            return ((Scribble)pgElement.scribble).selectable;
        }
        return true;
    }

    /**
     * The Locus test comes first, so an element computed by a Locus lands in loci whatever its
     * class. A point that isSelectable rejects is kept out of points and runs through the
     * remaining tests, ending in others unless another type matches.
     */
    public void addByType(final PGElement pgElement) {
        if (pgElement.algorithm instanceof Locus) {
            this.loci.addElement(pgElement);
        }
        else if (pgElement instanceof PGLine) {
            this.lines.addElement(pgElement);
        }
        else if (pgElement instanceof PGPoint && this.isSelectable(pgElement)) {
            this.points.addElement(pgElement);
        }
        else if (pgElement instanceof PGConic) {
            this.conics.addElement(pgElement);
        }
        else if (pgElement instanceof PGText) {
            this.texts.addElement(pgElement);
        }
        else if (pgElement instanceof PolygonElement) {
            this.polygons.addElement(pgElement);
        }
        else if (pgElement instanceof PGSegment) {
            this.segments.addElement(pgElement);
        }
        else {
            this.others.addElement(pgElement);
        }
    }

    public void addAction(final Action action) {
        this.actions.addElement(action);
    }

    /**
     * Also drops the actions and the shown list, so a new pick starts from nothing.
     */
    public void clear() {
        this.points.removeAllElements();
        this.conics.removeAllElements();
        this.lines.removeAllElements();
        this.segments.removeAllElements();
        this.texts.removeAllElements();
        this.loci.removeAllElements();
        this.polygons.removeAllElements();
        this.others.removeAllElements();
        this.actions.removeAllElements();
        this.shown.removeAllElements();
    }

    /**
     * Every element list is visited; actions are not elements and are skipped.
     */
    public void setSelected(final boolean b) {
        this.setSelectedIn(this.points, b);
        this.setSelectedIn(this.conics, b);
        this.setSelectedIn(this.lines, b);
        this.setSelectedIn(this.segments, b);
        this.setSelectedIn(this.texts, b);
        this.setSelectedIn(this.loci, b);
        this.setSelectedIn(this.polygons, b);
        this.setSelectedIn(this.others, b);
    }

    public final void setSelectedIn(final Vector vector, final boolean b) {
        for (int size = vector.size(), i = 0; i < size; ++i) {
            ((PGElement)vector.elementAt(i)).setSelected(b);
        }
    }

    /**
     * shown is only emptied by clear, so refreshing twice without a clear lists each element
     * twice.
     */
    public final void refreshVector(final Vector vector) {
        for (int size = vector.size(), i = 0; i < size; ++i) {
            ((PGElement)vector.elementAt(i)).refresh();
            this.shown.addElement(vector.elementAt(i));
        }
    }

    public void refreshAll() {
        this.refreshVector(this.points);
        this.refreshVector(this.conics);
        this.refreshVector(this.lines);
        this.refreshVector(this.texts);
        this.refreshVector(this.loci);
        this.refreshVector(this.polygons);
        this.refreshVector(this.segments);
        this.refreshVector(this.others);
    }

    /**
     * Glyph elements picked directly win over those found inside picked texts; null when neither
     * yields one.
     */
    public GlyphElement findLabel() {
        if (!this.others.isEmpty()) {
            for (int i = 0; i < this.others.size(); ++i) {
                final PGElement pgElement = (PGElement)this.others.elementAt(i);
                if (pgElement instanceof GlyphElement) {
                    return (GlyphElement)pgElement;
                }
            }
        }
        if (!this.texts.isEmpty()) {
            for (int j = 0; j < this.texts.size(); ++j) {
                final PGText pgText = (PGText)this.texts.elementAt(j);
                final GlyphElement glyph = pgText.findLiteral();
                if (glyph != null) {
                    return glyph;
                }
            }
        }
        return null;
    }

    /**
     * Only others is searched; an interactive element in any other list does not count.
     */
    public boolean hasActiveElement() {
        return this.anyActive(this.others);
    }

    private boolean anyActive(final Vector vector) {
        for (int i = 0; i < vector.size(); ++i) {
            if (((PGElement)vector.elementAt(i)).isInteractive()) {
                return true;
            }
        }
        return false;
    }
}
