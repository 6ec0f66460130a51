/*
 * Applies a transformation held in inputs[0] to one geometric element held in inputs[1], and keeps
 * one output element of matching kind up to date. In mode 1 the transformation is a pair of
 * matrices from a FlatOutputElement: points go through mapA, lines go through mapB, and a conic C
 * becomes transpose(mapB)·C·mapB. In mode 2 a MoebiusTransformation maps points directly, while
 * lines and conics are rebuilt as the circle through the images of three of their points. The
 * usual call order is isValidSelection, then setArguments, then createElements, then update.
 * isValidSelection sets elementType, setArguments passes the inputs to setElements, which sets
 * mode and the matrices, createElements builds the output, and update fills it. setArguments
 * switches on elementType, so it does nothing useful before elementType is set.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGArc;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;
import de.telnetec.math.Complex;

import java.util.Vector;

import unnamed.ColorScheme;
import unnamed.ElementList;
import unnamed.Kernel;
import unnamed.MoebiusTransformation;
import unnamed.PolygonElement;
import unnamed.FlatOutputElement;

public class Transform extends Algorithm implements Definable {
    /**
     * The element being transformed; setElements sets it to inputs[1] in both modes.
     */
    public PGElement source;
    /**
     * Kind of element: 0 point, 1 line, 2 conic, 3 polygon, 4 segment, 5 arc, and -1 until
     * classified.
     */
    public int elementType = -1;
    /**
     * Kind of transformation: 1 matrices from a FlatOutputElement, 2 a MoebiusTransformation, and
     * -1 until classified.
     */
    public int mode = -1;

    /**
     * setElements fills mapA and mapB in mode 1, and mapC and mapD from the Moebius matrix and its
     * dual in mode 2.
     */
    public ColorScheme mapA, mapB, mapC, mapD;

    /**
     * The tests are separate ifs, not else-ifs, so when an object passes several type tests the
     * last one wins. An element type and a transformation type are set independently. An object
     * that matches none of the tests leaves both fields unchanged.
     */
    public void classify(PGElement p) {
        if (p instanceof PGPoint) {
            elementType = 0;
        }
        if (p instanceof PGLine) {
            elementType = 1;
        }
        if (p instanceof PGConic) {
            elementType = 2;
        }
        if (p instanceof PolygonElement) {
            elementType = 3;
        }
        if (p instanceof PGSegment) {
            elementType = 4;
        }
        if (p instanceof PGArc) {
            elementType = 5;
        }
        if (p instanceof MoebiusTransformation) {
            mode = 2;
        }
        if (p instanceof FlatOutputElement) {
            mode = 1;
        }
    }

    /**
     * Scratch vectors reused on every call, so update and computeCircle keep no state between
     * calls and must not run nested.
     */
    public Kernel firstSample = new Kernel(), secondSample = new Kernel(), thirdSample = new Kernel();
    public Kernel firstImage = new Kernel(), secondImage = new Kernel(), thirdImage = new Kernel();

    /**
     * computeCircle overwrites reflectX and reflectY with fixed coordinates at the start of every
     * call, so whatever they held before does not matter.
     */
    public Kernel reflectX = new Kernel(), reflectY = new Kernel();
    public Kernel vk = new Kernel(), vl = new Kernel();
    public Complex rk = new Complex(), rl = new Complex();
    public ColorScheme mk = new ColorScheme();
    public Kernel vk2 = new Kernel(), vl2 = new Kernel();
    public ColorScheme m2k = new ColorScheme();
    public Kernel v2x = new Kernel(), v2y = new Kernel();
    public ColorScheme res = new ColorScheme();

    // Conic through p1, p2, p3 and the two circle points, stored in res.
    public void computeCircle(Kernel p1, Kernel p2, Kernel p3, ColorScheme res) {
        reflectX.set(0, 1, 1, 0, 0, 0);
        reflectY.set(0, -1, 1, 0, 0, 0);

        // m2k is the line pair made of line p2p3 and the line through p1 and reflectX. Both of its
        // lines together contain p1, p2, p3 and reflectX.
        vk2.cross(p2, p3);
        v2x.cross(p1, reflectX);
        m2k.assignOuter(vk2, v2x);

        // mk is the other line pair through the same four points: line p1p2 together with the line
        // through p3 and reflectX. Any mix of mk and m2k also passes through these four points.
        vk.cross(p1, p2);
        v2y.cross(p3, reflectX);
        mk.assignOuter(vk, v2y);

        vl.assign(reflectY);
        vl.multiply(mk);

        // rk is minus the quadratic form of mk evaluated at reflectY, and rl is the form of m2k at
        // reflectY.
        rk.dot(reflectY, vl);
        rk.negate();

        vl2.assign(reflectY);
        vl2.multiply(m2k);
        rl.dot(reflectY, vl2);

        // The result is rk·m2k + rl·mk. Evaluated at reflectY it gives -(mk at q)(m2k at q) + (m2k
        // at q)(mk at q) = 0, so this is the one member of the pencil that also passes through
        // reflectY.
        m2k.scale(rk);
        mk.scale(rl);

        m2k.add(mk);
        // The outer products are not symmetric in general. A conic matrix must be symmetric, so
        // the sum is made symmetric before it is copied into res and scaled.
        m2k.symmetrize();
        res.assign(m2k);
        res.normalize();
    }

    public void update() {
        // createElements normally sets elementType already. This only covers the unset case, and
        // it takes the type from the output element's own class.
        if (elementType==-1) classify(outputs[0]);
        if (mode == 1) {
            switch (elementType) {
              case 0:
                ((PGPoint) outputs[0]).vector.assign(((PGPoint) source).vector).multiply(mapA).normalize();
                break;

              case 1:
                ((PGLine) outputs[0]).vector.assign(((PGLine) source).vector).multiply(mapB).normalize();
                break;

              case 2:
                ((PGConic) outputs[0]).conicData.assign(mapB).transpose();
                ((PGConic) outputs[0]).conicData.multiply(((PGConic) source).conicData).
                        multiply(mapB).normalize();
                break;

              case 3:
               // Output vertex k is set from input vertex k. The loop runs over the output's size,
               // which createElements made equal to the input's vertex count, so the input polygon
               // must still have at least that many points.
               Vector v1 = ((PolygonElement) outputs[0]).points;
               Vector v2 = ((PolygonElement) inputs[1]).points;
                for (int k = 0; k < v1.size(); k++) {
                    ((PGPoint) v1.elementAt(k)).vector.assign(
                            ((PGPoint) v2.elementAt(k)).vector).multiply(mapA).normalize();
                }
                break;

              case 4:
                ((PGSegment) outputs[0]).vector.assign(((PGSegment) source).vector).multiply(mapB).normalize();
                ((PGSegment) outputs[0]).start.assign(
                        ((PGSegment) source).start).multiply(mapA).normalize();
                ((PGSegment) outputs[0]).end.assign(
                        ((PGSegment) source).end).multiply(mapA).normalize();
                break;

              case 5:
                ((PGConic) outputs[0]).conicData.assign(mapB).transpose();
                ((PGConic) outputs[0]).conicData.multiply(((PGConic) source).conicData).
                        multiply(mapB).normalize();
                ((PGArc) outputs[0]).center.assign(
                        ((PGArc) source).center).multiply(mapA).normalize();
                ((PGArc) outputs[0]).firstPoint.assign(
                        ((PGArc) source).firstPoint).multiply(mapA).normalize();
                ((PGArc) outputs[0]).secondPoint.assign(((PGArc) source).secondPoint).multiply(mapA).normalize();
                break;
            }
        } else if (mode == 2) {
            switch (elementType) {
              case 0:
                ((PGPoint) outputs[0]).vector.assign(
                        ((MoebiusTransformation) inputs[0]).apply(
                        ((PGPoint) source).vector)).normalize();
                break;

              case 1:
                // The image of a line under a Moebius map is determined by three of its points.
                // computeCircle needs three distinct images, so the three samples taken on the
                // line need to differ.
                firstSample.setPointOnLine(((PGLine) source).vector);
                secondSample.setPointOnLine(((PGLine) source).vector);
                thirdSample.setPointOnLine(((PGLine) source).vector);
                firstImage.assign(((MoebiusTransformation) inputs[0]).apply(
                        firstSample)).normalize();
                secondImage.assign(((MoebiusTransformation) inputs[0]).apply(
                        secondSample)).normalize();
                thirdImage.assign(((MoebiusTransformation) inputs[0]).apply(
                        thirdSample)).normalize();
                computeCircle(firstImage, secondImage, thirdImage, res);
                ((PGConic) outputs[0]).conicData.assign(res).normalize();
                break;

              case 2:
                // Same procedure as for a line, with the three samples taken on the source conic.
                firstSample.setPointOnConic(((PGConic) source).conicData);
                secondSample.setPointOnConic(((PGConic) source).conicData);
                thirdSample.setPointOnConic(((PGConic) source).conicData);
                firstImage.assign(((MoebiusTransformation) inputs[0]).apply(
                        firstSample)).normalize();
                secondImage.assign(((MoebiusTransformation) inputs[0]).apply(
                        secondSample)).normalize();
                thirdImage.assign(((MoebiusTransformation) inputs[0]).apply(
                        thirdSample)).normalize();
                computeCircle(firstImage, secondImage, thirdImage, res);
                ((PGConic) outputs[0]).conicData.assign(res).normalize();
                break;

              case 5:
                ((PGArc) outputs[0]).center.assign(
                        ((MoebiusTransformation) inputs[0]).apply(
                        ((PGArc) source).center)).normalize();
                ((PGArc) outputs[0]).firstPoint.assign(
                        ((MoebiusTransformation) inputs[0]).apply(
                        ((PGArc) source).firstPoint)).normalize();
                ((PGArc) outputs[0]).secondPoint.assign(
                        ((MoebiusTransformation) inputs[0]).apply(
                        ((PGArc) source).secondPoint)).normalize();
                computeCircle(((PGArc) outputs[0]).center, ((PGArc) outputs[0]).firstPoint,
                              ((PGArc) outputs[0]).secondPoint, res);
                System.err.println(((PGArc) outputs[0]).center + " " +
                                   ((PGArc) outputs[0]).firstPoint + " " +
                                   ((PGArc) outputs[0]).secondPoint);
                ((PGArc) outputs[0]).conicData.assign(res).normalize();
                break;
            }
        }
    }

    public void setElements(PGElement input[]) {
        // The array itself is cloned, but its elements are the same objects the caller passed in.
        inputs = (PGElement[]) input.clone();
        // mode is read from the transformation in inputs[0]. A value that is already set is kept.
        if (mode==-1) classify(inputs[0]);
        // If inputs[0] is not of the class the mode expects, or inputs[1] is missing, the
        // exception is printed and the maps and source keep their old values.
        try {

            // The matrices are held by reference, so later updates inside the same matrix objects
            // are seen by update without calling setElements again.
            if (mode == 1) {
                mapA = ((FlatOutputElement) inputs[0]).dataA;
                mapB = ((FlatOutputElement) inputs[0]).dataB;
                source = inputs[1];
            } else if (mode == 2) {
                mapC = ((MoebiusTransformation) inputs[0]).matrix;
                mapD = ((MoebiusTransformation) inputs[0]).dualMatrix;
                source = inputs[1];
            }
        } catch (Exception e) { e.printStackTrace(); }
    }


    /**
     * elementType comes from the element (inputs[1]) and mode from the transformation (inputs[0]).
     * Each is classified only if still -1, so a value set by isValidSelection is kept.
     */
    public PGElement[] createElements() {
        if (elementType==-1) classify(inputs[1]);
        if (mode==-1) classify(inputs[0]);
        switch (elementType) {
        case 0:
            // Each branch replaces outputs with a fresh one-element array, so any output built
            // earlier is dropped.
            outputs = new PGElement[] {
                    new PGPoint()};
            break;

        // A line stays a line under the matrices of mode 1, but becomes a circle under a Moebius
        // map in mode 2.
        case 1:
            if (mode==1) outputs = new PGElement[] {
                    new PGLine()};
            if (mode==2) {
                outputs = new PGElement[] {
                        new PGConic()};
                ((PGConic)outputs[0]).isEuclidean=true;
            }

            break;

        case 2:
            outputs = new PGElement[] {
                    new PGConic()};
            if (mode==2) ((PGConic)outputs[0]).isEuclidean=true;
            // In mode 1 the output keeps each of the Euclidean, hyperbolic and elliptic flags only
            // when both the input conic and the transformation carry that flag.
            if (mode==1) {
                if (((PGConic)inputs[1]).isEuclidean && ((FlatOutputElement)inputs[0]).euclidean)
                    ((PGConic)outputs[0]).isEuclidean=true;
                if (((PGConic)inputs[1]).isHyperbolic && ((FlatOutputElement)inputs[0]).hyperbolic)
                    ((PGConic)outputs[0]).isHyperbolic=true;
                if (((PGConic)inputs[1]).isElliptic && ((FlatOutputElement)inputs[0]).elliptic)
                    ((PGConic)outputs[0]).isElliptic=true;
            }
            break;

        case 3:
            outputs = new PGElement[] {
                    new PolygonElement()};
            int l = ((PolygonElement) inputs[1]).points.size();

            // One empty point per input vertex; update fills them in the same order.
            for (int k = 0; k < l; k++)
                ((PolygonElement) outputs[0]).points.addElement(
                        new PGPoint());
            break;

        case 4:
            // update assigns into start and end, so the output segment needs its own Kernel
            // objects for them.
            outputs = new PGElement[] {
                    new PGSegment()};
            ((PGSegment) outputs[0]).start = new
                         Kernel();
            ((PGSegment) outputs[0]).end = new
                         Kernel();

            break;

        case 5:
            System.err.println("Transform ARC");

            // The three arc points get their own Kernels because update assigns into them.
            outputs = new PGElement[] {
                    new PGArc()};
            ((PGArc) outputs[0]).center = new Kernel();
            ((PGArc) outputs[0]).firstPoint = new Kernel();
            ((PGArc) outputs[0]).secondPoint = new Kernel();

            break;
        }

        // The output records this algorithm as the one that computes it.
        outputs[0].algorithm = this;
        return outputs;
    }

    /**
     * Segment and arc outputs own extra Kernels beyond the element itself. They are added to both
     * vector lists, and unregisterListeners must remove the same ones.
     */
    public void registerListeners() {
        // super handles the output element itself; the switch adds only the extra Kernels.
        super.registerListeners();
        switch (elementType) {
        case 4:
            construction.vectors.add(((PGSegment) outputs[0]).start);
            construction.vectors.add(((PGSegment) outputs[0]).end);
            construction.derivedVectors.add(((PGSegment) outputs[0]).start);
            construction.derivedVectors.add(((PGSegment) outputs[0]).end);
            break;

        case 5:
            construction.vectors.add(((PGArc) outputs[0]).center);
            construction.vectors.add(((PGArc) outputs[0]).firstPoint);
            construction.vectors.add(((PGArc) outputs[0]).secondPoint);
            construction.derivedVectors.add(((PGArc) outputs[0]).center);
            construction.derivedVectors.add(((PGArc) outputs[0]).firstPoint);
            construction.derivedVectors.add(((PGArc) outputs[0]).secondPoint);
            break;
        }
    }

    public void unregisterListeners() {
        super.unregisterListeners();
        // This switch uses elementType, so elementType must not change between registering and
        // unregistering. Otherwise other Kernels would be removed than were added.
        switch (elementType) {
        case 4:
          construction.vectors.remove(((PGSegment) outputs[0]).start);
          construction.vectors.remove(((PGSegment) outputs[0]).end);
          construction.derivedVectors.remove(((PGSegment) outputs[0]).start);
          construction.derivedVectors.remove(((PGSegment) outputs[0]).end);
          break;

        case 5:
          construction.vectors.remove(((PGArc) outputs[0]).center);
          construction.vectors.remove(((PGArc) outputs[0]).firstPoint);
          construction.vectors.remove(((PGArc) outputs[0]).secondPoint);
          construction.derivedVectors.remove(((PGArc) outputs[0]).center);
          construction.derivedVectors.remove(((PGArc) outputs[0]).firstPoint);
          construction.derivedVectors.remove(((PGArc) outputs[0]).secondPoint);
          break;
        }
    }

    public int getMinElements(ElementList l) {
        // Gives 1 for no selected points and 2 for one point, and gives 0 from two points upward.
        if (l.points < 2)
            return l.points + 1;

        return 0;
    }

    public void setArguments(ElementList l) {
        // inputs[0] is always the first box and inputs[1] is the element of the kind
        // isValidSelection chose. When elementType is -1, setElements is not called at all.
        switch (elementType) {
          case 0:
            setElements(new PGElement[] {
                        l.getBox(0), l.getPoint(0)});
            break;
          case 1:
            setElements(new PGElement[] {
                        l.getBox(0), l.getLine(0)});
            break;
          case 2:
            setElements(new PGElement[] {
                        l.getBox(0), l.getConic(0)});
            break;
          case 3:
            setElements(new PGElement[] {
                        l.getBox(0), l.getPolygon(0)});
            break;
          case 4:
            // A segment is fetched as a line and an arc as a conic, matching the way
            // isValidSelection recognized them.
            setElements(new PGElement[] {
                        l.getBox(0), l.getLine(0)});
            break;
          case 5:
            setElements(new PGElement[] {
                        l.getBox(0), l.getConic(0)});
            break;
        }
    }

    public boolean isValidSelection(ElementList l) {
        // Needs exactly one handle. The element kinds are tried in a fixed order, points, then
        // lines, then conics, then polygons, so one handle with one point and one line gives
        // elementType 0.
        if (l.handles == 1) {
            if (l.points == 1) {
                elementType = 0;
                return true;
            } else if (l.lines == 1) {
                if (l.getLine(0) instanceof PGSegment) {
                    elementType = 4;
                    return true;
                }

                elementType = 1;
                return true;
            } else if (l.conics == 1) {
                if (l.getConic(0) instanceof PGArc) {
                    elementType = 5;
                    return true;
                }

                elementType = 2;
                return true;
            } else if (l.polygons == 1) {
                elementType = 3;
                return true;
            }
        }

        // A rejected selection leaves elementType unchanged.
        return false;
    }
}
