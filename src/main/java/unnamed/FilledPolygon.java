/*
 * Draws a small polygon symbol in a text-view row, chosen by the polygon's point count.
 * updateLabel fills label-relative vertex arrays with a closed outline, repeating the first vertex
 * at the end. drawLabel shifts them by the scroll origin, fills them in the fill colour and
 * outlines them in the border colour.
 */
package unnamed;

import de.telnetec.ports.Appearance;
import de.telnetec.ports.TextPort;

import java.awt.Color;
import java.awt.Graphics;

public class FilledPolygon extends LabelElement {
  /**
   * Seven slots cover the largest outline used, six vertices including the closing repeat.
   */
  private int[] x={0,0,0,0,0,0,0};
  private int[] y={0,0,0,0,0,0,0};
  private int[] screenX={0,0,0,0,0,0,0};
  private int[] screenY={0,0,0,0,0,0,0};

  private int c;

  public FilledPolygon() {
    super();
  }

  public void updateLabel() {
    super.updateLabel();

    // c counts vertices with the closing repeat, so a triangle's 3 points give c=4 and vertices 0
    // to 3, where vertex 3 equals vertex 0.
    c=((PolygonElement)element).points.size()+1;
    
    
    // Two points give a vertical 12-pixel line, drawn as a degenerate polygon that goes up and
    // back down.
    if (c==3) { // Line
      x[0]=labelOffsetX;
      y[0]=rowY+6-TextPort.ascent/2;
      
      x[1]=labelOffsetX;
      y[1]=rowY-6-TextPort.ascent/2;
      
      x[2]=labelOffsetX;
      y[2]=rowY+6-TextPort.ascent/2;
    }

    if (c==4) { // Triangle
      x[0]=labelOffsetX-6;
      y[0]=rowY+6-TextPort.ascent/2;
      
      x[1]=labelOffsetX;
      y[1]=rowY-6-TextPort.ascent/2;
      
      x[2]=labelOffsetX+6;
      y[2]=rowY+6-TextPort.ascent/2;

      x[3]=labelOffsetX-6;
      y[3]=rowY+6-TextPort.ascent/2;
    }
    
    if (c==5) { // Rectangle
      x[0]=labelOffsetX-6;
      y[0]=rowY+6-TextPort.ascent/2;
      
      x[1]=x[0]+12;
      y[1]=y[0];
      
      x[2]=x[0]+12;
      y[2]=y[0]-12;

      x[3]=x[0];
      y[3]=y[0]-12;

      x[4]=x[0];
      y[4]=y[0];
    }
    
    // Six or more points all share one five-sided icon, and c is capped at 6 so drawing uses only
    // the slots filled here.
    if (c>5) { // Rest
      x[0]=labelOffsetX-4;
      y[0]=rowY+6-TextPort.ascent/2;
      
      x[1]=x[0]-2;
      y[1]=y[0]-7;
      
      x[2]=x[0]+4;
      y[2]=y[0]-12;

      x[3]=x[0]+10;
      y[3]=y[0]-7;

      x[4]=x[0]+8;
      y[4]=y[0];

      x[5]=x[0];
      y[5]=y[0];

      c=6;

    }

  }

  public Color getLineColor() {
    Appearance b=getAppearance();
    return element.getVisibleColor(((CinderellaPort)port).fillSettings, b);
  }
  
  public void drawLabel(Graphics g) {
    super.drawLabel(g);
        
    // Vertices are shifted into screen space each draw because the scroll origin is only known
    // here.
    for (int i=0;i<c;i++) {
      screenX[i]=x[i]+originX;
      screenY[i]=y[i]+originY;
    }

    g.setColor(getDrawColor());
    // Passing c-1 leaves out the closing repeat, since fillPolygon and drawPolygon close the shape
    // themselves.
    g.fillPolygon(screenX, screenY, c-1);

    g.setColor(getBorderColor());
    g.drawPolygon(screenX, screenY, c-1);
  }
}
