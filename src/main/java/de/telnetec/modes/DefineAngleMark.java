/*
 * Places an angle mark in one of two ways, chosen by the first click: three different points or
 * two different lines. The point variant passes the points straight to AngleMark. The line variant
 * intersects the lines and builds a hidden circle of radius 0.1 around the intersection. It keeps,
 * for each line, the intersection with that circle lying nearer to a click hint. It then builds an
 * Angle whose sense comes from a determinant test and defines the AngleMark over these helpers.
 * While the first line is fixed, mouse movement shows an ArcHint and updates side, which steers
 * the line variant.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Angle;
import de.telnetec.algorithms.AngleMark;
import de.telnetec.algorithms.CircleByFixedRadius;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Meet;
import de.telnetec.geometry.Geometry;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;

import java.awt.event.MouseEvent;

import unnamed.ArcHint;
import unnamed.CinderellaPort;
import unnamed.ElementCollector;
import unnamed.ElementList;
import unnamed.Kernel;
import unnamed.Localizer;
import unnamed.ToolController;
import unnamed.App;

public final class DefineAngleMark extends ToolController {
    private Complex scratch = new Complex();

    /*****************************************************
     First line selected
     *****************************************************/
    private PGLine firstLine;


    /*****************************************************
     Second line selected
     *****************************************************/
    private PGLine secondLine;


    /**
     * Points of the three-click variant in click order; firstPoint ends up as the middle element
     * passed to AngleMark.
     */
    private PGPoint firstPoint;
    private PGPoint secondPoint;
    private PGPoint thirdPoint;

    /*****************************************************
     <code>ArcHint</code> used to determine the 
     line.
     *****************************************************/
    public ArcHint lineSelector = new ArcHint();


    /*****************************************************
     Side computed by the arc hint; decides which line
     is intersected with the helper circle first.
     *****************************************************/
    public int side;


    /**
     * Click positions in world coordinates, later pulled toward the lines' intersection to choose
     * among circle intersections.
     */
    private Kernel firstHint = new Kernel();
    private Kernel secondHint = new Kernel();
    private Kernel thirdHint = new Kernel();
    private Kernel fourthHint = new Kernel();
    private Kernel fifthHint = new Kernel();
    private Kernel sixthHint = new Kernel();
    /**
     * Scratch vectors for the two candidate intersections of the helper circle with a line.
     */
    private Kernel firstIntersection = new Kernel();
    private Kernel secondIntersection = new Kernel();
    /**
     * Normalized intersection of the two lines; the hints are pulled toward it.
     */
    private Kernel pivotHint = new Kernel();

    /*****************************************************
     Collector responsible for processing mouse events.
     *****************************************************/
    public transient ElementCollector controller;
    
    /**
     * Set on the first line click; while true, point clicks are not routed to selectPoints.
     */
    private boolean lineSelecting = false;

    /**
     * Set on the first point click; while true, line clicks are not routed to selectLines. Both
     * flags return to false when a mark is created and when a repeated pick discards the first
     * selection.
     */
    private boolean pointSelecting = false;

    /*****************************************************
     Angle mark operation to be executed.
     *****************************************************/
    public AngleMark angleMark;

    
    /*****************************************************
     Sets up the angle mark tool.
     *****************************************************/
    public void activate() {        
        super.activate();

        super.app.document.selection.deselectAll();
        controller = super.app.collector;
        firstLine=null;
        secondLine=null;

        angleMark = new AngleMark();
        angleMark.setGeometry(super.app.getGeometry());
	angleMark.setDocument(super.app.document);

        super.app.showStatus(Localizer.translateMessage
                (getKeyPrefix()+
                     0));
 
        super.app.canvas.redraw();
    }


    /**
     * Collects three distinct points over three clicks. Picking the first point again as the
     * second or third cancels the whole run. Picking the second again as the third drops only the
     * second and third, so the first pick is kept.
     */
    private void selectPoints(MouseEvent e, Kernel h,
			      CinderellaPort port, App app) {	
	if (firstPoint == null) {
	    firstPoint = (PGPoint)controller.points.elementAt(0);
	} else if (secondPoint == null) {
	    secondPoint = (PGPoint)controller.points.elementAt(0);

	    if (secondPoint == firstPoint) {
		secondPoint=null;
		firstPoint=null;
		pointSelecting=false;
	    }
	} else if (thirdPoint == null) {
	    thirdPoint = (PGPoint)controller.points.elementAt(0);

	    if (thirdPoint == secondPoint) {
		secondPoint=null;
		thirdPoint=null;
	    } else
	    if (thirdPoint == firstPoint) {
		secondPoint=null;
		firstPoint=null;
		thirdPoint=null;
		pointSelecting=false;
	    } else {

		// The order second, first, third puts the first clicked point between the other two.
		angleMark.setElements(new PGElement[]{secondPoint,firstPoint,thirdPoint});
		angleMark.compute();
		angleMark.validate();
		angleMark.update();
        
		PGElement markElement[] = angleMark.createOutput();
		
		PGElement amElement = super.app.addElement(markElement[0]);
		
		angleMark = new AngleMark();
		angleMark.setGeometry(super.app.getGeometry());
		angleMark.setDocument(super.app.document);
		
		firstPoint=null;
		secondPoint=null;
		thirdPoint=null;
            
            port.clearHint();
            
            super.app.constructionChanged();
            amElement.setHighlighted(true);
	    
	    lineSelecting = false;
	    pointSelecting=false;
	    }
	}
        super.app.canvas.redraw();
    }

    /**
     * Records two different lines with their click positions; the same line twice cancels the run
     * and leaves line mode. With both lines it builds hidden helpers: their Meet point, a
     * fixed-radius circle around it, and one intersection of that circle with each line. It then
     * builds an Angle, and finally an AngleMark over the meet point, both intersections and the
     * angle.
     */
    private void selectLines(MouseEvent e, Kernel h,
			     CinderellaPort port, App app) {

	if (firstLine == null) {
	    firstLine = (PGLine)controller.lines.elementAt(0);
	    port.toWorld(e.getX(), e.getY(), firstHint);
	} else {
		secondLine = (PGLine)controller.lines.elementAt(0);
		
		port.toWorld(e.getX(), e.getY(), secondHint);
		
		if (firstLine == secondLine) {
		    firstLine=null;
		    secondLine=null;
		    port.clearHint();
		    lineSelecting = false;
		}
	}
		
		/*****************************************************
		 define the angle algorithm about the given elements
		 *****************************************************/
        ElementList selected = super.app.document.selection.getSelected();

        if (firstLine != null && secondLine != null) {
            super.app.document.selection.deselectAll();

	    /*****************************************************
	     intersect the two lines
	     *****************************************************/
            Algorithm meet = new Meet();
            Definable of = (Definable)meet;
            of.define(selected);
            PGElement meetElement[] = meet.createOutput();
            
            
            meet.compute();
            meet.validate();
            meet.update();
            
            PGPoint meetPoint = (PGPoint)super.app.addElement(meetElement[0]);
            if (meetElement[0].getAppearance() != null) {
            	meetElement[0].getAppearance().setPointSize(0);
            	meetElement[0].getAppearance().setLabeled(false);
            }          
		    // move both click hints close to the intersection point
		    pivotHint.assign(meetPoint.vector);
            // After normalizing, each hint becomes pivot + 0.001 × (hint − pivot), scaling by the
            // complex factor 0.001. A hint at offset 2.0 from the pivot ends at offset 0.002 in
            // the same direction, so each hint keeps mainly its direction from the pivot for the
            // nearest-intersection tests below.
            pivotHint.normalize();
            
            firstHint.normalize();
            secondHint.normalize();
            
            firstHint.subtract(pivotHint);
            firstHint.scale(0.001,0);
            firstHint.add(pivotHint);
            
			secondHint.subtract(pivotHint);
            secondHint.scale(0.001,0);
            secondHint.add(pivotHint);
		     

		    ElementList pivot = new ElementList();
		    pivot.add(meetPoint);

		    Algorithm circle = new CircleByFixedRadius();
		    // The helper circle uses ELLIPTIC geometry and radius 0.1 whatever the document
		    // geometry is. It is added unlabeled with line size 0 and serves as input to
		    // IntersectionConicLine.
		    circle.setGeometry(Geometry.ELLIPTIC);
		    ((Definable)circle).define(pivot);
		    PGElement[] circleElement = circle.createOutput();

		    ((CircleByFixedRadius)circle).setRadius(new Complex(0.1, 0));

		    circle.compute();
		    circle.validate();
		    circle.update();

            PGConic circleConic = (PGConic)super.app.addElement(circleElement[0]);
            if (circleConic.getAppearance() != null) {
            	circleConic.getAppearance().setLabeled(false);
            	circleConic.getAppearance().setLineSize(0);
            }          

		    ElementList aspiringElements = new ElementList();
		    aspiringElements.add(circleConic);
		    // side -1 intersects the circle with firstLine here and side 1 with secondLine; the
		    // second intersection below uses the other line for those two values.
		    if (side == -1) {
		    aspiringElements.add(firstLine);
		    } else {
					aspiringElements.add(secondLine);
				}

		    Algorithm ice = new IntersectionConicLine();
		    ((Definable)ice).define(aspiringElements);

		    // IntersectionConicLine yields two candidate points; the one nearer to the hint of the
		    // same line is kept.
		    circleElement = ice.createOutput();

		    ice.compute();

		    ice.validate();
		    ice.update();

		    firstHint.normalize();
		    secondHint.normalize();
		    
		    firstIntersection.assign(((PGFlat)circleElement[0]).vector).normalize();
		    secondIntersection.assign(((PGFlat)circleElement[1]).vector).normalize();

		    // take the intersection nearer to the click
		    double ndl1,ndl2;
		    if (side == -1) {
			ndl1 = firstHint.distance(firstIntersection);
			ndl2 = firstHint.distance(secondIntersection);
		    } else {
			ndl1 = secondHint.distance(firstIntersection);
			ndl2 = secondHint.distance(secondIntersection);
		    }
		    PGElement nearest;
		    // Ties go to the second candidate.
		    if (ndl1 < ndl2) {
				nearest = circleElement[0];
		    } else {
				nearest = circleElement[1];
			}

		    // Only the chosen intersection is added to the construction, unlabeled with line size
		    // 0; the other candidate is not added.
		    PGFlat meet1 = (PGFlat)super.app.addElement(nearest);
		    if (meet1.getAppearance() != null) {
					meet1.getAppearance().setLabeled(false);
						meet1.getAppearance().setLineSize(0);
				}
		    
		    ElementList aspiringElements2 = new ElementList();
		    aspiringElements2.add(circleConic);
		    if (side == 1) {
		    aspiringElements2.add(firstLine);
		    } else {
					aspiringElements2.add(secondLine);
				}

		    Algorithm ice2 = new IntersectionConicLine();
		    ((Definable)ice2).define(aspiringElements2);

		    circleElement = ice2.createOutput();

		    ice2.compute();
		    
		    ice2.validate();
		    ice2.update();

		    firstIntersection.assign(((PGFlat)circleElement[0]).vector);
		    secondIntersection.assign(((PGFlat)circleElement[1]).vector);

		    if (side == 1) {
			ndl1 = firstHint.distance(firstIntersection);
			ndl2 = firstHint.distance(secondIntersection);
		    } else {
			ndl1 = secondHint.distance(firstIntersection);
			ndl2 = secondHint.distance(secondIntersection);
		    }
		    if (ndl1 < ndl2) {
				nearest = circleElement[0];
		    } else {
				nearest = circleElement[1];
			}

		    PGFlat meet2 = (PGFlat)super.app.addElement(nearest);
		    if (meet2.getAppearance() != null) {
					meet2.getAppearance().setLabeled(false);
						meet2.getAppearance().setLineSize(0);
				}
		    
		    selected.add(meetPoint);
            
			// Same orientation test as the angle tool. A first pass fills the two directions, and
			// the determinant with Kernel.ORIGIN sets counterClockwise: a real part of 0.3 gives
			// true, 0 or below gives false. A second pass then uses it, and side 1 swaps the
			// lines.
			Angle angle = new Angle();
			angle.setGeometry(super.app.getGeometry());
	    /*****************************************************
	     depending on selection we produce a counter clockwise 
	     angle
	     *****************************************************/
	    if (side == 1) {
		angle.setElements(new PGElement[]{secondLine,firstLine,meetPoint});
	    } else {
		angle.setElements(new PGElement[]{firstLine,secondLine,meetPoint});
	    }
            meetElement = angle.createOutput();
            angle.compute();
            angle.update();
			scratch.det(Kernel.ORIGIN,angle.firstDirection, angle.secondDirection);
		    
			angle.counterClockwise = (scratch.real > 0D);
			angle.orientationSet = true;

			angle.compute();
            angle.validate();
            angle.update();

	    /*****************************************************
	     add the angleElement to the construction
	     *****************************************************/
			PGElement angleElement = super.app.addElement(meetElement[0]);

		    
		    // The mark is defined by the intersection point, the two circle points and the angle
		    // element, all already added to the construction.
		    angleMark.setElements(new PGElement[]{meetPoint,meet1,meet2,angleElement});
		    angleMark.compute();
		    angleMark.validate();
		    angleMark.update();

		    PGElement markElement[] = angleMark.createOutput();
		    PGElement amElement = super.app.addElement(markElement[0]);
		    
		    // Resets for the next mark; both mode flags are cleared so the next click may start
		    // either variant.
		    angleMark = new AngleMark();
		    angleMark.setGeometry(super.app.getGeometry());
		    angleMark.setDocument(super.app.document);
		    
		    firstLine=null;
		    secondLine=null;
		    
		    port.clearHint();
		    
		    super.app.constructionChanged();
		    amElement.setHighlighted(true);

            super.app.canvas.redraw();

	    lineSelecting = false;
	    pointSelecting=false;
        } else {
            super.app.canvas.redraw();
        }
    }


    /*****************************************************
     Processes the mouse clicks, defines the angle mark if
     two lines or three points have been picked, records
     the picks otherwise.
     *****************************************************/
    public void handleClick(MouseEvent e, Kernel h,
                CinderellaPort port) {

        /*****************************************************
         pick objects bound by mouse event
         *****************************************************/
        controller.pickFirst(port, e.getX(), e.getY());
        
        controller.applySelection();


        // A click with exactly one point goes to the point variant unless line mode is active. A
        // click with exactly one line goes to the line variant unless point mode is active, so the
        // first such click fixes the mode for the run.
        if (controller.points.size() == 1 && !lineSelecting) {
	    pointSelecting = true;
	    selectPoints(e,h,port,super.app);
	}
        /*****************************************************
         did we get a line ?
         *****************************************************/
        if (controller.lines.size() == 1 && !pointSelecting) {
	    lineSelecting = true;
	    selectLines(e,h,port,super.app);
        }
    }

  /*****************************************************
     Applies highlighting of the current hint according
     to the orientation and lets the user see the angle at
     which the Algorithm is going to be executed.
     *****************************************************/
    public void handleMove(MouseEvent e, Kernel h,
                CinderellaPort port) {

        controller.pickFirst(port, e.getX(), e.getY());

        // As in the angle tool, the first line is excluded from the candidates and a single other
        // line under the cursor becomes the preview second line. side is recomputed from the
        // ArcHint on every move. Its last value before the second click decides which line meets
        // the circle first and the order of the Angle's lines.
        if (firstLine != null) {
            controller.lines.removeElement(firstLine);
            if (controller.lines.size() !=1 && secondLine!=null) {
                secondLine=null;
                port.clearHint();    
                port.repaint();
            }

            if (controller.lines.size() == 1) {
                secondLine = (PGLine)controller.lines.elementAt(0);
            }
            
            
        
            if (firstLine !=null && secondLine!=null && firstLine!=secondLine) {
        	port.toWorld(e.getX(), e.getY(), secondHint);
        	side = lineSelector.computeHint(port, 
					  firstLine, secondLine, 
					  firstHint, secondHint);
        	port.setHint(lineSelector);
        	
            	port.repaint();    
            }
            return;
	    } 
    }
    
    public void handleRelease(MouseEvent e, Kernel h,
                CinderellaPort port) {
    }
    public void handleEvent(App app) {
    }
} //class
