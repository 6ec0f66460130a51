/*
 * Computes and draws a sector-shaped hint for the angle between two lines. computeHint stores the
 * pixel position of the lines' intersection and a 30-pixel direction along each line, flipped
 * toward the side of its passed point, and returns a sign. drawPreHint then fills two concentric
 * sectors between those directions, so computeHint must run first.
 */
package unnamed;

import de.telnetec.geometry.PGLine;

import java.awt.Graphics;
import java.awt.Point;

public class ArcHint implements ToolPreview {

  private Point anchor = new Point();
  private Kernel tmpVec = new Kernel();
  private double startDirX, startDirY, endDirX, endDirY;
  private double normTmp;

  public int computeHint(CinderellaPort hst,
                         PGLine l1, PGLine l2,
                         Kernel p1, Kernel p2 ){

  	// The cross product of two homogeneous lines is their intersection point.
  	tmpVec.cross(l1.vector, l2.vector);
    hst.worldToPixel(tmpVec, anchor);

    // (-b, a) runs along the line ax+by+c=0; e.g. the line (1,0,-2), which is x=2, gives the
    // direction (0,1).
    startDirX = -l1.vector.yRe;
    startDirY = l1.vector.xRe;
    endDirX = -l2.vector.yRe;
    endDirY = l2.vector.xRe;

    normTmp = Math.sqrt(startDirX*startDirX + startDirY*startDirY);
    startDirX /= normTmp; startDirY /= normTmp;
    normTmp = Math.sqrt(endDirX*endDirX + endDirY*endDirY);
    endDirX /= normTmp; endDirY /= normTmp;

    // Evaluating one line on the other's direction and on the other's point gives two signs; equal
    // signs mean the direction points toward that point's side.
    double l2d = l1.vector.xRe*endDirX + l1.vector.yRe*endDirY;
    double l2p = l1.vector.xRe*p2.xRe + l1.vector.yRe*p2.yRe + l1.vector.zRe*p2.zRe;
    double l1d = l2.vector.xRe*startDirX + l2.vector.yRe*startDirY;
    double l1p = l2.vector.xRe*p1.xRe + l2.vector.yRe*p1.yRe + l2.vector.zRe*p1.zRe;
    double det = startDirX*endDirY - endDirX*startDirY;

    startDirX = ( l1d*l1p > 0 ? startDirX*30 : -startDirX*30 );
    endDirX = ( l2d*l2p > 0 ? endDirX*30 : -endDirX*30 );
    startDirY = ( l1d*l1p > 0 ? startDirY*30 : -startDirY*30 );
    endDirY = ( l2d*l2p > 0 ? endDirY*30 : -endDirY*30 );

    // det is the orientation of the two unit directions, measured before they are flipped.
    return (l2d*l2p*l1d*l1p*det > 0) ? 1 : -1;
  }

  public void drawPreHint(Graphics g, CinderellaPort hst){
    // Converts a pixel direction to an AWT arc angle; e.g. (1,0) gives 0 degrees and (0,1), which
    // points down on screen, gives -90.
    double w1 = Math.atan2(startDirX, startDirY) * 180.0/Math.PI - 90.0;
    double w2 = Math.atan2(endDirX, endDirY) * 180.0/Math.PI - 90.0;
    // The sweep is folded into -180..180 so the smaller sector is filled; e.g. w1=170 and w2=-170
    // give -340, then 20.
    w2 -= w1;
    if(w2 > 180)
      w2 -= 360;
    if(w2 < -180)
      w2 += 360;
    g.setColor( hst.palette.getOutline() );
    // The radius-33 outline sector drawn first stays visible as a 3-pixel rim around the radius-30
    // fill.
    g.fillArc(anchor.x -33, anchor.y -33, 66, 66, (int)w1, (int)w2);
    g.setColor( hst.palette.getColor(3) );
    g.fillArc(anchor.x -30, anchor.y -30, 60, 60, (int)w1, (int)w2);
  }

  public void drawPostHint(Graphics g, CinderellaPort hst){
  }
}
