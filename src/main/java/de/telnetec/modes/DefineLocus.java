package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.LocusConic;
import de.telnetec.algorithms.LocusFlat;
import de.telnetec.algorithms.LocusInterval;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.Through;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLocus;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGSegment;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.Vector;

import unnamed.ToolController;
import unnamed.ModeContext;
import unnamed.CinderellaPort;
import unnamed.Labelable;
import unnamed.Localizer;
import unnamed.ElementCollector;
import unnamed.TemporaryMover;
import unnamed.Kernel;
import unnamed.App;

/**
 * Tool that builds a locus from three picks made in order: a mover, the road it travels along, and
 * a tracer that depends on the mover. Each mouse release advances one stage through step().
 */
public class DefineLocus extends ToolController {
    public Locus locus;
    public LocusConic conicLocus;
    public LocusFlat flatLocus;
    public LocusInterval intervalLocus;
    
    /*
     * Elements picked at the last click.
     */
    public transient ElementCollector elements;
    
    /**
     * Between constructions all three are null. They are filled in the order mover, road, tracer,
     * and any stage may clear earlier ones to restart.
     */
    public PGElement road, mover, tracer;
    public Vector moverDependents;
    /**
     * Suffix appended to getName() to form the message key shown in the status bar after each
     * step.
     */
    public String statusKey = "";
    
    /**
     * Each locus algorithm instance is used for one construction only. step() and createInterval()
     * replace them once a locus is built.
     */
    public DefineLocus() {
		locus = new Locus();
		intervalLocus = new LocusInterval();
		conicLocus = new LocusConic();
		flatLocus = new LocusFlat();
    }
    
    private static Toolkit toolkit = Toolkit.getDefaultToolkit();
    
    public void start() {
    	super.start();
	app.construction.selection.clear();
	mover = null;
	road = null;
	tracer = null;
	// Shares the application's collector, which pickFirst refills on every click.
	elements = app.elementCollector;
	app.view.refresh();
	app.setStatus(Localizer.translateMessage(getName() + "_Startup"));
    }
    
    public void stop() {
    }
    
    public void attach(App toolbox) {
    	super.attach(toolbox);
	locus.setGeometry(app.getGeometry());
	locus.setConstruction(toolbox.construction);
	conicLocus.setGeometry(app.getGeometry());
	conicLocus.setConstruction(toolbox.construction);
	flatLocus.setGeometry(app.getGeometry());
	flatLocus.setConstruction(toolbox.construction);
	intervalLocus.setGeometry(app.getGeometry());
	intervalLocus.setConstruction(toolbox.construction);
    }
    
    /**
     * Picks the elements under the cursor and advances the selection.
     */
    public void mouseReleased(MouseEvent me, Kernel wv, CinderellaPort cp) {
	elements.pickFirst(cp, me.getX(), me.getY());
	step();
    }
    
    public void mouseDragged(MouseEvent me, Kernel wv, CinderellaPort cp) {
    }
    
    /**
     * Select a mover from elements.
     * Restriction: mover must be unique.
     * @return true, if mover was selected from elements, false if mover was nulled.
     */
    private boolean selectMover(PGElement in) {
        // A second candidate in the same click clears the mover and returns false, so an ambiguous
        // click selects nothing.
        if (mover == null) {
            mover = in;
        } else {
            mover = null;
            statusKey = "_MoverMustBeUnique";
            toolkit.beep();
            return false;
        }
        return true;
    }
    
    /**
     * Select a road from elements.
     * Restriction: road must be unique.
     * @return true, if road was selected from elements, false if road was nulled.
     */
    private boolean selectRoad(PGElement in) {
        if (road == null) {
            road = in;
        } else {
            road = null;
            statusKey = "_RoadMustBeUnique";
            toolkit.beep();
            return false;
        }
        return true;
    }
    
    /**
     * Select a tracer from elements.
     * Restriction: tracer must be unique.
     * @return true, if tracer was selected from elements, false if tracer was nulled.
     */
    private boolean selectTracer(PGElement in) {
        if (tracer == null) {
            tracer = in;
        } else {
            tracer = null;
            statusKey = "_TracerMustBeUnique";
            toolkit.beep();
            return false;
        }
        return true;
    }
    
    
    
