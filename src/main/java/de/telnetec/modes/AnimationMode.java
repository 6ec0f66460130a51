/*
 * Starts an animation from clicks in the view. Each click fills the shared collector hits, and
 * processAnimation advances the selection held in mover, road and selectedElement. With no mover,
 * updateStatusForSelection takes a lone locus, animatable line or animatable conic as the element
 * to animate. Otherwise it claims a mover and, when the mover's algorithm names one, its road.
 * With a mover but no road, validateRoad looks for a road incident to the mover. Once the
 * selection is complete, an Animation is shown in an AnimationWindow and the fields are cleared,
 * while statusKey carries each step's outcome into the status line.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.Through;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.awt.Toolkit;
import java.awt.event.MouseEvent;

import unnamed.Animation;
import unnamed.AnimationWindow;
import unnamed.CinderellaPort;
import unnamed.ElementCollector;
import unnamed.Kernel;
import unnamed.Labelable;
import unnamed.Localizer;
import unnamed.App;
import unnamed.ToolController;

/*****************************************************
 A <code>Tool</code> that animates a construction.
 
 <br>Clicking a free point defines a mover, clicking
 a line or a conic defines a road.
 
 <br>An animation is started automatically, once both 
 mover and road are selected without being interrupted 
 by changes to the selection.
 
 @see PGPoint
 @see PGConic
 @see PGElement
 @see CinderellaPort
 @see Animation

 *****************************************************/


public class AnimationMode extends ToolController {

    /**
     * Bound to the application's collector in activate; every selection step reads the picks of
     * the last click from it, so activate must run before the first click.
     */
    private transient ElementCollector hits;
    public Animation animation;

	/**
	 * Kept between clicks until an animation starts; a non-null selectedElement is animated alone,
	 * otherwise both mover and road are required.
	 */
	public PGElement road, mover, selectedElement;
	public String statusKey = "";


    private static Toolkit toolkit = Toolkit.getDefaultToolkit();
    


    public void clearAnimation() {
	super.clearAnimation();
	animation =null;
    }





    public void activate() {
	super.activate();

	super.app.document.selection.deselectAll();
	super.app.canvas.redraw();

	hits = super.app.collector;
	super.app.canvas.redraw();

	mover= road= selectedElement=null;
	super.app.showStatus(Localizer.translateMessage
		  (getKeyPrefix()+
		   "_Startup"));
    }

    public void refresh() {
    }

    

    /**
         * Handles a click in the view.
         * @param e Event representing the click.
         * @param h kernel passed along with the event.
         * @param port view related to event e.
         */     
    public void handleClick(MouseEvent e, Kernel h, 
		       CinderellaPort port) {

	hits.pickOthers(port, e.getX(), e.getY());
	processAnimation(port);
    }



	
    public void handleRelease(MouseEvent e, Kernel h, 
		       CinderellaPort port) {
    }








    /**
     * Only the first candidate of a pass is accepted; a second one clears mover instead. With free
     * points A and B under one click, A is claimed, then B resets mover to null and the caller
     * stops with a beep.
     */
    private boolean claimMover(PGElement f) {
	if (mover == null) {
	    mover=f;
	    return true;
	} else {
	    mover=null;
	    statusKey = "_MoverMustBeUnique";
	    toolkit.beep();
	    return false;
	}
    }

	


    private boolean claimRoad(PGElement f) {
	if (road == null) {
	    road=f;
	    return true;
	} else {
	    road=null;
	    statusKey = "_RoadMustBeUnique";
	    toolkit.beep();
	    return false;
	}
    }

	



    /**
     * Tried in order: exactly one locus, else exactly one animatable line, else exactly one
     * animatable conic; a match lets processAnimation start on this click without any mover or
     * road.
     */
    private boolean selectSingleElement() {
	if (hits.loci.size() == 1) {
	    selectedElement= (PGElement)hits.loci.elementAt(0);
	    return true;
	}

	if ((hits.lines.size() == 1)&&
	    (((PGElement)hits.lines.elementAt(0)).animatable)){
	    selectedElement= (PGElement)hits.lines.elementAt(0);
	    return true;
	}

	if ((hits.conics.size() == 1)&&
	    (((PGElement)hits.conics.elementAt(0)).animatable)){
	    selectedElement= (PGElement)hits.conics.elementAt(0);
	    return true;
	}

	return false;
    }





