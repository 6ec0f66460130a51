/*
 * Defines an angle between two lines in two clicks. The first click stores firstLine and its world
 * position. While the mouse moves, handleMove treats a single other line under the cursor as
 * secondLine, shows lineSelector as a hint and stores its orientation result. The second click,
 * once Angle accepts the selection, builds a hidden Meet point of the two lines, then the Angle
 * element at that point with its sense fixed by a determinant test, and a Text label docked near
 * the point. The tool then resets its lines and Angle for the next pair.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.Angle;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGText;
import de.telnetec.math.Complex;

import java.awt.Point;
import java.awt.event.MouseEvent;

import unnamed.ArcHint;
import unnamed.CinderellaPort;
import unnamed.ElementCollector;
import unnamed.ElementList;
import unnamed.Kernel;
import unnamed.Localizer;
import unnamed.ToolController;
import unnamed.App;

public final class DefineAngle extends ToolController {
    /**
     * Reused for the determinant that fixes the angle's sense.
     */
    private Complex scratch = new Complex();

    /*****************************************************
     First line selected
     *****************************************************/
    private PGLine firstLine;

    /*****************************************************
     Second line selected
     *****************************************************/
    private PGLine secondLine;

    /*****************************************************
     <code>ArcHint</code> used to determine the 
     orientation.
     *****************************************************/
    public ArcHint lineSelector = new ArcHint();

    /*****************************************************
     Orientation
     *****************************************************/
    public int orientation;

    /**
     * World positions of the clicks: firstHint is where the first line was clicked, secondHint
     * follows the cursor over the second; both feed lineSelector.
     */
    private Kernel firstHint = new Kernel();
    private Kernel secondHint = new Kernel();
    private Kernel thirdHint = new Kernel();
    private Kernel fourthHint = new Kernel();

    /*****************************************************
     Collector responsible for processing mouse events.
     *****************************************************/
    public transient ElementCollector controller;

    /*****************************************************
     Angle operation to be executed.
     *****************************************************/
    public Angle angle;
    
    /*****************************************************
     Sets up the AngleTool.
     *****************************************************/
    public void activate() {        
        super.activate();

        super.app.document.selection.deselectAll();
        // Shared collector; handleMove and handleClick read its lines and points, so it must be
        // bound before any mouse event.
        controller = super.app.collector;
        firstLine=null;
        secondLine=null;

        // A fresh Angle per definition; its getMinElements result for the current selection
        // completes the status key.
        angle = new Angle();
        angle.setGeometry(super.app.getGeometry());
	angle.setDocument(super.app.document);

        super.app.showStatus(Localizer.translateMessage
                (getKeyPrefix()+
                        angle.getMinElements(super.app.document.selection.getSelected())));
 
        super.app.canvas.redraw();
    }

    /*****************************************************
     Processes the mouse clicks, defines the angle if
     two lines have been picked, populates 
     <code>firstLine</code> and <code>secondLine</code>
     otherwise.
     *****************************************************/
    public void handleClick(MouseEvent e, Kernel h,
                CinderellaPort port) {

        /*****************************************************
         pick objects bound by mouse event
         *****************************************************/
        controller.pickFirst(port, e.getX(), e.getY());
        
        controller.applySelection();

        trimPoints();
        
        /*****************************************************
         did we get a line ?
         *****************************************************/
        if (controller.lines.size() == 1) {
            if (firstLine == null) {
                firstLine = (PGLine)controller.lines.elementAt(0);
				port.toWorld(e.getX(), e.getY(), firstHint);
            } else {
                secondLine = (PGLine)controller.lines.elementAt(0);
				// Clicking the first line again cancels the pick instead of forming an angle of a
				// line with itself.
				if (firstLine == secondLine) {
					firstLine=null;
					secondLine=null;
					port.clearHint();
				} else {
					port.toWorld(e.getX(), e.getY(), secondHint);
				}
            }
        }

	    /*****************************************************
	     define the angle algorithm about the given elements
	     *****************************************************/
        ElementList selected = super.app.document.selection.getSelected();

        // This click must itself hit a line, so clicking empty space never completes an angle even
        // when the selection is valid.
        if (controller.lines.size() == 1 && angle.isValidSelection(selected)) {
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
            
            // The intersection is added with point size 0 and no label when it has an appearance;
            // the point size read next offsets the docked text.
            PGPoint meetPoint = (PGPoint)super.app.addElement(meetElement[0]);
            if (meetElement[0].getAppearance() != null) {
            	meetElement[0].getAppearance().setPointSize(0);
            	meetElement[0].getAppearance().setLabeled(false);
            }          
		    int pointSize = meetPoint.getAppearance().getPointSize();
		    selected.add(meetPoint);

	    /*****************************************************
	     depending on selection we produce a counter clockwise 
	     angle
	     *****************************************************/
		if (orientation == 1) {
		    // orientation 1 from the ArcHint swaps the lines, so the angle is measured from the
		    // other line; any other value keeps click order.
		    angle.setElements(new PGElement[]{secondLine,firstLine,meetPoint});
		} else {
		    angle.setElements(new PGElement[]{firstLine,secondLine,meetPoint});
		}

            meetElement = angle.createOutput();
            // The first pass only fills firstDirection and secondDirection; their determinant with
            // Kernel.ORIGIN decides the sense. For example, a real part of 0.5 gives
            // counterClockwise true, while 0 or -0.2 give false. The second compute, validate and
            // update pass uses that fixed orientation.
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
		    
		    Text t = new Text();
			t.setDocument(super.app.document);
		    PGElement textElement[] = t.createOutput();
		    // The label text is built from both line labels and the label of the angle element
		    // just added.
		    t.parse("<)@$\""+firstLine.label+"\"@$\""+secondLine.label+"\"= @#\""+angleElement.label+"\""); 
			Point dp = new Point();
		    port.toScreen(meetPoint.vector,dp);
		    // Docks the text right of and below the meet point by 3 pixels plus the point size: a
		    // meet point at screen (100, 50) with point size 0 puts it at (103, 53).
		    meetPoint.placeDockable((PGText)textElement[0],port,dp.x+3+pointSize,dp.y+3+pointSize,meetPoint.vector);
		   
		    t.compute();

		    super.app.addElement(textElement[0]);

            // A fresh Angle and cleared lines let the next two clicks start a new definition; the
            // status below is computed from this new Angle.
            angle = new Angle();
            angle.setGeometry(super.app.getGeometry());
			angle.setDocument(super.app.document);
            
            firstLine=null;
            secondLine=null;
            port.clearHint();
            
            super.app.constructionChanged();
            super.app.canvas.redraw();
        } else {
            super.app.canvas.redraw();
        }

        super.app.showStatus(Localizer.translateMessage
                (getKeyPrefix()+
                        angle.getMinElements(selected)));
 
    }
 
	// Keeps at most one picked point, unhighlighting the others.
	private void trimPoints() {
		// Removes from the front, so the last picked point survives.
		while (controller.points.size() > 1) {
			((PGPoint)controller.points.elementAt(0)).setHighlighted(false);
			controller.points.removeElementAt(0);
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

        // The preview runs only once the first line is fixed. firstLine is dropped from the
        // candidates so it is never paired with itself. Exactly one other line under the cursor
        // becomes secondLine and the ArcHint is shown, and moving off it clears the preview.
        if (firstLine != null) {
            controller.lines.removeElement(firstLine);
            if (controller.lines.size() !=1 && secondLine!=null) {
                secondLine=null;
                port.clearHint();    
                port.repaint();
            }

            if (controller.lines.size() == 1) {
                secondLine = (PGLine)controller.lines.elementAt(0);
        	port.setHint(lineSelector);
            }
            
            
        
            if (secondLine!=null && firstLine!=secondLine) {
        	port.toWorld(e.getX(), e.getY(), secondHint);
        	// Recomputed on every move, so handleClick uses the value from the last position
        	// before the click.
        	orientation = lineSelector.computeHint(port, 
					  firstLine, secondLine, 
					  firstHint, secondHint);
        	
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
