/*
 * Draws a conic symbol in a text-view row. updateLabel picks a circle or a flat ellipse from the
 * conic's flags, and drawLabel outlines it in the line colour. It thickens the outline into a ring
 * for two or three marks.
 */
package unnamed;

import de.telnetec.geometry.PGConic;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.TextPort;

import java.awt.Color;
import java.awt.Graphics;

public class ArcMarkedConic extends LabelElement {
  public int ax, ay, awidth, aheight;

  public ArcMarkedConic() {
    super();
  }

  public void updateLabel() {
    super.updateLabel();
    
    PGConic c=(PGConic)element;
    
    // Conics flagged Euclidean, hyperbolic or elliptic get a 12x12 circle; any other conic gets a
    // 14x10 ellipse, which is one pixel lower so both stay centred on the row.
    if (c.isEuclidean || c.isHyperbolic || c.isElliptic) {
      ax=labelOffsetX-6;
      ay=rowY-TextPort.ascent/2-6;
      awidth=12;
      aheight=12;    
    } else {
      ax=labelOffsetX-7;
      ay=rowY-TextPort.ascent/2-5;
      awidth=14;
      aheight=10;
    }
    

  }

  public Color getLineColor() {
    Appearance b=getAppearance();
    return element.getVisibleColor(((CinderellaPort)port).lineSettings, b);
  }
  
  public void drawLabel(Graphics g) {
    super.drawLabel(g);
    
    Color c=getDrawColor();

    g.setColor(c);

    g.drawOval(ax+originX, ay+originY, awidth, aheight);

    // The appearance size is read as a mark count; only 2 and 3 change the drawing, and any other
    // value leaves the single outline.
    int marks=element.appearance.size;

    if (marks==2) {
      // A ring is made by filling an oval grown on each side, then filling one shrunk on each side
      // with the background. For two marks on the circle, that is 14x14 filled then 10x10 cleared,
      // leaving a band about two pixels wide over the original outline.
      g.drawOval(ax-1+originX, ay-1+originY, awidth+2, aheight+2);
      g.fillOval(ax-1+originX, ay-1+originY, awidth+2, aheight+2);
      g.setColor(((CinderellaPort)port).palette.getBackground());
      g.drawOval(ax+1+originX, ay+1+originY, awidth-2, aheight-2);
      g.fillOval(ax+1+originX, ay+1+originY, awidth-2, aheight-2);
    }

    if (marks==3) {
      g.drawOval(ax-2+originX, ay-2+originY, awidth+4, aheight+4);
      g.fillOval(ax-2+originX, ay-2+originY, awidth+4, aheight+4);
      g.setColor(((CinderellaPort)port).palette.getBackground());
      g.drawOval(ax+2+originX, ay+2+originY, awidth-4, aheight-4);
      g.fillOval(ax+2+originX, ay+2+originY, awidth-4, aheight-4);
    }

  }
}