    private void updateStatusForSelection() {
	statusKey = "_Startup";
	if (selectSingleElement()) return;
	// Each hit point or line leaves a not-free key, which is what the status shows, with a beep,
	// when no mover results.
	for (int i=0; i < hits.points.size(); i++) {
	    PGElement f = 
		(PGElement)hits.points.elementAt(i);

	    if (f.algorithm instanceof Labelable) {
		if (!claimMover(f)) return;
	    
		}
	    statusKey = "_PointNotFree";
	}
	for (int i=0; i < hits.lines.size(); i++) {
	    PGElement f = 
		(PGElement)hits.lines.elementAt(i);

	    if (f.algorithm instanceof Labelable) {
		if (!claimMover(f)) return;
	    
		    }
	    statusKey = "_LineNotFree";
	}

	if (mover !=null) {
	    mover.setHighlighted(true);
	    // For these three algorithms the first input becomes the road at once, so processAnimation
	    // starts the animation on the same click.
	    if (mover.algorithm instanceof PointOnLine) {
		road = mover.algorithm.getInputs()[0];
		road.setHighlighted(true);
		return;
	    } 
	    else  if (mover.algorithm instanceof PointOnCircle) {
		road = mover.algorithm.getInputs()[0];
		road.setHighlighted(true);
		return;
	    }
	    else  if (mover.algorithm instanceof Through) {
		road = mover.algorithm.getInputs()[0];
		road.setHighlighted(true);
		return;
	    }
	    else  if (mover.algorithm instanceof FreePoint) {
		// validateRoad accepts only roads from the mover's incidences, so a FreePoint without any
		// is released immediately.
		if (mover.incidences.size() == 0) {
		    statusKey = "_PointHasNoRoad";
		    toolkit.beep();
		    mover.setHighlighted(false);
		    mover = null;
		    return;
		} else {
		    statusKey = "_SelectRoadCL";
		    return;
		}
	    }
	    else {
		    statusKey = "_SelectRoad";
	    }
	} else {
	    if (!statusKey.equals("_Startup")) 
		toolkit.beep();
	}
    }








    /**
     * Clicking the mover again undoes it. Otherwise a PGPoint mover accepts only hit lines, then
     * conics, that appear in its incidences; a second match cancels through claimRoad, and a
     * non-Euclidean conic is refused. A click hitting no line or conic leaves the fields and
     * statusKey unchanged.
     */
    private void validateRoad() {


	if (hits.points.contains(mover) || 
	    hits.lines.contains(mover)) { //undo
	    mover.setHighlighted(false);
	    statusKey = "_SelectNewMover";
	    mover=null;
	    return;
	}
	    
	if (mover instanceof PGPoint) {
	    for (int i=0; i < hits.lines.size(); i++) {
		PGElement f = (PGElement)hits.lines.elementAt(i);
		if (!mover.incidences.contains(f)) continue;
		if (!claimRoad(f)) return;
	    }
	    
	    for (int i=0; i < hits.conics.size(); i++) {
		PGElement f = (PGElement)hits.conics.elementAt(i);
		if (!mover.incidences.contains(f)) continue;
		if (!claimRoad(f)) return;
	    }
	    

	}

	if ((road == null) && 
	    (hits.lines.size() != 0 ||
	     hits.conics.size() != 0)) {
	    statusKey = "_RoadNotIncidentToMover";
	    toolkit.beep();
	    return;
	}

	if ((road instanceof PGConic) &&
	    !(((PGConic)road).isEuclidean)) {
	    road = null;
	    toolkit.beep();
	    statusKey = "_ConicsNotSupported";
	    return;
	}	
	
	if (road !=null) 
	    road.setHighlighted(true);
    }



    /**
         * Advances the mover and road selection and starts the
         * animation once it is complete.
	 * @param port where the animation gets started
         */     
    public void processAnimation(CinderellaPort port) {
	
	// One step per click, so a FreePoint mover and its road take at least two clicks.
	if (mover == null)
	    updateStatusForSelection();	
	else
	if (road == null) 
	    validateRoad();

	
	
	if (mover==null || road==null) {
	    if (selectedElement == null) {
		super.app.showStatus(Localizer.translateMessage
			  (getKeyPrefix()+statusKey));
		super.app.canvas.redraw();
		return;
	    }
	}
	
	
	statusKey = "_RunningAnimation";
	super.app.showStatus(Localizer.translateMessage
		  (getKeyPrefix()+statusKey));
	super.app.canvas.redraw();
	
	animation = new Animation();
	if (selectedElement==null) 
	    animation.setMoverAndRoad(mover,road);
	else
	    animation.setElement(selectedElement);
	
	mover=road=selectedElement=null;
	
	super.app.document.selection.deselectAll();

	animation.setDelay(50);

	animation.setPort(port);
	
	AnimationWindow.create(super.app, animation).show();
	statusKey = "_Startup";

	super.app.showStatus(Localizer.translateMessage
		  (getKeyPrefix()+statusKey));
	super.app.canvas.redraw();
    }



    /**
         * Cares for changes to the application's status.
         * @param app Source of the events.
         */     
    public void handleEvent(App app) {
    }

    public Animation getAnimation() {
	return animation;
    }
    
} //class
