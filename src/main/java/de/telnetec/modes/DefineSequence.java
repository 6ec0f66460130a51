package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.DefinableSequence;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;

import unnamed.ToolController;
import unnamed.ToolPreview;
import unnamed.CinderellaPort;
import unnamed.ElementCollector;
import unnamed.ElementList;
import unnamed.Kernel;
import unnamed.App;

/**
 * Defines a DefinableSequence from a clicked chain of points. Each click adds a point, clicking
 * the last point again takes it back, and clicking the first point again finishes. A polygon
 * preview follows the mouse while the chain grows.
 */
public final class DefineSequence extends ToolController implements ToolPreview {

    private DefinableSequence sequence; //the DefinableSequence we received from the tool, will change!
    /**
     * Runtime class from setArgument; finishSequence creates a fresh instance of it after each
     * definition.
     */
    private Class sequenceClass; //the actual class, will never change!

    private ElementCollector controller; // the current ElementCollector

    private CinderellaPort activeView=null; // the current Port

    /**
     * Its last vertex tracks the mouse, so it holds one vertex more than the chain has points.
     */
    private Polygon preview; // what we draw while defining the sequence

    private ElementList al;

    private Point sold=new Point();
    private PGPoint pold;

    public void activate() {
       super.activate();
       // in case we never finish anything
       if(activeView!=null) activeView.removeActions();
       preview=null;

       controller=super.app.collector; 
       super.app.construction.selection.clear();
       super.app.display.redraw();
    }

    public void deactivate() {
        if(activeView!=null) activeView.removeActions();
        preview=null;
    }

    public void refresh() { }

    /**
     * Loaded once and cached in a static field shared by all instances.
     */
    public static Class definableSequenceClass;
    public Class getSequenceClass () {
        if(definableSequenceClass!=null) return definableSequenceClass;
        return definableSequenceClass=classForName("de.telnetec.algorithms.DefinableSequence");
    }
    /**
     * Must be called before getDescription, which reads sequenceClass.
     */
    public void setArgument(Object o) {
        sequence=(DefinableSequence)o;
        sequenceClass=o.getClass();
    }

    public void loadState(App dep) {
      super.loadState(dep);
      if(sequence instanceof Algorithm) {
        sequence.setGeometry(super.app.getGeometry());
        sequence.setConstruction(dep.construction);
      }
    }

    public void handleClick(MouseEvent e,
                            Kernel kernel,
                            CinderellaPort p) {
        controller.pickFirst(p,e.getX(),e.getY());


        if(controller.isSingle() && preview==null) { // first click, start the process
            al=new ElementList();
            preview=new Polygon();

            activeView=p;
            activeView.addAction(this); // so we can participate in drawing 

            pold=controller.getSinglePoint();
            activeView.toScreen(pold.vector,sold);

            al.add(pold); // add the first point to the chain
            preview.addPoint(sold.x,sold.y);
            // Added twice: the first copy is the fixed vertex, the second the one handleDrag
            // moves.
            preview.addPoint(sold.x,sold.y);
        } else         // if process is active
            if(p==activeView && controller.isSingle() && preview!=null) {
            // we're tracking a point with the mouse, so we need to find out if
            // it's the last point (to take it back), the first point (to finish)
            // or a new point (add more edges)
            pold=controller.getSinglePoint();
            // Tested before the first-point case, so with a one-point chain, clicking that point
            // removes it instead of closing the chain.
            if(pold==al.lastElement()) {
                al.removeElementAt(al.size()-1); 
                // The removed point's vertex is now last and becomes the one the mouse moves.
                preview.npoints--; // make the preview look nicer
                pold.setHighlighted(false);
                // in case we've only clicked once, delete
                // preview stuff
                if(al.size()==0) preview=null; 
            }  else
                // touching the first point again closes the polygon
                if(pold==al.firstElement()) {  
                    finishSequence(); 
                } else {

                    // usual point
                    al.add(pold); // add a point to the chain
                    activeView.toScreen(pold.vector,sold);
                    // Drops the mouse vertex, then appends the fixed vertex and a new mouse
                    // vertex.
                    preview.npoints--;
                preview.addPoint(sold.x,sold.y);
                preview.addPoint(sold.x,sold.y);
                super.app.display.redraw();
            }
        }

        if(al!=null) {
            // highlight all tracked points
            for(int i=0;i<al.size();i++) 
                ((PGPoint)al.elementAt(i)).setHighlighted(true); 
        }
        super.app.display.redraw();

    }
    public void handleDrag(MouseEvent e,
                           Kernel kernel,
                           CinderellaPort p) {
        if(p==activeView && preview!=null) {
            // Replaces the mouse vertex; while preview exists it holds at least two vertices.
            preview.npoints--;
            preview.addPoint(e.getX(),e.getY());
            super.app.display.repaint();
        }
    }

    /** Called when the first point of the chain is clicked again: hands the collected points to the sequence, adds its output to the construction and sets up a fresh sequence of the same class for the next definition.
     */

    private void finishSequence() {

        // Cleared first so drawPreHint stops drawing the preview.
        preview=null;
        activeView.removeActions(); // remove ourselves

        super.app.construction.selection.clear();
        sequence.setPoints(al);
        sequence.prepare();
        sequence.compute();
        sequence.link();
        sequence.update();

        PGElement[] output=sequence.getOutput();
        for(int i=0;i<output.length;i++) {
            super.app.addElement(output[i]);
            output[i].setHighlighted(true);
        }

        try {
            // A new instance of the same runtime class. If creation fails, the trace is printed
            // and the used sequence object stays in place.
            sequence=(DefinableSequence)sequenceClass.newInstance();
        } catch(Exception excp) { 
            excp.printStackTrace();
        }

      sequence.setGeometry(super.app.getGeometry());
      sequence.setConstruction(super.app.construction);

      super.app.takeSnapshot();

        super.app.display.redraw();
    }

    public void drawPostHint(Graphics g,CinderellaPort p) { }

    public void drawPreHint(Graphics g,CinderellaPort p) { 
        if(preview!=null) {
            g.setColor(p.palette.getColor(3));
            g.fillPolygon(preview.xpoints,preview.ypoints,preview.npoints);
            g.setColor(p.palette.getOutline());
            g.drawPolyline(preview.xpoints,preview.ypoints,preview.npoints);
        }
    }

    public String getDescription() {  return getClass().getName()+"("+sequenceClass.getName()+")"; }
    
    public static Class classForName(String classname) {
        try {
            return Class.forName(classname);
        } catch(ClassNotFoundException e) {
            // Turns the checked exception into an unchecked error, so callers need no handler.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
}
