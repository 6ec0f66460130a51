/*
 * Draws a filled angle symbol in a text-view row: a filled wedge around the apex,
 * background-coloured rays cut into it, then the outer arcs in the draw colour.
 */
package unnamed;

import de.telnetec.ports.TextPort;

import java.awt.Graphics;

public class FilledArcMark extends LabelElement {
  public int ax, ay;

  public FilledArcMark() {
    super();
  }

  public void updateLabel() {
    super.updateLabel();
    
    ax=labelOffsetX-5;
    ay=rowY-TextPort.ascent/2;
  }

  public void drawLabel(Graphics g) {
    super.drawLabel(g);
    
    g.setColor(getDrawColor());
    
    // Two 30-degree sectors fill a 60-degree wedge, narrower than the 50-degree outline arcs drawn
    // at the end.
    g.fillArc(ax-8+originX,ay-8+originY,16,16, 0,30);
    g.fillArc(ax-8+originX,ay-8+originY,16,16, 0,-30);

    // Drawing the rays in the background colour over the fill makes them show as gaps in the
    // wedge.
    g.setColor(((CinderellaPort)port).palette.getBackground());
    
    g.drawLine(ax+originX, ay+originY, ax+originX+10, ay+originY+4);
    g.drawLine(ax+originX, ay+originY, ax+originX+10, ay+originY-4);

    g.setColor(getDrawColor());

    g.drawArc(ax-8+originX,ay-8+originY,16,16, 0,50);
    g.drawArc(ax-8+originX,ay-8+originY,16,16, 0,-50);
  }
}
