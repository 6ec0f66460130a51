/*
 * Turns a stroke's sample parameters (paramA, paramB) into a screen polyline tied to one or two
 * points of its action, draws that polyline thickened by offset copies, and hit-tests it.
 * recalculate must run before draw or any hit test: for each of the pointCount samples it fills
 * xCoords/yCoords and screenX/screenY according to getKind(), and it sets the bounding box used to
 * cull hits. Kinds 3 and 5 first gather sorted marks in sortedParams (fractions along the segment
 * or angles around a centre) and bend each sample by a bump between its two neighbouring marks.
 * Every per-sample array must hold at least pointCount entries.
 */
package unnamed;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGSegment;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.EuclideanPort;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Vector;

public class LocusRenderer extends GeometryElement {

  /**
   * Screen positions of the action's first and second points, copied at the start of each
   * recalculation; in kind 3 refreshEndpoints may swap them.
   */
  public OscillatorState startPoint = new OscillatorState();
  public OscillatorState endPoint = new OscillatorState();

  /**
   * Endpoints kept from the previous kind-3 pass and compared with the new ones to keep the stroke
   * from flipping direction.
   */
  public OscillatorState startProjection = new OscillatorState();
  public OscillatorState endProjection = new OscillatorState();

  public boolean initialized = false;

  public int pointCount = 0;
  public int anchorX, anchorY;

  /**
   * Per-sample arrays indexed 0..pointCount-1: paramA/paramB are inputs, xCoords/yCoords the exact
   * results, and screenX/screenY their truncations, which go to drawPolyline.
   */
  public double xCoords[], yCoords[];
  public int screenX[], screenY[];
  public double paramA[], paramB[];

  /**
   * A kind-4 stroke with fewer than three samples is drawn as a 2x2 oval around its first sample
   * instead of a polyline.
   */
  public void drawCurve(Graphics g) {
    if (pointCount < 3 && getKind() == 4) {
      g.drawOval(screenX[0] - 1, screenY[0] - 1, 2, 2);
    } else {
      g.drawPolyline(screenX, screenY, pointCount);
    }
  }

  /**
   * Thickens the stroke by drawing it several times at small pixel offsets; every translate
   * sequence sums to zero, so the Graphics origin ends where it started.
   */
  public void drawThickened(Graphics g) {
    Action action = (Action)super.action;
    Appearance app = super.action.getAppearance();

    Color mainColor = action.getMainColor();
    Color highlight = action.getHighlightColor();
    int linestyle = app.lineStyle;

    if (pointCount == 0) return;
	
    // While editing an unscaled view, a highlight halo goes down first so the main colour lands on
    // top: the four neighbours for style 1, a diamond of radius 2 for style 2, and a ring of
    // twelve offsets near radius 3 otherwise.
    if (super.action.getDocument().isEditing() && !action.scaled) {
      g.setColor(highlight);
		  
      if (linestyle == 1) {
        g.translate(-1, 0);
        drawCurve(g);
        g.translate(1, -1);
        drawCurve(g);
        g.translate(1, 1);
        drawCurve(g);
        g.translate(-1, 1);
        drawCurve(g);
        g.translate(0, -1);
      } else if (linestyle == 2) {
        g.translate(-2, 0);
        drawCurve(g);
        g.translate(1, -1);
        drawCurve(g);
        g.translate(1, -1);
        drawCurve(g);
        g.translate(1, 1);
        drawCurve(g);
        g.translate(1, 1);
        drawCurve(g);
        g.translate(-1, 1);
        drawCurve(g);
        g.translate(-1, 1);
        drawCurve(g);
        g.translate(-1, -1);
        drawCurve(g);
        g.translate(1, -1);
      } else {
        g.translate(-3, -1);
        drawCurve(g);
        g.translate(1, -1);
        drawCurve(g);
        g.translate(1, -1);
        drawCurve(g);
        g.translate(2, 0);
        drawCurve(g);
        g.translate(1, 1);
        drawCurve(g);
        g.translate(1, 1);
        drawCurve(g);
        g.translate(0, 2);
        drawCurve(g);
        g.translate(-1, 1);
        drawCurve(g);
        g.translate(-1, 1);
        drawCurve(g);
        g.translate(-2, 0);
        drawCurve(g);
        g.translate(-1, -1);
        drawCurve(g);
        g.translate(-1, -1);
        drawCurve(g);
        g.translate(3, -1);
      }
    }
    g.setColor(mainColor);
	  
    // Style 3 and above draws sixteen copies on a ring of offsets about two pixels out, for
    // example (-2,0), (-1,-2), (2,1); style 2 draws the four neighbours plus the centre; style 1
    // draws one copy; styles of 0 or below get no main stroke.
    if (linestyle > 2) {
      g.translate(-2, 0); drawCurve(g);
      g.translate(0, -1); drawCurve(g);
      g.translate(1, 0); drawCurve(g);
      g.translate(0, -1); drawCurve(g);
      g.translate(1, 0); drawCurve(g);
      g.translate(1, 0); drawCurve(g);
      g.translate(0, 1); drawCurve(g);
      g.translate(1, 0); drawCurve(g);
      g.translate(0, 1); drawCurve(g);
      g.translate(0, 1); drawCurve(g);
      g.translate(-1, 0); drawCurve(g);
      g.translate(0, 1); drawCurve(g);
      g.translate(-1, 0); drawCurve(g);
      g.translate(-1, 0); drawCurve(g);
      g.translate(0, -1); drawCurve(g);
      g.translate(-1, 0); drawCurve(g);
      g.translate(2, -1);
    } else if (linestyle == 2) {
      g.translate(-1, 0); drawCurve(g);
      g.translate(1, -1); drawCurve(g);
      g.translate(1, 1); drawCurve(g);
      g.translate(-1, 1); drawCurve(g);
      g.translate(0, -1); drawCurve(g);
    } else if (linestyle == 1) {
      drawCurve(g);
    }
  }