    /**
     * This procedure determines a mover from current mouse selection.
     * A mover must be unique among the clicked points and lines.
     */
    private void resolveMover() {
        // "_Startup" marks a click that hit no point or line. Only that case ends without a beep
        // when no mover is found.
        statusKey = "_Startup";
        for (int i = 0; i < elements.points.size(); i++) {
            PGElement el = (PGElement) elements.points.elementAt(i);
            if (el.algorithm instanceof Labelable) {
                if (!selectMover(el))
                    return;
            }
            // Set after every point, labelable or not. If a mover is chosen, the key is
            // overwritten below. Otherwise it explains the beep.
            statusKey = "_PointNotFree";
        }
        for (int i = 0; i < elements.lines.size(); i++) {
            PGElement el = (PGElement) elements.lines.elementAt(i);
            if (el.algorithm instanceof Labelable) {
                if (!selectMover(el))
                    return;
            }
            statusKey = "_LineNotFree";
        }
        if (mover != null) {
            // mover selected fine.
            // algorithms depending on the mover
            moverDependents = (Vector)app.construction.programs.get(mover.algorithm);
            mover.setSelected(true);
            /* The road is determined by the mover's algorithm */
            if (mover.algorithm instanceof PointOnLine) {
                // Input 0 is the object the mover is bound to. Setting the road here lets the next
                // click go straight to tracer selection.
                road = (mover.algorithm.getInput())[0];
                road.setSelected(true);
                statusKey = "_RoadLineUniquelyDeterminedSelectTracer";
            } else if (mover.algorithm instanceof PointOnCircle) {
                road = (mover.algorithm.getInput())[0];
                road.setSelected(true);
                statusKey = "_RoadCircleUniquelyDeterminedSelectTracer";
            } else if (mover.algorithm instanceof Through) {
                road = (mover.algorithm.getInput())[0];
                road.setSelected(true);
                statusKey = "_RoadPointUniquelyDeterminedSelectTracer";
            }
            /* But if mover is a free point */
            else if (mover.algorithm instanceof FreePoint) {
                /* drop the mover if it has no incident elements */
                if (mover.incidences.size() == 0) {
                    // A free point with no incident line or conic has nothing to move along, so
                    // the pick is undone.
                    statusKey = "_PointHasNoRoad";
                    toolkit.beep();
                    mover.setSelected(false);
                    mover = null;
                    moverDependents = null;
                    return;
                }
                statusKey = "_SelectRoadCL";
            } else {
                statusKey = "_SelectRoad";
            }
        } else
            if (!statusKey.equals("_Startup"))
                toolkit.beep();
    }
    
    /**
     * Assume a road has been selected.
     * Now check whether or not it is acceptable.
     */
    private void validateRoad() {
        // Clicking the mover again cancels it and returns to stage 1.
        if (elements.points.contains(mover) ||
            elements.lines.contains(mover)) {
            /* restart if mover has been selected again */
            mover.setSelected(false);
            statusKey = "_SelectNewMover";
            mover = null;
        } else {
            /* For a point mover, the road is taken from the
               clicked lines and conics incident to it. */
            if (mover instanceof PGPoint) {
                // Only clicked lines and conics incident to the mover count. Two such candidates
                // in one click clear the road.
                for (int i=0; i<elements.lines.size(); i++) {
                    PGElement el = (PGElement)elements.lines.elementAt(i);
                    if ( mover.incidences.contains(el) )
                        if ( !selectRoad(el) )
    			return;
                }
                for (int i=0; i<elements.conics.size(); i++) {
                    PGElement el = (PGElement)elements.conics.elementAt(i);
                    if ( mover.incidences.contains(el) )
                        if ( !selectRoad(el) )
    			return;
                }
            }
            /* verification */
            if (road == null && (elements.lines.size() != 0 || elements.conics.size() != 0)) {
                statusKey = "_RoadNotIncidentToMover";
                toolkit.beep();
            } else if (road instanceof PGConic && !((PGConic)road).isEuclidean) {
                road = null;
                toolkit.beep();
                statusKey = "_ConicsNotSupported";
            } else {
                if (road != null) {
                    statusKey = "_SelectTracer";
                    road.setSelected(true);
                }
            }
        }
    }
    
