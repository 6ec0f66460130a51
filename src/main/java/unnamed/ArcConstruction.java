/*
 * Builds a preview arc from three points: setPoints copies the coordinates into three reusable
 * point elements, and createArc feeds them to an Arc algorithm, registers its first output with
 * the document and wraps it in a drawable. drawPreHint updates and paints that drawable, so
 * createArc must run before it; until then the drawable is null.
 */
package unnamed;

import de.telnetec.algorithms.Arc;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;

import java.awt.Graphics;

public class ArcConstruction implements ToolPreview {

    private PGPoint point1, point2, point3;
    private Arc arc;
    private PGElement arcElement;
    private Action arcDrawable;

    public ArcConstruction(){
        point1 = new PGPoint();
        point2 = new PGPoint();
        point3 = new PGPoint();
        arc = new Arc();
    }

    public void setPoints(Kernel p1, Kernel p2, Kernel p3){
        point1.vector.assign(p1);
        point2.vector.assign(p2);
        point3.vector.assign(p3);
				// Resetting clears the algorithm after new coordinates are assigned, before the
				// next createArc call.
				arc.reset();
    }

    public void createArc(CinderellaPort hst, App doc){
		ElementList l = new ElementList();
		arc.setConstruction(doc.construction);
        l.add(point1);
        l.add(point2);
        l.add(point3);
        arc.setArguments(l);
        arcElement = arc.getOutput()[0];
        doc.register(arcElement);
				arc.reset();
        arcElement.getAppearance().setColor(22);
				arcDrawable = hst.createDrawable(arcElement);
        arcDrawable.element = arcElement;
    }

    public void drawPreHint( Graphics g, CinderellaPort hst ) {
        arcDrawable.update();
        arcDrawable.draw( g );
    }

    public void drawPostHint( Graphics g, CinderellaPort hst ) {
    }
}