  private void ensureCapacity(int capacity) {
    if (capacity > this.capacity) {
      sortedParams = new double[capacity];
    }
    capacity = this.capacity;
  }
    
  public int searchIndex = 0;

  /**
   * Moves searchIndex down and then up until sortedParams[searchIndex] <= param <=
   * sortedParams[searchIndex+1]; it starts where the previous call ended, so neighbouring angles
   * need only a few steps.
   */
  private void seekSegment(double param) {
    while (sortedParams[searchIndex] > param) {
      searchIndex--;
    }
    while (sortedParams[searchIndex + 1] < param) {
      searchIndex++;
    }
  }

  public int sortedCount = 0;
  public int capacity = 0;
  public double [] sortedParams;

  /**
   * Insertion step: larger entries shift up one slot, and an equal value goes after the existing
   * ones. Inserting 0.5 into [0, 1] gives [0, 0.5, 1]. There must be room for sortedCount+1
   * entries.
   */
  private void insertSorted(double param) {
    int i = sortedCount;
    while (i > 0 && sortedParams[i - 1] > param) {
      sortedParams[i] = sortedParams[i - 1];
      i--;
    }
    sortedParams[i] = param;
    sortedCount++;
  }

  public Point tmpPoint = new Point();
  /**
   * Swaps startPoint and endPoint.
   */
  private void snapEndpoints() {
    double x = endPoint.getXPos();
    double y = endPoint.getYPos();
    endPoint.copyFrom(startPoint);
    startPoint.setCoords(x, y);
  }

  /**
   * Keeps the kind-3 endpoints in the same order as the scribble's start and end flats across
   * frames.
   */
  private void refreshEndpoints() {
    EuclideanPort ps = (EuclideanPort)super.action.getPort();
    PGFlat target = ((Scribble)((PGElement)((Action)super.action).element).scribble).startFlat;
    PGFlat other = ((Scribble)((PGElement)((Action)super.action).element).scribble).endFlat;
	  
    // With either flat missing, nothing is swapped and the stored projections stay unchanged.
    if (target == null || other == null) return;

    if (!initialized) {
      ps.worldToPixel(target.vector, tmpPoint);
      double diffX = tmpPoint.x - startPoint.getXPos();
      double diffY = tmpPoint.y - startPoint.getYPos();
      // On the first pass, the points are swapped when the start flat's pixel lies more than about
      // 0.32 pixels (squared distance 0.1) from startPoint.
      if (diffX * diffX + diffY * diffY > 0.1) {
        snapEndpoints();
      }
      startProjection.copyFrom(startPoint);
      endProjection.copyFrom(endPoint);
      initialized = true;
    } else {
      double separationStart = startProjection.squaredDistanceTo(startPoint);
      double separationEnd = endProjection.squaredDistanceTo(endPoint);
      double crossedStart = startProjection.squaredDistanceTo(endPoint);
      double crossedEnd = endProjection.squaredDistanceTo(startPoint);
      // On later passes, the points are swapped when the nearer of the previous endpoints is
      // closer in crossed order than in straight order.
      if (Math.min(separationStart, separationEnd) > Math.min(crossedStart, crossedEnd)) {
        snapEndpoints();
      }
      startProjection.copyFrom(startPoint);
      endProjection.copyFrom(endPoint);
    }
  }

