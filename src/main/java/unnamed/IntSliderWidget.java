/*
 * Draws a horizontal slider for an IntOption and serves as the base class of the double slider.
 * The option value maps linearly from [lowerBound, upperBound] onto the track. A mouse press, drag
 * or release calls dragTo, which writes a rounded, clamped value into the option; the option's
 * notification returns through update(Observable) to repaint. Press and release also notify the
 * registered SliderListeners, and hover events drive the shared tooltip. A value of
 * Integer.MAX_VALUE means "no value" and is drawn as a track without a thumb.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class IntSliderWidget extends Component implements
	MouseListener, IntSliderView, MouseMotionListener, Observer {
    /**
     * The preferred size set by configure; paint uses the component's actual size instead.
     */
    public Dimension size = new Dimension();
    public IntOption model;
    public String tip = null;
    public Point anchor;
    public Color trackColor;
    public Color fillColor;
    public int upperBound;
    public int lowerBound;
    public int inset;
    public int gridStep;
    public boolean showTicks = false;
    /**
     * Recomputed at the start of each paint from the option value.
     */
    public boolean unset = false;

    /**
     * Registers no listeners and leaves the model null; a subclass using this constructor must set
     * itself up, as DoubleSliderWidget does.
     */
    public IntSliderWidget() {

    }
    public IntSliderWidget(IntOption option) {
	option.addObserver(this);
	model = option;
	addMouseListener(this);
	addMouseMotionListener(this);
	configure(100,15,Color.red);
	lowerBound = 0;
	upperBound = 1000;
	inset = 0;
	setTooltip(Localizer.translateTooltip(option.getKey()));
    }

    /**
     * The integer scale setting falls back to the image-button scale and then to 1; 160x12 at
     * scale 2 becomes 320x24. A null color becomes mid grey.
     */
    public void configure(int x,int y,Color c) {
	int scale = App.getInstance().getInt("cinderella.imageslider.scale",
		App.getInstance().getInt("cinderella.imagebutton.scale",1));
	size.width = x*scale;
	size.height = y*scale;
	trackColor=c;
	if(trackColor==null)
	    trackColor = new Color(152,152,152);
    }
    public Dimension getPreferredSize() {
	return size;
    }
        public void refreshFill() {
	// Until this is called, fillColor stays null and paint draws no fill.
	fillColor = ColorUtil.blend(trackColor, Color.white, 0.5);
    }

    public void setMin(int min) {
	// A bound is accepted only if the current value still lies inside the range; otherwise the
	// call does nothing.
	if (min <= model.getValue()) {
	    lowerBound = min;
	    repaint();
	}
    }

    public void setMax(int max) {
	if (max >= model.getValue()) {
	    upperBound = max;
	    repaint();
	}
    }

    public void setTicks(boolean showTicks_, int gridStep_, int inset_) {
	showTicks = showTicks_;
	gridStep = gridStep_;
	inset = inset_;
	repaint();
    }
    

    public void setTicksShown(boolean show) {
	// Shown ticks fall on every integer, with the track inset 10 pixels from each end.
	if (show)
	    setTicks(show, 1, 10);
	else
	    setTicks(show, 0, 0);
    }

     public void drawTicks(Graphics g, int sizex, int sizey, int tracklen) {
	g.setColor(trackColor.darker().darker().darker());
	// One line per gridStep from lowerBound up to and including upperBound; step 1 on 0..10 draws
	// 11 lines.
	for (int i = lowerBound; i <= upperBound; i += gridStep) {
	    int xPos = (int) (((double) i - lowerBound)
		    / (upperBound - lowerBound) * tracklen)
		    + 2 + inset;
	    g.drawLine(xPos, 2, xPos, sizey - 3);
	}
    }

    public void drawLeftArrow(Graphics g, int sizex, int sizey) {
	g.setColor(Color.black);
	// For height 12, size is 5, so the arrow's flat side stands at x 7 and its tip points left to
	// x 2.
	int size = sizey / 2 - 1;
	g.drawLine(2 + size, 1, 2 + size, 2 * size + 1);
	g.drawLine(2 + size, 1, 2, size + 1);
	g.drawLine(2 + size, 2 * size + 1, 2, size + 1);
    }

    public void drawRightArrow(Graphics g, int sizex, int sizey) {
	g.setColor(Color.black);
	int size = sizey / 2 - 2;
	g.drawLine(sizex - size - 4, 1, sizex - size - 4, 2 * size + 1);
	g.drawLine(sizex - size - 4, 1, sizex - 4, size + 1);
	g.drawLine(sizex - size - 4, 2 * size + 1, sizex - 4, size + 1);
    }
							
    public void paint(Graphics g) {
	// Sets the flag that later steps use to leave out the fill and the thumb for the no-value
	// marker.
	unset = (model.getValue()==Integer.MAX_VALUE);
	Dimension sz = getSize();
	int sizey = sz.height;
	int sizex = sz.width;
	// Example: value 250 on 0..1000 gives 0.25. Width 160 with inset 0 gives tracklen 155, so the
	// thumb is at (int)38.75 + 2 = 40.
	double xScale = ((double) model.getValue() - lowerBound)
		/ (upperBound - lowerBound);
	int tracklen = sizex - 5 - 2 * inset;
	int xPos = (int) (tracklen * xScale) + 2 + inset;

	g.setColor(trackColor);
	g.fillRect(2, 2, sizex - 4, sizey - 4);

	// The fill covers the part of the track to the right of the thumb.
	if(fillColor!=null && !unset){
	    g.setColor(fillColor);
	    g.fillRect(xPos - 1, 2, sizex - 1 - xPos, sizey - 4);
	}
	if (showTicks) drawTicks(g,sizex,sizey,tracklen);
	if(!unset){
	    // arrows mark a value outside the visible range
	    if (xPos > sizex) drawRightArrow(g, sizex, sizey);
	    if (xPos < 0) drawLeftArrow(g, sizex, sizey);
	    
	    g.setColor(Color.black);
	    g.drawRect(xPos - 1, 2, 2, sizey - 3);
	    g.setColor(Color.white);
	    g.drawLine(xPos, 2, xPos, sizey - 3);
	}
	g.setColor(Color.lightGray);
	g.draw3DRect(0, 0, sizex - 1, sizey - 1, false);
	g.draw3DRect(1, 1, sizex - 3, sizey - 3, true);

    }

    /**
     * Paints straight away, so a repaint goes directly to paint.
     */
    public void update(Graphics g) {
	paint(g);
    }

    public void update(Observable o, Object arg) {
	// Every change to an observed model only repaints; the value itself is read again in paint.
	repaint();
    }

    public void dragTo(MouseEvent me) {
	TooltipManager.stopTimer();
	int x = me.getX() - 2 - inset;
	double pos = (double) (x) / (getSize().width - 5 - 2 * inset);
	// Reverses the paint mapping. x 40 on width 160 with inset 0 gives 38/155, about 0.245, which
	// rounds to 245 on 0..1000 and is then clamped to the bounds.
	int r = (int) Math.round(pos * (upperBound - lowerBound) + lowerBound);
	model.setValue(Math.min(Math.max(r, lowerBound), upperBound));
    }
    /**
     * Listeners are called in the order they were added, while the vector is locked.
     */
    public Vector listeners = new Vector(1);

    public void addListener(SliderListener l) {
	listeners.addElement(l);
    }

    private void firePress() {
	SliderEvent e = new SliderEvent(this);
	synchronized (listeners) {
	    for (int i = 0; i < listeners.size(); i++) {
		((SliderListener) listeners.elementAt(i)).sliderPressed(e);
	    }
	}
    }

    private void fireRelease() {
	SliderEvent e = new SliderEvent(this);
	synchronized (listeners) {
	    for (int i = 0; i < listeners.size(); i++) {
		((SliderListener) listeners.elementAt(i)).sliderReleased(e);
	    }
	}
    }

    private void fireChange() {
	SliderEvent e = new SliderEvent(this);
	synchronized (listeners) {
	    for (int i = 0; i < listeners.size(); i++) {
		((SliderListener) listeners.elementAt(i)).sliderReleasing(e);
	    }
	}
    }

    /**
     * The value is updated before listeners hear of the press.
     */
    public void mousePressed(MouseEvent e) {
	dragTo(e);
	firePress();
    }

    public void mouseReleased(MouseEvent e) {
	// sliderReleasing fires before the final value is written and sliderReleased after it, so
	// listeners see both states.
	fireChange();
	dragTo(e);
	fireRelease();
    }

    public void mouseDragged(MouseEvent e) {
	dragTo(e);
    }

    public void setTooltip(String toolTipText) {
	tip = toolTipText;
    }

    public void mouseEntered(MouseEvent me) {
	TooltipManager.show(getScreenAnchor(), WindowUtil.frameOf(me));
	TooltipManager.setText(tip);
    }

    public void mouseClicked(MouseEvent me) {
	TooltipManager.startTimer();
    }

    public void mouseExited(MouseEvent me) {
	TooltipManager.setText(null);
    }

    public void mouseMoved(MouseEvent me) {
	TooltipManager.startTimer();
    }

    /**
     * Puts the tooltip three quarters of the way across and 10 pixels below the component.
     * getLocationOnScreen requires the component to be showing.
     */
    public Point getScreenAnchor() {
	anchor = getLocationOnScreen();
	anchor.x += getSize().width * 3 / 4;
	anchor.y += getSize().height + 10;
	return anchor;
    }

}
