package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.HyperbolicPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;

public class HyperbolicPolygon extends Action {

  public int[] xPoints, yPoints;
  public Point tempPoint = new Point();

  public int  vertexCount ;
  public Polygon polygon = new Polygon();
  public Point anchor = new Point();

  public Kernel currentVertex = new Kernel();
  public Kernel tmpRay = new Kernel();
  public Kernel previousVertex = new Kernel();
  public Kernel tmpRay2 = new Kernel();

  public double resolution = 50;
  public double stepSize = 1.0 / resolution;
  public int pointCount = 0;

  public double scale = 0.0;
  public double offsetX = 0.0;
  public double offsetY = 0.0;

  public HyperbolicPort port;

  /**
   * Binds the action to the real element and to a specific port.
   * 
   * @param pe The real element this action is bound to.
   * @param port The port through which you can calculate screen coordinates and display them.
   * @return The bound action.
   */
  public Action bind(PGElement pe, CinderellaPort port) {
    super.bind(pe, port);
    this.port = (HyperbolicPort) port;
    vertexCount = ((PolygonElement) element).points.size();

    // Room for 2·resolution samples per vertex, e.g. 4 vertices give 400 ints. sampleSegment
    // writes 50 points per call, and an edge that enters the half space makes two such calls.
    int bufferSize = (int) (vertexCount * resolution) * 2;

    xPoints = new int[bufferSize];
    yPoints = new int[bufferSize];
    
    scale = ((HyperbolicPort)port).radius;
    offsetX = ((HyperbolicPort)port).center.x;
    offsetY = ((HyperbolicPort)port).center.y;
    
    return this;
  }

  /** The view's update is refreshGeometry; polygons are drawn below curves and points. */
  public void update() {
    refreshGeometry();
  }

  public int getDimension() {
    return 0;
  }

  public double intersectX, intersectY, intersectZ;
  public double clipX, clipY, clipZ;