  public void prepareUpdate() { }

  public void recalculate() {

    EuclideanPort ps = (EuclideanPort)super.action.getPort();
    // Perpendicular offsets in kinds 1 and 3 use the port scale divided by 25 as their unit
    // length.
    double screenScale = ps.scale / 25;

    double localX, localY;
    double sideX, sideY;
    double perpX, perpY;
    double axisX, axisY;
    double length;

    double angle, radius, param;
    int index, slot;

    double bendValue;
    double baseAngle, endAngle, gapAngle;
    double bendFactor;


    prepareUpdate();
	  
    switch (getKind()) {

      // paramA is the fraction from endPoint (0) to startPoint (1), and paramB is a perpendicular
      // offset of fixed screen length. With start (100,0), end (0,0) and port scale 50, the
      // perpendicular is (0,-2); paramA 0.5 and paramB 3 give (50,-6).
      case 1:
        startPoint.copyFrom(super.action.getPoint(1));
        endPoint.copyFrom(super.action.getPoint(2));
		      
        axisX = (startPoint.getXPos() - endPoint.getXPos());
        axisY = (startPoint.getYPos() - endPoint.getYPos());
		      
        length = Math.sqrt(axisX * axisX + axisY * axisY);
        sideX = axisX / length * screenScale;
        sideY = axisY / length * screenScale;

        perpX = sideY;
        perpY = -sideX;
  
        for (index = 0; index < pointCount; index++) {
          localX = axisX * paramA[index] + perpX * paramB[index];
          localY = axisY * paramA[index] + perpY * paramB[index];
          xCoords[index] = localX + endPoint.getXPos();
          yCoords[index] = localY + endPoint.getYPos();
          screenX[index] = (int)xCoords[index];
          screenY[index] = (int)yCoords[index];
        }
        break;

      case 2:
        startPoint.copyFrom(super.action.getPoint(1));
        endPoint.copyFrom(super.action.getPoint(2));
		      
        axisX = (startPoint.getXPos() - endPoint.getXPos());
        axisY = (startPoint.getYPos() - endPoint.getYPos());
        // Unlike kind 1, this perpendicular is not normalised, so the offset grows with the
        // distance between the two points.
        perpX = axisY;
        perpY = -axisX;

        for (index = 0; index < pointCount; index++) {
          localX = axisX * paramA[index] + perpX * paramB[index];
          localY = axisY * paramA[index] + perpY * paramB[index];
          xCoords[index] = localX + endPoint.getXPos();
          yCoords[index] = localY + endPoint.getYPos();
          screenX[index] = (int)xCoords[index];
          screenY[index] = (int)yCoords[index];
        }
		
        break;

      case 3:
        sortedCount = 0;
        startPoint.copyFrom(super.action.getPoint(1));
        endPoint.copyFrom(super.action.getPoint(2));

        refreshEndpoints();

        // For a segment, the marks are its two ends and the arrow position as a fraction.
        if (((Action)super.action).element instanceof PGSegment) {

          ensureCapacity(3);
          insertSorted(0);
          insertSorted(((Action)super.action).element.arrowType.fraction / 100.0);
          insertSorted(1);

        } else {

          Vector ev = ((Action)super.action).element.incidences;
          ensureCapacity(ev.size());

          // Incident points are projected onto the coordinate along which the endpoints differ
          // most, which keeps the division away from a tiny denominator.
          if (Math.abs(startPoint.getXPos() - endPoint.getXPos()) > Math.abs(startPoint.getYPos() - endPoint.getYPos())) {
            for (int i = 0; i < ev.size(); i++) {
              PGFlat crossing = (PGFlat)ev.elementAt(i);
              if (crossing instanceof PGFlat && crossing.isClipped()) {
                ps.worldToPixel(crossing.vector, tmpPoint);
                insertSorted((tmpPoint.x - startPoint.getXPos()) / (endPoint.getXPos() - startPoint.getXPos()));
              }
            }
          } else {
            for (int i = 0; i < ev.size(); i++) {
              PGFlat crossing = (PGFlat)ev.elementAt(i);
              if (crossing instanceof PGFlat && crossing.isClipped()) {
                ps.worldToPixel(crossing.vector, tmpPoint);
                insertSorted((tmpPoint.y - startPoint.getYPos()) / (endPoint.getYPos() - startPoint.getYPos()));
              }
            }
          }
        }
        axisX = (startPoint.getXPos() - endPoint.getXPos());
        axisY = (startPoint.getYPos() - endPoint.getYPos());
        perpX = axisY;
        perpY = -axisX;

        slot = 0;

        for (index = 0; index < pointCount; index++) {
          // param measures from startPoint, like the marks; slot only moves forward, so samples
          // are matched correctly only while param grows with the index.
          param = 1 - paramA[index];
          while (slot < sortedCount && param > sortedParams[slot]) { slot++; }

          double rightMark, leftMark;

          // Before the first mark or past the last one, both marks coincide, length is 0 and the
          // point gets no bump.
          // With no mark at all (a line without clipped incident points) no point gets a bump.
          if (sortedCount == 0) { rightMark = param; leftMark = param; } else {
          if (slot < sortedCount - 1) rightMark = sortedParams[slot]; else rightMark = sortedParams[sortedCount - 1];
          if (slot > 0) leftMark = sortedParams[slot - 1]; else leftMark = sortedParams[0];
          }

          length = leftMark - rightMark;

          // Bump between two neighbouring marks, vanishing at both marks
          bendValue = (param - rightMark) * (param - leftMark) / (length * length);

          if (length != 0) {
            // At the midpoint between marks 0 and 0.5 (param 0.25, length -0.5), the raw bump is
            // -0.25, and this gives 0.5 * paramB, so the bump height scales with the gap between
            // the marks.
            bendValue = -bendValue * bendValue * length * 16 * paramB[index];
          } else {
            bendValue = 0;
          }

          localX = axisX * paramA[index] + perpX * bendValue;
          localY = axisY * paramA[index] + perpY * bendValue;

          xCoords[index] = localX + endPoint.getXPos();
          yCoords[index] = localY + endPoint.getYPos();

          // The current action ignores the bumps and uses the kind-1 fixed-width layout.
          if (super.action.isCurrent()) {

            length = Math.sqrt(axisX * axisX + axisY * axisY);
            sideX = axisX / length * screenScale;
            sideY = axisY / length * screenScale;
            double normalX = sideY;
            double normalY = -sideX;

            localX = axisX * paramA[index] + normalX * paramB[index];
            localY = axisY * paramA[index] + normalY * paramB[index];
            xCoords[index] = localX + endPoint.getXPos();
            yCoords[index] = localY + endPoint.getYPos();
          }
          screenX[index] = (int)xCoords[index];
          screenY[index] = (int)yCoords[index];


        }
        break;

      case 4:
        startPoint.copyFrom(super.action.getPoint(1));
        bendFactor = 1.0;
        for (int i = 0; i < pointCount; i++) {
          xCoords[i] = bendFactor * paramA[i] + startPoint.getXPos();
          yCoords[i] = bendFactor * paramB[i] + startPoint.getYPos();
          screenX[i] = (int)xCoords[i];
          screenY[i] = (int)yCoords[i];
        }
        break;

      case 5:
        startPoint.copyFrom(super.action.getPoint(1));
        endPoint.copyFrom(super.action.getPoint(2));
        sortedCount = 0;
        // the marks are new, so the walk starts again at the first
        searchIndex = 0;

        Vector elements = ((Action)super.action).element.incidences;
        ensureCapacity(elements.size() + 2);

        for (int j = 0; j < elements.size(); j++) {
          PGFlat ef = (PGFlat)elements.elementAt(j);
          if (ef instanceof PGFlat && ef.appearance != null) {
            ps.worldToPixel(ef.vector, tmpPoint);
            // atan2(dx, dy) measures the angle so that sin gives x and cos gives y, matching how
            // the points are placed below.
            insertSorted(Math.atan2(tmpPoint.x - startPoint.getXPos(), tmpPoint.y - startPoint.getYPos()));
          }

        }
        // Wrap the sorted angles around by a full turn at both ends
        if (sortedCount > 0) {
          // Adding first+2π first makes sortedParams[sortedCount-2] the largest original angle,
          // and its copy minus 2π goes to the front, so every angle has a mark on each side. A
          // single mark a becomes [a-2π, a, a+2π].
          insertSorted(sortedParams[0] + 2 * Math.PI);
          insertSorted(sortedParams[sortedCount - 2] - 2 * Math.PI);
        }
        screenScale = ((EuclideanPort)super.action.getPort()).scale;

        for (int i = 0; i < pointCount; i++) {
          radius = paramA[i];
          angle = paramB[i];

          if (sortedCount != 0) {
            // searchIndex is reset to 0 above for each recalculation.
            seekSegment(angle);
            baseAngle = sortedParams[searchIndex];
            endAngle = sortedParams[searchIndex + 1];

            gapAngle = endAngle - baseAngle;
            bendFactor = (angle - baseAngle) * (angle - endAngle) / (gapAngle * gapAngle);
            if (gapAngle == 0) {
              bendFactor = 0;
            } else {
              // The factor is 0 at each mark and reaches gap/(2π) at the midpoint. With a gap of
              // π, a midpoint sample with paramA 1.4 gets factor 0.5 and radius 0.5 + 0.7 = 1.2,
              // so the radius blends from 1 toward paramA.
              bendFactor = -bendFactor * bendFactor * gapAngle * 8 / Math.PI;
            }
            bendFactor = Math.abs(bendFactor);
            radius = (1 - bendFactor) + bendFactor * radius;

          }

          // The x coordinate of endPoint times the port scale times the radius sets the distance
          // from startPoint.
          xCoords[i] = endPoint.getXPos() * screenScale * radius * Math.sin(angle) + startPoint.getXPos();
          yCoords[i] = endPoint.getXPos() * screenScale * radius * Math.cos(angle) + startPoint.getYPos();
          screenX[i] = (int)xCoords[i];
          screenY[i] = (int)yCoords[i];
        }
        break;

      default:
        break;
    }

    // This bounding box feeds the quick cull in hitTestCurve.
    minX = screenX[0];
    minY = screenY[0];
    maxX = screenX[0];
    maxY = screenY[0];
	  
    for (int i = 0; i < pointCount; i++) {
      if (minX > screenX[i]) minX = screenX[i];
      if (minY > screenY[i]) minY = screenY[i];
      if (maxX < screenX[i]) maxX = screenX[i];
      if (maxY < screenY[i]) maxY = screenY[i];
    }
  }

