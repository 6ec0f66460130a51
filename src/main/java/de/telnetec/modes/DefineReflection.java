/*
 * Reflects the second of two selected elements in the first by building chains of construction
 * steps. Mouse events pick elements through the shared collector, and every event ends in
 * defineFromSelection. That method reads the selection and recovers which element was picked
 * first. It then chooses a chain by the types of the two elements and, for conics, by the conic's
 * flags and the current geometry. Intermediate steps pass false to construct and the final step
 * passes true. Each finished chain is followed by a snapshot, and the status line is then reset
 * from a suffix that depends on the kind of mirror.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Center;
import de.telnetec.algorithms.CircleBy3;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.Compass;
import de.telnetec.algorithms.ConicBy5;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.OtherIntersectionCL;
import de.telnetec.algorithms.PolarLine;
import de.telnetec.algorithms.PolarPoint;
import de.telnetec.algorithms.RandomLine;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;

import java.awt.event.MouseEvent;
import java.util.Vector;

import unnamed.ToolController;
import unnamed.CinderellaPort;
import unnamed.Localizer;
import unnamed.ElementCollector;
import unnamed.Kernel;
import unnamed.App;

/**
 * The selection is read back as an unordered Vector, so the public fields below carry the state
 * between events, and primary remembers which element was picked first.
 */
public class DefineReflection extends ToolController {

    /**
     * Assigned from the app's collector in activate; both mouse handlers dereference it, so
     * activate must run before any mouse event reaches this tool.
     */
    public transient ElementCollector input;
    /**
     * The element to be reflected; it is set only when exactly two elements are selected.
     */
    public PGElement secondary;
    /**
     * The mirror; it is set when exactly one element is selected and keeps that value when a
     * second element joins the selection.
     */
    public PGElement primary;

    /**
     * Appended to the mode name to form the key of the translated status message.
     */
    public String startupSuffix="_Startup";

    public void activate() {
        super.activate();
        // Clearing the selection makes the next pick the mirror; primary and secondary are only
        // reset once defineFromSelection sees the empty selection.
        super.app.construction.selection.clear();
        input=super.app.collector;
        super.app.display.redraw();
        startupSuffix="_Startup";
        super.app.setStatus(Localizer.translateMessage(getModeName()+startupSuffix));
    }

    /**
     * Re-runs the whole evaluation, so with two elements selected each refresh builds the
     * reflection again.
     */
    public void refresh() {
        defineFromSelection();
    }

    public void loadState(App dep) {
        super.loadState(dep);
    }

    /**
     * A click only picks the element under the mouse; it does not change the selection, so
     * defineFromSelection re-evaluates the selection as it already stands.
     */
    public void handleClick(MouseEvent e, Kernel kernel, CinderellaPort p) {
        input.pickFirst(p,e.getX(),e.getY());

        input.refreshAll();
        defineFromSelection();
    }

    /**
     * The selection changes on release. For example, releasing on point A gives selection {A} and
     * primary A; releasing on line l then gives {A, l}, and the line is reflected in A.
     */
    public void handleRelease(MouseEvent e, Kernel kernel, CinderellaPort p) {
        input.pickFirst(p,e.getX(),e.getY());
        // Holding Shift on release removes the picked element from the selection instead of adding
        // it.
        if(e.isShiftDown()) {
            input.setSelected(false);
        } else {
            input.setSelected(true);
        }
        defineFromSelection();
    }