    /**
     * Check if the tracer depends on a point on a line,
     * other than the mover, that depends on the mover.
     */
    private boolean hasPointOnLine() {
        // Assumes moverDependents and the tracer are set. The mover's own PointOnLine is skipped
        // so a bound mover does not reject every tracer.
        for (int i=0; i < moverDependents.size(); i++) {
            Algorithm al = (Algorithm)moverDependents.elementAt(i);
            if (al != mover.algorithm && al instanceof PointOnLine) {
                Vector dep = (Vector) app.construction.programs.get(al);
                if (dep.contains(tracer.algorithm))
                    return true;
            }
        }
        return false;
    }
    
    
    /**
     * Validate the tracer!
     */
    private void validateTracer() {
        /* restart if mover has been selected again */
        if (elements.points.contains(mover) ||
            elements.lines.contains(mover)) {
            // Clicking the mover again drops both mover and road and returns to stage 1.
            mover.setSelected(false);
            road.setSelected(false);
            mover = null;
            road = null;
            statusKey = "_SelectNewMover";
        } else {
            /* just nullify if road has been
               selected again. */
            if (elements.points.contains(road) ||
                elements.lines.contains(road) ||
                elements.conics.contains(road)) {
                road.setSelected(false);
                road = null;
                statusKey = "_SelectNewRoad";
                /* a mover of this kind is dropped together with its road */
                if (mover.algorithm instanceof TemporaryMover ) {
                    mover.setSelected(false);
                    mover = null;
                    statusKey = "_SelectNewMover";
                }
            } else {
                // Candidates are searched in the order points, lines, conics, polygons. Two
                // dependents in one click clear the tracer.
                for (int i=0; i<elements.points.size(); i++) {
                    PGElement el = (PGElement)elements.points.elementAt(i);
                    if ( moverDependents.contains(el.algorithm) )
                        if ( !selectTracer(el) )
			    return;
                }
                for (int i=0; i<elements.lines.size(); i++) {
                    PGElement el = (PGElement)elements.lines.elementAt(i);
                    if ( moverDependents.contains(el.algorithm) )
                        if ( !selectTracer(el) )
			    return;
                }
                for (int i=0; i<elements.conics.size(); i++) {
                    PGElement el = (PGElement)elements.conics.elementAt(i);
                    if ( moverDependents.contains(el.algorithm) )
                        if ( !selectTracer(el) )
			    return;
                }
                for (int i=0; i<elements.polygons.size(); i++) {
                    PGElement el = (PGElement)elements.polygons.elementAt(i);
                    if ( moverDependents.contains(el.algorithm) )
                        if ( !selectTracer(el) )
			    return;
                }
                /* verification */
                if ( tracer == null && elements.points.size() != 0 ) {
                    statusKey = "_TracerNotDependentOnMover";
                    toolkit.beep();
                } else {
                    if (tracer != null) {
                        /* reject a tracer that depends on a point on a line
                           which itself depends on the mover. */
                        if (hasPointOnLine()) {
                            statusKey = "_HasPointOnLine";
                            toolkit.beep();
                            tracer = null;
                        } else {
                            statusKey = "_GeneratingLocus";
                            tracer.setSelected(true);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Creates the locus for a segment road using the interval algorithm.
     */
    public void createInterval() {
        app.view.refresh();
        // Input order is mover, road, tracer, the same order used for the general locus in step().
        intervalLocus.setInput(new PGElement[] {mover, road, tracer});
        intervalLocus.createElement();
        intervalLocus.recalculate();
        intervalLocus.finishCreation();
        intervalLocus.updateOutput();
        // neue locus-element.
        PGElement interval = intervalLocus.getOutput()[0];
	// activates matrix flag in pgelem
	((PGLocus)interval).useMatrix = intervalLocus.isLineTarget();
        interval.layer = app.layerManager.getCurrentLayer();
        app.addElement(interval);
        interval.setSelected(true);
        // Starts from the tracer's look, then widens it: point size 3 for a point tracer, line
        // size 2 otherwise.
        interval.getAppearance().copyFrom( tracer.getAppearance() );
        if (tracer instanceof PGPoint)
            interval.getAppearance().setPointSize(3);
        else
            interval.getAppearance().setLineSize(2);
        mover.setSelected(false);
        road.setSelected(false);
        tracer.setSelected(false);
        mover = null;
        road = null;
        tracer = null;
        // A fresh instance keeps the element just added from being reused by the next
        // construction.
        intervalLocus = new LocusInterval();
        intervalLocus.setGeometry(app.getGeometry());
        intervalLocus.setConstruction(app.construction);
        app.finishConstruction();
        app.view.refresh();
        // statusKey still holds the value set by validateTracer, normally "_GeneratingLocus".
        app.setStatus(Localizer.translateMessage(getName() + statusKey));
    }
    
    /**
     * Do all needed checks, constructions, repaints etc.
     */
    public void step() {
        // Stage 1: if there is no mover, then get it!
        if (mover == null) {
            // Only one stage runs per click. The completion check below still runs in the same
            // call, since resolveMover may already have set the road.
            resolveMover();
        }
        // Stage 2: validate the road
        else if (road == null) {
            validateRoad();
        }
        // Stage 3: validate the tracer
        else if (tracer == null) {
            validateTracer();
        }
        // Once mover, road and tracer are known, build the locus
        if (mover != null && road != null && tracer != null) {
            // if the road is a segment, then we only need the interval algo!
            if (road instanceof PGSegment) {
                createInterval();
                ModeContext.log.debug("Segment defined");
                return;
            }
            // else create locus and conic and flat
            app.view.refresh();
            locus.setInput(new PGElement[] {mover, road, tracer});
            locus.createElement();
            locus.recalculate();
            locus.finishCreation();
            locus.updateOutput();
            PGElement flatElement = null;
            PGElement conicElement = null;
            // neue locus-element.
            PGElement result = locus.getOutput()[0];
            // The conic and flat alternatives are built only for a non-degenerate locus with
            // detection enabled. They copy the locus's mode and input so all three describe the
            // same curve.
            if (!locus.degenerate && App.conicDetection) {
                ModeContext.log.debug("Conic Locus");
                ((PGLocus)locus.getOutput()[0]).refresh();
                conicLocus.mode = locus.mode;
                conicLocus.setInput(locus.getInput());
                conicLocus.createElement();
                conicLocus.recalculate();
                conicLocus.finishCreation();
                conicLocus.updateOutput();
                ModeContext.log.debug("Flat Locus");
                flatLocus.mode = locus.mode;
                flatLocus.setInput(locus.getInput());
                flatLocus.createElement();
                flatLocus.recalculate();
                flatLocus.finishCreation();
                flatLocus.updateOutput();
                flatElement = flatLocus.getOutput()[0];
                conicElement = conicLocus.getOutput()[0];
                flatElement.layer = app.layerManager.getCurrentLayer();
                conicElement.layer = app.layerManager.getCurrentLayer();
		// activates matrix flag in pgelem
		((PGLocus)result).useMatrix = locus.isLineTarget();
            }
            // addElement may return an element other than the one passed in.
            PGElement actual = app.addElement(result);
            // just propagate conic locus if conic detection was not deactivated
            // globally and if locus calced a normal result
            if (actual == result && App.conicDetection && !locus.degenerate) {
                PGElement actualFlat = app.addElement(flatElement);
                if (actualFlat == result) {
                    app.removeElement(result);
                    actual = app.addElement(flatElement);
                    flatElement.layer = app.layerManager.getCurrentLayer();
                } else {
                    app.removeElement(flatElement);
                    PGElement actualConic = app.addElement(conicElement);
                    if (actualConic == result) {
                        app.removeElement(result);
                        actual = app.addElement(conicElement);
                        conicElement.layer = app.layerManager.getCurrentLayer();
                    } else {
                        // otherwise keep the original locus
                        app.removeElement(conicElement);
                    }
                }
            }
            actual.setSelected(true);
            // Sizes are set only on a newly created element, so an existing element that was
            // returned keeps its look.
            if (actual.isNew()) {
                if (tracer instanceof PGPoint) {
                    actual.getAppearance().setPointSize(3);
                } else {
                    actual.getAppearance().setLineSize(2);
                }
            }
            mover.setSelected(false);
            road.setSelected(false);
            tracer.setSelected(false);
            mover = null;
            road = null;
            tracer = null;
            // Fresh instances for the next construction. They need geometry and construction
            // before use, just as in attach.
            locus = new Locus();
            conicLocus = new LocusConic();
            flatLocus = new LocusFlat();
            locus.setGeometry(app.getGeometry());
            locus.setConstruction(app.construction);
            conicLocus.setGeometry(app.getGeometry());
            conicLocus.setConstruction(app.construction);
            flatLocus.setGeometry(app.getGeometry());
            flatLocus.setConstruction(app.construction);
            app.finishConstruction();
            app.view.refresh();
        } else app.view.refresh();
        
        // After an incomplete step the key names the next thing to pick, or the reason the click
        // was refused.
        app.setStatus(Localizer.translateMessage(getName() + statusKey));
    }
    
    public void detach(App toolbox) {
    }
}