  // the GeometryElement members under this file's names

  public void recompute() {
    recalculate();
  }

  public void draw(Graphics g) {
    drawThickened(g);
  }

  public boolean containsPoint(int x, int y) {
    return isHitAt(x, y);
  }

  public boolean isHitAt(int x, int y) {
    return hitTestCurve(x, y);
  }

  public int minX, minY, maxX, maxY;

  public boolean hitTestCurve(int x, int y) {

    // For a shared scribble in a ShapeGroup, the group's own hitTest decides; renderer is set to
    // null for that call and restored afterwards.
    if (super.action instanceof ShapeGroup && ((Scribble)((PGElement)((Action)super.action).element).scribble).shared) {
      ((ShapeGroup)super.action).renderer = null;
      boolean hit = ((ShapeGroup)super.action).hitTest(x, y);
      ((ShapeGroup)super.action).renderer = this;
      return hit;
    }

    // Quick cull: if the cursor falls outside the bounding box widened by 6 pixels, skip
    if (x < minX - 6 || x > maxX + 6 || y < minY - 6 || y > maxY + 6) return false;
	  
    for (int i = 0; i < pointCount - 1; i++) {
      int x1 = (int)xCoords[i];
      int y1 = (int)yCoords[i];
      int x2 = (int)xCoords[i + 1];
      int y2 = (int)yCoords[i + 1];
      int minx = x1 < x2 ? x1 : x2;
      int maxx = x1 < x2 ? x2 : x1;
      int miny = y1 < y2 ? y1 : y2;
      int maxy = y1 < y2 ? y2 : y1;
      // Segments whose box, widened by 6 pixels, misses the cursor are skipped.
      if (x <= minx - 6 || x >= maxx + 6 || y <= miny - 6 || y >= maxy + 6) continue;

      // Distance from the cursor to the line through the segment, scaled by the segment length
      double normalX = y2 - y1;
      double normalY = -(x2 - x1);
      double totalLength = Math.sqrt(normalX * normalX + normalY * normalY);
      double midX = (x - x1) * normalX + (y - y1) * normalY;
      if (midX < 0) midX = -midX;

      // |cross product| equals the distance times the segment length, so this tests for a distance
      // under 6 pixels. For segment (0,0)-(10,0) and cursor (5,4): 40 < 60, a hit. A zero-length
      // segment never hits.
      if (midX < 6 * totalLength) return true;
    }
    return false;
  }
}