    // the first selected element is the mirror, the second one gets reflected in it
    public void defineFromSelection() {
        Vector v=super.app.construction.selection.getSelected();
        // An empty selection forgets both the mirror and the reflected element.
        if(v.size()==0) { primary=null;
        secondary=null; }
        if(v.size()==1) primary=(PGElement)v.elementAt(0);
        // Only exactly two elements build anything; with three or more, only the status line below
        // is updated.
        if(v.size()==2) {
            PGElement ve1=(PGElement)v.elementAt(1);
            // The Vector order need not match the picking order. For example, with selection [l,
            // A] and primary A, element 1 is A, so secondary becomes l.
            if(ve1==primary) secondary=(PGElement)v.elementAt(0); else secondary=ve1;
            // These locals are shared by all branches, and each branch assigns only the ones it
            // uses.
            PGElement m1,m2,m3,m4,m5,m6,m7,m8,m10,m11,m12,m13,m14,m15,h=null,h2=null,h3=null,e=null,p=null,adv=null,pl=null,o=null;
            // Point mirror, line reflected: test is the Orthogonal to the line through the point,
            // e is where test meets the line, and o is the other point of the CircleMP of primary
            // and e on test.
            if(primary instanceof PGPoint && secondary instanceof PGLine) {
                PGElement test=construct(new Orthogonal(), new PGElement[] {secondary,primary},false);
                e=construct(new Meet(), new PGElement[] {secondary,test},false);
                PGElement mpt=construct(new CircleMP(), new PGElement[] {primary,e},false);
                o=construct(new OtherIntersectionCL(), new PGElement[] {mpt,test,e},false);
                // The image is the line Orthogonal to test through o, the only step here that
                // passes true.
                construct(new Orthogonal(), new PGElement[] {test,o},true);
                super.app.takeSnapshot();
            }
            // Line mirror, point reflected: m2 is where the Orthogonal through the point meets the
            // mirror, and the image is the other intersection of the circle around m2 with that
            // Orthogonal, besides the point itself.
            if(primary instanceof PGLine&& secondary instanceof PGPoint) {
                m1=construct(new Orthogonal(), new PGElement[] {primary,secondary},false);
                m2=construct(new Meet(), new PGElement[] {primary,m1},false);
                m3=construct(new CircleMP(), new PGElement[] {m2,secondary},false);
                construct(new OtherIntersectionCL(), new PGElement[] {m3,m1,secondary},true);
                super.app.takeSnapshot();
            }
            // Point mirror, point reflected: the image is the second intersection of the Join with
            // the CircleMP of primary and secondary, besides secondary.
            if(primary instanceof PGPoint&& secondary instanceof PGPoint) {
                m1=construct(new Join(), new PGElement[] {primary,secondary},false);
                m2=construct(new CircleMP(), new PGElement[] {primary,secondary},false);
                construct(new OtherIntersectionCL(), new PGElement[] {m2,m1,secondary},true);
                super.app.takeSnapshot();
            }

            // Line mirror, line reflected: the image passes through m1, where both lines meet. Its
            // second point m4 is h3, where a RandomLine meets secondary, reflected across the
            // mirror by the same chain as the line/point branch.
            if(primary instanceof PGLine&& secondary instanceof PGLine) {
                m1=construct(new Meet(), new PGElement[] {primary,secondary},false);
                h=construct(new RandomLine(),new PGElement[0],false);
                h3=construct(new Meet(), new PGElement[] {h,secondary},false);
                m2=construct(new Orthogonal(), new PGElement[] {primary,h3},false);
                m6=construct(new Meet(), new PGElement[] {primary,m2},false);
                m3=construct(new CircleMP(), new PGElement[] {m6,h3},false);
                m4=construct(new OtherIntersectionCL(), new PGElement[] {m3,m2,h3},false);
                construct(new Join(), new PGElement[] {m1,m4},true);

                // m1 is not in this list, so the meeting point of the two lines stays in the
                // construction.
                removeHelpers(new PGElement[] {h,h3,m2,m6,m3,m4});

                super.app.takeSnapshot();
            }

            // Point mirror, conic reflected: one of three chains is picked from the conic's flags
            // and the app geometry.
            if(primary instanceof PGPoint && secondary instanceof PGConic) {
                // Euclidean case: the conic's Center m1 is reflected through primary to adv, and
                // Compass receives m1, h3 (a point of the conic on a RandomLine) and adv.
                if(((PGConic)secondary).isEuclidean && super.app.getGeometry()==Geometry.EUCLIDEAN) {

                    m1=construct(new Center(), new PGElement[] {secondary},false);
                    h=construct(new RandomLine(),new PGElement[0],false);
                    h3=constructIndexed(new IntersectionConicLine(), new PGElement[] {secondary,h},0,false);

                    e=construct(new Join(), new PGElement[] {primary,m1},false);
                    p=construct(new CircleMP(), new PGElement[] {primary,m1},false);
                    adv=construct(new OtherIntersectionCL(), new PGElement[] {p,e,m1},false);

                    construct(new Compass(), new PGElement[] {m1,h3,adv},true);

                    // Only h and h3 are removed; m1, e, p and adv stay in the construction.
                    removeHelpers(new PGElement[] {h,h3});
                } else
                if((((PGConic)secondary).isHyperbolic && super.app.getGeometry()==Geometry.HYPERBOLIC) |
                   (((PGConic)secondary).isElliptic   &&  super.app.getGeometry()==Geometry.ELLIPTIC))  {

                    // Hyperbolic or elliptic case: h3 and h2 are the two intersections of a
                    // RandomLine with the conic, indexed 0 and 1. Each is passed to PolarPoint,
                    // the Orthogonal of that result is taken through its point, and o is where the
                    // two Orthogonals meet.
                    h=construct(new RandomLine(),new PGElement[0],false);
                    h3=constructIndexed(new IntersectionConicLine(), new PGElement[] {secondary,h},0,false);
                    h2=constructIndexed(new IntersectionConicLine(), new PGElement[] {secondary,h},1,false);
                    // h2 is set to visibility 0 before it is used.
                    h2.getAppearance().setVisibility(0);
                    p=constructIndexed(new PolarPoint(), new PGElement[] {h3,secondary},0,false);
                    adv=constructIndexed(new PolarPoint(), new PGElement[] {h2,secondary},0,false);

                    e=constructIndexed(new Orthogonal(),new PGElement[] {p,h3},0,false);
                    pl=constructIndexed(new Orthogonal(),new PGElement[] {adv,h2},0,false);

                    o=construct(new Meet(), new PGElement[] {e,pl},false);

                    // o is reflected through primary with the point/point chain, giving m3.
                    m1=construct(new Join(), new PGElement[] {primary,o},false);
                    m2=construct(new CircleMP(), new PGElement[] {primary,o},false);
                    m3=construct(new OtherIntersectionCL(), new PGElement[] {m2,m1,o},false);
                    // The Compass call has the same form as in the Euclidean branch, with o in the
                    // place of the Center and m3 in the place of adv.
                    construct(new Compass(), new PGElement[] {o,h3,m3},true);
                    removeHelpers(new PGElement[] {h,h3,h2,p,adv,e,pl});
                } else {

                    // Fallback for every other combination of conic and geometry: five points of
                    // the conic are reflected and ConicBy5 is fitted through their images. Five
                    // are needed because five points in general position fix a conic.
                    h=construct(new RandomLine(),new PGElement[0],false);
                    h2=construct(new RandomLine(),new PGElement[0],false);
                    h3=construct(new RandomLine(),new PGElement[0],false);

                    PGElement h11_x=constructIndexed(new IntersectionConicLine(), new PGElement[] {secondary,h},0,false);
                    // h12_x is the OtherIntersectionCL of the conic and h besides h11_x, so line h
                    // supplies two points and h2 supplies two more; h3 supplies only one, making
                    // five.
                    PGElement h12_x=construct(new OtherIntersectionCL(), new PGElement[] {secondary,h,h11_x},false);
                    h12_x.getAppearance().setVisibility(0);
                    PGElement h21_x=constructIndexed(new IntersectionConicLine(), new PGElement[] {secondary,h2},0,false);
                    PGElement h22_x=construct(new OtherIntersectionCL(), new PGElement[] {secondary,h2,h21_x},false);
                    h22_x.getAppearance().setVisibility(0);

                    PGElement h31_x=constructIndexed(new IntersectionConicLine(), new PGElement[] {secondary,h3},0,false);

                    // Each of the five points is reflected through primary with the same Join,
                    // CircleMP and OtherIntersectionCL chain as the point/point branch.
                    PGElement e1=construct(new Join(), new PGElement[] {primary,h11_x},false);
                    PGElement p1=construct(new CircleMP(), new PGElement[] {primary,h11_x},false);
                    PGElement a1=construct(new OtherIntersectionCL(), new PGElement[] {p1,e1,h11_x},false);

                    PGElement e2=construct(new Join(), new PGElement[] {primary,h12_x},false);
                    PGElement p2=construct(new CircleMP(), new PGElement[] {primary,h12_x},false);
                    PGElement a2=construct(new OtherIntersectionCL(), new PGElement[] {p2,e2,h12_x},false);

                    PGElement e3=construct(new Join(), new PGElement[] {primary,h21_x},false);
                    PGElement p3=construct(new CircleMP(), new PGElement[] {primary,h21_x},false);
                    PGElement a3=construct(new OtherIntersectionCL(), new PGElement[] {p3,e3,h21_x},false);

                    PGElement e4=construct(new Join(), new PGElement[] {primary,h22_x},false);
                    PGElement p4=construct(new CircleMP(), new PGElement[] {primary,h22_x},false);
                    PGElement a4=construct(new OtherIntersectionCL(), new PGElement[] {p4,e4,h22_x},false);

                    PGElement e5=construct(new Join(), new PGElement[] {primary,h31_x},false);
                    PGElement p5=construct(new CircleMP(), new PGElement[] {primary,h31_x},false);
                    PGElement a5=construct(new OtherIntersectionCL(), new PGElement[] {p5,e5,h31_x},false);


                    construct(new ConicBy5(), new PGElement[]{a1,a2,a3,a4,a5},true);

                    // The five images a1 to a5 are removed along with the other helpers, leaving
                    // the ConicBy5 result as the only element of this chain.
                    removeHelpers(new PGElement[] {h,h2,h3,h11_x,h12_x,h21_x,h22_x,h31_x,e1,e2,e3,e4,e5,p1,p2,p3,p4,p5,a1,a2,a3,a4,a5});

                }
                // Reached after any of the three conic chains, so one snapshot covers whichever
                // chain ran.
                super.app.takeSnapshot();
            }

            // Line mirror, conic reflected: the same three-way split, with points reflected across
            // the line instead of through a point.
            if(primary instanceof PGLine && secondary instanceof PGConic) {
                // Euclidean case: the Center m1 is reflected across primary through the foot e to
                // o, and Compass receives m1, the conic point pl and o.
                if(((PGConic)secondary).isEuclidean && super.app.getGeometry()==Geometry.EUCLIDEAN) {
                    m1=construct(new Center(), new PGElement[] {secondary},false);
                    h=construct(new RandomLine(),new PGElement[0],false);
                    pl=constructIndexed(new IntersectionConicLine(), new PGElement[] {secondary,h},0,false);
                    p=construct(new Orthogonal(), new PGElement[] {primary,m1},false);
                    e=construct(new Meet(), new PGElement[] {primary,p},false);
                    adv=construct(new CircleMP(), new PGElement[] {e,m1},false);
                    o=construct(new OtherIntersectionCL(), new PGElement[] {adv,p,m1},false);
                    construct(new Compass(), new PGElement[] {m1,pl,o},true);
                    removeHelpers(new PGElement[] {h,pl});
                } else
                if((((PGConic)secondary).isHyperbolic && super.app.getGeometry()==Geometry.HYPERBOLIC) |
                   (((PGConic)secondary).isElliptic   &&  super.app.getGeometry()==Geometry.ELLIPTIC))  {
                    // Builds o the same way as the hyperbolic/elliptic point branch, then reflects
                    // o across the line with the Orthogonal, Meet, CircleMP and
                    // OtherIntersectionCL chain, giving m4.
                    h=construct(new RandomLine(),new PGElement[0],false);
                    h3=constructIndexed(new IntersectionConicLine(), new PGElement[] {secondary,h},0,false);
                    h2=constructIndexed(new IntersectionConicLine(), new PGElement[] {secondary,h},1,false);
                    h2.getAppearance().setVisibility(0);
                    p=constructIndexed(new PolarPoint(), new PGElement[] {h3,secondary},0,false);
                    adv=constructIndexed(new PolarPoint(), new PGElement[] {h2,secondary},0,false);

                    e=constructIndexed(new Orthogonal(),new PGElement[] {p,h3},0,false);
                    pl=constructIndexed(new Orthogonal(),new PGElement[] {adv,h2},0,false);

                    o=construct(new Meet(), new PGElement[] {e,pl},false);

                    m1=construct(new Orthogonal(), new PGElement[] {primary,o},false);
                    m2=construct(new Meet(), new PGElement[] {primary,m1},false);
                    m3=construct(new CircleMP(), new PGElement[] {m2,o},false);
                    m4=construct(new OtherIntersectionCL(), new PGElement[] {m3,m1,o},false);
                    construct(new Compass(), new PGElement[] {o,h3,m4},true);
                    removeHelpers(new PGElement[] {h,h3,h2,p,adv,e,pl});
                } else {
                    // Fallback with the same five conic points, each reflected across primary by
                    // the four-step chain of the line/point branch.
                    h=construct(new RandomLine(),new PGElement[0],false);
                    h2=construct(new RandomLine(),new PGElement[0],false);
                    h3=construct(new RandomLine(),new PGElement[0],false);

                    PGElement h11_x=constructIndexed(new IntersectionConicLine(), new PGElement[] {secondary,h},0,false);
                    PGElement h12_x=construct(new OtherIntersectionCL(), new PGElement[] {secondary,h,h11_x},false);
                    h12_x.getAppearance().setVisibility(0);
                    PGElement h21_x=constructIndexed(new IntersectionConicLine(), new PGElement[] {secondary,h2},0,false);
                    PGElement h22_x=construct(new OtherIntersectionCL(), new PGElement[] {secondary,h2,h21_x},false);
                    h22_x.getAppearance().setVisibility(0);

                    PGElement h31_x=constructIndexed(new IntersectionConicLine(), new PGElement[] {secondary,h3},0,false);

                    PGElement e1=construct(new Orthogonal(), new PGElement[] {primary,h11_x},false);
                    PGElement p1=construct(new Meet(), new PGElement[] {primary,e1},false);
                    PGElement a1=construct(new CircleMP(), new PGElement[] {p1,h11_x},false);
                    PGElement b1=construct(new OtherIntersectionCL(), new PGElement[] {a1,e1,h11_x},false);

                    PGElement e2=construct(new Orthogonal(), new PGElement[] {primary,h12_x},false);
                    PGElement p2=construct(new Meet(), new PGElement[] {primary,e2},false);
                    PGElement a2=construct(new CircleMP(), new PGElement[] {p2,h12_x},false);
                    PGElement b2=construct(new OtherIntersectionCL(), new PGElement[] {a2,e2,h12_x},false);

                    PGElement e3=construct(new Orthogonal(), new PGElement[] {primary,h21_x},false);
                    PGElement p3=construct(new Meet(), new PGElement[] {primary,e3},false);
                    PGElement a3=construct(new CircleMP(), new PGElement[] {p3,h21_x},false);
                    PGElement b3=construct(new OtherIntersectionCL(), new PGElement[] {a3,e3,h21_x},false);

                    PGElement e4=construct(new Orthogonal(), new PGElement[] {primary,h22_x},false);
                    PGElement p4=construct(new Meet(), new PGElement[] {primary,e4},false);
                    PGElement a4=construct(new CircleMP(), new PGElement[] {p4,h22_x},false);
                    PGElement b4=construct(new OtherIntersectionCL(), new PGElement[] {a4,e4,h22_x},false);

                    PGElement e5=construct(new Orthogonal(), new PGElement[] {primary,h31_x},false);
                    PGElement p5=construct(new Meet(), new PGElement[] {primary,e5},false);
                    PGElement a5=construct(new CircleMP(), new PGElement[] {p5,h31_x},false);
                    PGElement b5=construct(new OtherIntersectionCL(), new PGElement[] {a5,e5,h31_x},false);



                    construct(new ConicBy5(), new PGElement[]{b1,b2,b3,b4,b5},true);


                    // Everything built here except the ConicBy5 result is removed, including b1 to
                    // b5.
                    removeHelpers(new PGElement[] {h,h2,h3,h11_x,h12_x,h21_x,h22_x,h31_x,e1,e2,e3,e4,e5,p1,p2,p3,p4,p5,a1,a2,a3,a4,a5,b1,b2,b3,b4,b5});

                }
                super.app.takeSnapshot();
            }

            // Conic mirror, point reflected: handled only for a Euclidean conic in Euclidean
            // geometry; a conic mirror under any other flags builds nothing.
            if(primary instanceof PGConic && secondary instanceof PGPoint && ((PGConic)primary).isEuclidean && super.app.getGeometry()==Geometry.EUCLIDEAN) {
                m1=construct(new PolarPoint(), new PGElement[] {secondary,primary},false);
                m2=construct(new Orthogonal(), new PGElement[] {m1,secondary},false);
                // The image is where the PolarPoint m1 of secondary with respect to the conic
                // meets the line m2, Orthogonal to m1 through secondary.
                construct(new Meet(), new PGElement[] {m1,m2},true);
                super.app.takeSnapshot();                              
            }


            // Conic mirror, line reflected, also Euclidean only: m1 comes from PolarLine and m2 is
            // the Center.
            if(primary instanceof PGConic && secondary instanceof PGLine && ((PGConic)primary).isEuclidean && super.app.getGeometry()==Geometry.EUCLIDEAN) {
                m1=construct(new PolarLine(), new PGElement[] {secondary,primary},false);
                m2=construct(new Center(), new PGElement[] {primary},false);
                m3=construct(new Mid(), new PGElement[] {m1,m2},false);
                // The result is the CircleMP of m3, the Mid of m1 and m2, and m2, so the circle
                // passes through the mirror's Center.
                construct(new CircleMP(), new PGElement[] {m3,m2},true);
                super.app.takeSnapshot();
            }

            // Conic mirror, conic reflected: both conics must be Euclidean and the geometry
            // Euclidean.
            if(primary instanceof PGConic && secondary instanceof PGConic && ((PGConic)primary).isEuclidean && ((PGConic)secondary).isEuclidean && super.app.getGeometry()==Geometry.EUCLIDEAN) {

                m1=construct(new Center(), new PGElement[] {primary},false);
                m2=construct(new Center(), new PGElement[] {secondary},false);
                m3=construct(new Join(), new PGElement[] {m1,m2},false);

                m4=construct(new PolarPoint(), new PGElement[] {m2,primary},false);
                m5=construct(new PolarPoint(), new PGElement[] {m1,secondary},false);
                // m6 and m7 are the two intersections of secondary with m5, indexed 0 and 1; m8 is
                // one intersection of secondary with the Join m3 of the two Centers.
                m6=constructIndexed(new IntersectionConicLine(), new PGElement[] {secondary,m5},0,false);
                m7=constructIndexed(new IntersectionConicLine(), new PGElement[] {secondary,m5},1,false);
                m7.getAppearance().setVisibility(0);
                m8=constructIndexed(new IntersectionConicLine(), new PGElement[] {secondary,m3},0,false);


                m10=construct(new Join(), new PGElement[] {m6,m1},false);
                m11=construct(new Join(), new PGElement[] {m7,m1},false);
                m12=construct(new PolarPoint(), new PGElement[] {m8,primary},false);
                m13=construct(new Meet(), new PGElement[] {m10,m4},false);
                m14=construct(new Meet(), new PGElement[] {m11,m4},false);
                m15=construct(new Meet(), new PGElement[] {m12,m3},false);
                // The image is the CircleBy3 through three points. m13 and m14 are where the Joins
                // of m6 and m7 with the first Center meet m4. m15 is where m12 meets the Join of
                // the Centers.
                construct(new CircleBy3(), new PGElement[] {m13,m14,m15},true);
                super.app.takeSnapshot();
            }


            // Runs after every two-element evaluation, whether or not any branch matched.
            secondary.setHighlighted(false);
        }
        // The suffix follows the mirror: a point or a line gives its own message, a Euclidean
        // conic gives _CircleReflection, and a null mirror or a non-Euclidean conic keeps
        // _Startup.
        startupSuffix="_Startup";
        if(primary instanceof PGPoint) startupSuffix="_PointReflection";
        if(primary instanceof PGLine)  startupSuffix="_LineReflection";
        if(primary instanceof PGConic && ((PGConic)primary).isEuclidean)  startupSuffix="_CircleReflection";
        super.app.setStatus(Localizer.translateMessage(getModeName()+startupSuffix));

        super.app.display.redraw();
    }

    /**
     * Leaving the tool needs no cleanup, since the fields are reset on the next empty selection or
     * activate.
     */
    public void release(App dep) {    }


}
