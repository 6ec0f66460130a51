/*
 * Lays out and draws one row of the text view for a construction element. updateLabel finds the
 * row from the element's index, decides whether it is in view, and copies the element's label,
 * algorithm and display texts. drawLabel records the scroll origin and paints the label, algorithm
 * and coordinate cells. Subclasses call super.updateLabel first, because their symbol positions
 * depend on labelOffsetX and rowY. They call super.drawLabel first so that originX and originY are
 * current when they draw.
 */
package unnamed;

import de.telnetec.ports.Appearance;
import de.telnetec.ports.TextPort;

import java.awt.Color;
import java.awt.Graphics;

/**
 * Row of the text view that shows an element's label, algorithm and
 * coordinates. Subclasses draw a small symbol for the element kind.
 */
public abstract class LabelElement extends Action {

  /**
   * These defaults remain until updateLabel runs on an element with an algorithm.
   */
  public String labelText="Label";
  public String coordText="Coord";
  public String algorithmText="Algorithm";
  public String incidencesText="Incidences";
  public String elementText="Element";

  public int labelOffsetX;
  public int rowY;

  /**
   * The scroll offset from the last drawLabel; subclasses add it to every symbol coordinate.
   */
  public int originX, originY;

  private boolean visible;

  public void updateLabel() {
    TextPort po=(TextPort)port;
    labelOffsetX=4+6;
    // An element missing from the list gives index -1, which leaves the row not visible and rowY
    // at 0.
    int index=((CinderellaPort)port).document.construction.elements.indexOf(element);
    visible=false;
    // Rows start one row down, so index 2 with a row height of 20 gives a baseline of 60.
    rowY=index*TextPort.rowHeight+TextPort.rowHeight;
    if (index>-1)
      if (rowY+po.scrollY>0 && rowY+po.scrollY<po.viewHeight()+TextPort.rowHeight) {
	visible=true;
	// Texts are refreshed only for elements with an algorithm; otherwise the last texts stay.
	if (element.algorithm!=null) {
	  labelText=element.getLabel();

	  algorithmText=element.algorithm.getName()+
	    "("+element.algorithm.getArgumentText()+")";
	  coordText=element.getDisplayName();
	  elementText=element.getTypeCode();
	}	  
      }
  }

  public void drawLabel(Graphics g) {
    TextPort po=(TextPort)port;

    originX=po.scrollX;
    originY=po.scrollY;
    // The in-view test is repeated with the current scroll, which may have changed since
    // updateLabel. A row that has just scrolled in is brought up to date before drawing.
    boolean drawit=(rowY+po.scrollY>0 && rowY+po.scrollY<po.viewHeight()+TextPort.rowHeight);
    if (!visible && drawit)
      updateLabel();
    
    if (visible && drawit) {
      Color col, bg;
      if (this.element.isSelected()) {
	col=((CinderellaPort)port).palette.getSelectedTextColor();
	bg=((CinderellaPort)port).palette.shade(1);
      } else {
	col=((CinderellaPort)port).palette.getTextColor();
	bg=((CinderellaPort)port).palette.getBackground();
      }
      
      g.setColor(bg);
      // Each cell is cleared one pixel inside its column, from ascent above the baseline to
      // descent below, so old text does not show through.
      g.fillRect(1+po.labelColumnX+originX,rowY+originY-TextPort.ascent,po.labelColumnWidth-1,TextPort.ascent+TextPort.descent);
      g.setColor(col);
      g.drawString(labelText,labelOffsetX+po.labelColumnX+originX,rowY+originY);
      
      g.setColor(bg);
      g.fillRect(1+po.algorithmColumnX+originX,rowY+originY-TextPort.ascent,po.algorithmColumnWidth-1,TextPort.ascent+TextPort.descent);
      g.setColor(col);
      g.drawString(algorithmText,labelOffsetX+po.algorithmColumnX+originX,rowY+originY);
      
      g.setColor(bg);
      g.fillRect(1+po.coordColumnX+originX,rowY+originY-TextPort.ascent,po.coordColumnWidth-1,TextPort.ascent+TextPort.descent);
      g.setColor(col);
      g.drawString(coordText,labelOffsetX+po.coordColumnX+originX,rowY+originY);
    }
  }
  
  /** The view updates and draws each row through these. */
  public void update() {
    updateLabel();
  }

  public void draw(Graphics g) {
    drawLabel(g);
  }

  /** The colour of the symbol: the line colour, which the rows take from the view's tables. */
  public Color getDrawColor() {
    return getLineColor();
  }

  public int getDimension() { 
    return 3; 
  }
  
  /**
   * Only the vertical position matters. The row is hit when py, minus the scroll, is less than
   * descent below the baseline and less than ascent above it.
   */
  public boolean hitTest(int px, int py) {
    if (py-originY-rowY<TextPort.descent && rowY-py+originY<TextPort.ascent)
      return true;
    return false;
  }
  
  public Color getBorderColor() {
    int bi=getAppearance().visibility;
    // Visibility 0 is mapped to 1, so hidden elements still get the border colour for level 1.
    if (bi==0) bi=1;
    Color bc=((CinderellaPort)port).palette.getVisibilityColor(bi);
    return bc;
  }
  
  public Color getLineColor() {
    Appearance b=getAppearance();
    return element.getVisibleColor(((CinderellaPort)port).lineSettings, b);
  }
}
