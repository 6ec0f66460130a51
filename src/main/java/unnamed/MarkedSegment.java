/*
 * Draws a segment symbol in a text-view row: a 12-pixel diagonal stroke. It is thickened by extra
 * parallel strokes when the appearance size asks for more marks.
 */
package unnamed;

import de.telnetec.ports.Appearance;
import de.telnetec.ports.TextPort;

import java.awt.Color;
import java.awt.Graphics;

public class MarkedSegment extends LabelElement {
  public int x1, y1, x2, y2;

  public MarkedSegment() {
    super();
  }

  public void updateLabel() {
    super.updateLabel();
       
    // The stroke runs from lower left to upper right and is centred on the label offset, level
    // with the middle of the text.
    x1 = labelOffsetX - 6;
    y1 = rowY - TextPort.ascent/2+6;
    x2 = x1 + 12;
    y2 = y1 - 12;
  }

  public Color getLineColor() {
    Appearance b=getAppearance();
    return element.getVisibleColor(port.lineSettings, b);
  }
  
  public void drawLabel(Graphics g) {
    super.drawLabel(g);
    
    Color c=getDrawColor();

    g.setColor(c);

    g.drawLine(x1+originX, y1+originY, x2+originX, y2+originY);

    int marks=element.appearance.size;

    // Each extra mark adds a pair of strokes shifted one more pixel up-left and down-right. Size 3
    // draws five strokes in all, about five pixels wide.
    if (marks>1) {
      g.drawLine(x1+originX, y1-1+originY, x2-1+originX, y2+originY);
      g.drawLine(x1+1+originX, y1+originY, x2+originX, y2+1+originY);
    }

    if (marks>2) {
      g.drawLine(x1+originX, y1-2+originY, x2-2+originX, y2+originY);
      g.drawLine(x1+2+originX, y1+originY, x2+originX, y2+2+originY);
    }

  }
}