  /**
   * Clips the segment against the half space sign * z >= 0 and samples the remaining part.
   */
  private int clipSegment(double lastX, double lastY, double lastZ, double currentX, double currentY, double currentZ,
                          int[] xPoints, int[] yPoints, int pointIndex, int sign) {

    int tmp = 0;
    
    // => all out
    if (sign * lastZ < 0.0 && sign * currentZ < 0.0) {
      return pointIndex;
    }

    // => everything is in
    else if (sign * lastZ >= 0.0 && sign * currentZ >= 0.0) {
      return sampleSegment(lastX, lastY, lastZ, currentX, currentY, currentZ, xPoints, yPoints, pointIndex, tmp);
    }

    // => going out
    else if (sign * lastZ >= 0.0 && sign * currentZ < 0.0) {
      // Cross-combining the two ends zeroes z, which gives the point where the edge crosses z = 0.
      // It is then scaled to unit length in x and y.
      intersectX = sign * (-currentZ * lastX + lastZ * currentX);
      intersectY = sign * (-currentZ * lastY + lastZ * currentY);
      intersectZ = 0.0;

      double n = Math.sqrt(intersectX * intersectX + intersectY * intersectY);

      intersectX /= n;
      intersectY /= n;

      return sampleSegment(lastX, lastY, lastZ, intersectX, intersectY, intersectZ, xPoints, yPoints, pointIndex, tmp);
    }

    // => coming in
    else if (sign * lastZ < 0.0 && sign * currentZ >= 0.0) {
      clipX = sign * (currentZ * lastX - lastZ * currentX);
      clipY = sign * (currentZ * lastY - lastZ * currentY);
      clipZ = 0.0;

      double n = Math.sqrt(clipX * clipX + clipY * clipY);

      clipX /= n;
      clipY /= n;

      // The gap from the last exit point to this entry point is also sampled, so the outline runs
      // along the boundary. This depends on intersectX..Z still holding the previous exit.
      pointIndex = sampleSegment(intersectX, intersectY, intersectZ, clipX, clipY, clipZ, xPoints, yPoints, pointIndex, tmp);

      pointIndex = sampleSegment(clipX, clipY, clipZ, currentX, currentY, currentZ, xPoints, yPoints, pointIndex, tmp);

      return pointIndex;
    }
    
    
    return 0;
  }

  
  private int sampleSegment(double lastX, double lastY, double lastZ, double currentX, double currentY, double currentZ,
          int[] xPoints, int[] yPoints, int pointIndex, int interate) {
    
    double t = 0;
    // The step is a fixed 0.02, so each call writes about 50 points, with t = 1 left for the next
    // segment. The interate argument is unused.
    while (t < 1.0) {
      double interX = (1 - t) * lastX + t * currentX;
      double interY = (1 - t) * lastY + t * currentY;
      double interZ = (1 - t) * lastZ + t * currentZ;
      
      port.a(interX, interY, interZ, tempPoint);
      
      xPoints[pointIndex] = tempPoint.x;
      yPoints[pointIndex] = tempPoint.y;
      
      pointIndex++;
      
      t += 0.02;
    }
    
    return pointIndex;
  }

  
  /**
   * This method is called whenever real element is moved, until you bind a new real element.
   */
  public void refreshGeometry() {
    PolygonElement pe = (PolygonElement) element;
    
    scale = port.radius;
    offsetX = port.center.x;
    offsetY = port.center.y;

    visible = pe.defined && (pe.shown || ((CinderellaPort) port).showHidden);

    pointCount = 0;

    int firstFinite = -1;
    
    // start sampling at the first vertex with positive z
    
    for (int i = 0; i < vertexCount + firstFinite + 1; i++) {
      PGPoint vertex = (PGPoint) pe.points.elementAt(i % vertexCount);
      
      currentVertex.assign(vertex.vector);

      if (firstFinite != -1) {
        pointCount = clipSegment(
                previousVertex.xRe, previousVertex.yRe, previousVertex.zRe, 
                currentVertex.xRe, currentVertex.yRe, currentVertex.zRe,
                xPoints, yPoints, pointCount, 1);
      } else {
        if (currentVertex.zRe > 0.0) {
          firstFinite = i;
        }
      }
      
      previousVertex.assign(currentVertex);
    }

    // the sampled outline is what hitTest tests
    polygon = new Polygon(xPoints, yPoints, pointCount);
  }

  /**
   * Draws the object on the screen.
   * 
   * @param g The graphics context used for painting.
   */
  public void draw(Graphics g) {
    Color mainColor = getMainColor();
    Color highlightColor = getHighlightColor();
    Color blackColor = getBorderColor();

    if (visible && (element.shown || isHighlighted())) {

      g.setColor(mainColor);
      g.fillPolygon(xPoints, yPoints, pointCount);

      if (isHighlighted()) {

        g.setColor(highlightColor);

        // thick outline
        g.translate(1, 0);
        g.drawPolygon(xPoints, yPoints, pointCount);
        g.translate(-1, 1);
        g.drawPolygon(xPoints, yPoints, pointCount);
        g.translate(-1, -1);
        g.drawPolygon(xPoints, yPoints, pointCount);
        g.translate(1, -1);
        g.drawPolygon(xPoints, yPoints, pointCount);
        g.translate(0, 1);

        g.setColor(blackColor);
        g.drawPolygon(xPoints, yPoints, pointCount);
      }
      else {
        g.setColor(blackColor);
        g.drawPolygon(xPoints, yPoints, pointCount);       
      }
    }
  }

  /**
   * Gets the fill color for the polygon.
   * 
   * @return The fill color for the polygon.
   */
  public Color getFillColor() {
    Appearance app = getAppearance();
    
    Color color = element.getFillColor(((CinderellaPort) super.port).colorMode, app);

    return color;
  }

  /**
   * Determines if the point (x,y) lies within the shape of the object.
   * @param x, y The point tested. Coordinates are relative to the widget which displays the scene.
   * @return True if the point is inside the shape of the element.
   */
  public boolean hitTest(int x, int y) {
    // polygon is the outline refreshGeometry sampled.
    return polygon.contains(x, y) && getAppearance().visibility > ((CinderellaPort) super.port).minSize;
  }

}
