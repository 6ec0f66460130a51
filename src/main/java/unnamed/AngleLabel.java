/*
 * Draws an angle symbol in a text-view row. It positions the apex left of the label, level with
 * the middle of the text, then draws two rays and a short arc over the row's text.
 */
package unnamed;

import de.telnetec.ports.TextPort;

import java.awt.Graphics;

/**
 * Label row that draws an angle symbol.
 */
public class AngleLabel extends LabelElement {
  public int ax, ay;

  public AngleLabel() {
    super();
  }

  public void updateLabel() {
    super.updateLabel();
    
    ax=labelOffsetX-5;
    ay=rowY-TextPort.ascent/2;
  }

  public void drawLabel(Graphics g) {
    super.drawLabel(g);
    
    g.setColor(((CinderellaPort)port).palette.getTextColor());

    g.drawLine(ax+originX, ay+originY, ax+originX+10, ay+originY+4);
    g.drawLine(ax+originX, ay+originY, ax+originX+10, ay+originY-4);

    // Two 50-degree arcs of a 16-pixel circle centred on the apex, one above and one below the
    // horizontal, span the opening of the rays.
    g.drawArc(ax-8+originX,ay-8+originY,16,16, 0,50);
    g.drawArc(ax-8+originX,ay-8+originY,16,16, 0,-50);

  }
}
