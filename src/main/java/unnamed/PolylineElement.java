/*
 * Base for actions that draw an element as screen polylines or circles. It keeps reusable integer
 * buffers sized to the view, draws with an optional highlight halo, and hit-tests by probing the
 * model on either side of the cursor.
 */
package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.ports.Appearance;

import java.awt.Color;
import java.awt.Graphics;

public abstract class PolylineElement extends Action {

  public int xCoords[];
  public int yCoords[];

  public int[] xScratch, yScratch, xWork, yWork, xTemp, yTemp;

  public ColorScheme worldA=new ColorScheme();
  public ColorScheme worldB=new ColorScheme();
  private final Kernel screenA=new Kernel();
  private final Kernel screenB=new Kernel();
  private final Complex complexA=new Complex();
  private final Complex complexB=new Complex();
  /**
   * Capacity is the current length of every buffer; 0 until resizeBuffers first runs.
   */
  public int capacity=0;

  public int anchorX, anchorY;

  public PolylineElement(PGElement element, CinderellaPort port) {
	super(element, port);
  }
  public PolylineElement() {
}
public Color getMainColor() {
    Appearance b=getAppearance();
    return element.getColor(port.lineSettings, b);
  }
  public Color getFillColor() {
    Appearance b=getAppearance();
    return element.getFillColor(port.fillSettings, b);
  }
  public int getDimension(){return 1;}
  
  public void resizeBuffers() {
		// Buffers hold one more than 15 entries past the view height. They are reallocated only
		// when that changes, and a reallocation discards all buffer contents.
		int m=port.viewHeight()+15;

		if (m!=capacity) {
			capacity=m;

			xCoords=new int[capacity];
			yCoords=new int[capacity];
			xScratch=new int[capacity];
			yScratch=new int[capacity];
			xWork=new int[capacity];
			yWork=new int[capacity];
			xTemp=new int[capacity];
			yTemp=new int[capacity];
		}
	  }
  /**
   * When highlighted, the halo is stroked one unit wider first, so the main stroke on top leaves
   * it showing as a border.
   */
  public void drawPolyline(Graphics g,Color halo, Color col, int[] xp, int[] yp, int n, int w) {
	  if (isHighlighted()) {
			g.setColor(halo);
			DrawUtil.drawPolylineBrush(g, xp, yp, n, w+1);
		}
	   g.setColor(col);
	   DrawUtil.drawPolylineBrush(g, xp, yp, n, w);
  }
  public void drawCircle(Graphics g,Color halo, Color col, double rad, double x, double y, int w) {
	  if (isHighlighted()) {
			g.setColor(halo);
			DrawUtil.drawCircleBrush(g, rad, x, y, w + 1);
		}
	   g.setColor(col);
	   DrawUtil.drawCircleBrush(g, rad, x, y, w);
  }
  public boolean hitTest(int mx, int my) {
		// Elements whose visibility is at or below the port's minimum are never hit.
		if (getAppearance().visibility<=port.minSize)
			return false;
		
		// Test horizontal; a sign change between the two probe points counts as a hit
		port.screenToModel(mx-6, my, screenA);
		port.screenToModel(mx+6, my, screenB);
		complexA.dot(worldA, screenA);
		complexB.dot(worldA, screenB);
		complexA.multiply(complexB);
		if (complexA.real<0 && super.visible)
			return true;
		
		// Test vertical
		port.screenToModel(mx, my+6, screenA);
		port.screenToModel(mx, my-6, screenB);
		complexA.dot(worldA, screenA);
		complexB.dot(worldA, screenB);
		complexA.multiply(complexB);
		if (complexA.real<0 && super.visible)
			return true;

		return false;
	}
}
