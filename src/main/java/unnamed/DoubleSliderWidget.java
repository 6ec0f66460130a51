/*
 * Draws a horizontal slider for a DoubleModel. It reuses IntSliderWidget's sizing, arrows,
 * tooltip, listener firing and mouse handling, and replaces the range, ticks, painting and
 * dragging with double versions. A value maps linearly from [minimum, maximum] onto the track, and
 * NaN is drawn as a bare track with no thumb. A drag writes a clamped value into the model, and
 * the model's notification comes back through the inherited update(Observable) to repaint.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Observer;

public class DoubleSliderWidget extends IntSliderWidget implements
	MouseListener, DoubleSliderView, MouseMotionListener, Observer {
    public double minimum;
    public double maximum;
    public DoubleModel valueModel;
    public double tickStep;

    public DoubleSliderWidget(DoubleModel model) {
	// The no-argument parent constructor leaves the inherited IntOption field null, so everything
	// this slider uses is set up here.
	super();
	model.addObserver(this);
	valueModel = model;
	addMouseListener(this);
	addMouseMotionListener(this);
	configure(100,15,Color.green);
	minimum = 0;
	maximum = 1;
	inset = 0;
	setTooltip(Localizer.translateTooltip(model.getId()));
    }

    public void setMinimum(double min) {
	// A bound is accepted only if it keeps the current value inside the range; otherwise it is
	// ignored. While the value is NaN both comparisons are false, so no bound can change.
	if (min <= valueModel.getValue()) {
	    minimum = min;
	    repaint();
	}
    }

    public void setMaximum(double max) {
	if (max >= valueModel.getValue()) {
	    maximum = max;
	    repaint();
	}
    }

    public void setTickLayout(boolean showTicks_, double tickStep_, int inset_) {
	showTicks = showTicks_;
	tickStep = tickStep_;
	inset = inset_;
	repaint();
    }
    

    public void setTicksShown(boolean showTicks_) {
	if (showTicks_)
	    setTickLayout(showTicks_, 1, 10);
	else
	    setTickLayout(showTicks_, 0, 0);
    }

     public void drawTicks(Graphics g, int sizex, int sizey, int tracklen) {
	g.setColor(trackColor.darker().darker().darker());
	// Ticks fall at minimum, minimum + tickStep and so on up to maximum. With tickStep 1 on the
	// default 0..1 range, that gives two ticks, one at each end.
	for (double i = minimum; i <= maximum; i += tickStep) {
	    int xPos = (int) ((i - minimum)
		    / (maximum - minimum) * tracklen)
		    + 2 + inset;
	    g.drawLine(xPos, 2, xPos, sizey - 3);
	}
    }

    public void paint(Graphics g) {
	unset = Double.isNaN(valueModel.getValue());
	Dimension sz = getSize();
	int sizey = sz.height;
	int sizex = sz.width;
	// Subtracts 2 pixels of border on each side, 1 for the thumb and the inset at both ends; a
	// width of 160 with inset 10 leaves 135.
	int tracklen = sizex - 5 - 2 * inset;
	g.setColor(trackColor);
	g.fillRect(2, 2, sizex - 4, sizey - 4);
	if(!unset){
	    double xScale = (valueModel.getValue() - minimum)
		/ (maximum - minimum);
	    // Example: a value of 0.5 on 0..1 with tracklen 135 and inset 10 gives (int)67.5 + 12 =
	    // 79.
	    int xPos = (int) (tracklen * xScale) + 2 + inset;	
	
	    if(fillColor!=null ){
		g.setColor(fillColor);
		g.fillRect(xPos - 1, 2, sizex - 1 - xPos, sizey - 4);
	    }
	    if (showTicks) drawTicks(g,sizex,sizey,tracklen);
	    // An arrow at the edge marks a value that lies outside the visible range.
	    if (xPos > sizex) drawRightArrow(g, sizex, sizey);
	    if (xPos < 0) drawLeftArrow(g, sizex, sizey);
	    
	    g.setColor(Color.black);
	    g.drawRect(xPos - 1, 2, 2, sizey - 3);
	    g.setColor(Color.white);
	    g.drawLine(xPos, 2, xPos, sizey - 3);
	}else if (showTicks) drawTicks(g,sizex,sizey,tracklen);
	g.setColor(Color.lightGray);
	g.draw3DRect(0, 0, sizex - 1, sizey - 1, false);
	g.draw3DRect(1, 1, sizex - 3, sizey - 3, true);
	
    }

    public void dragTo(MouseEvent me) {
	TooltipManager.stopTimer();
	int x = me.getX() - 2 - inset;
	// Inverts the mapping used in paint; a result outside the range is clamped to the nearer
	// bound, with no rounding.
	double pos = (double) (x) / (getSize().width - 5 - 2 * inset);
	double r =  pos * (maximum - minimum) + minimum;
	valueModel.setValue(Math.min(Math.max(r, minimum), maximum));
    }
}
