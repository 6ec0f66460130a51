/*
 * Draws a polar picker of concentric rings and spokes into an offscreen image, with a marker
 * placed from two DoubleModels. xModel is the radius as a fraction of the outermost drawn ring,
 * and yModel is the angle in radians. A mouse press, drag or release turns the pointer position
 * into those two values, snaps them toward the ring and spoke grid and writes them back; the
 * models' notifications trigger a repaint. Hover events drive the shared tooltip in the same way
 * as the slider widget.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Observable;
import java.util.Observer;

public class RadarWidget extends Component implements  FocusTarget,
	MouseListener, MouseMotionListener, Observer {
    public Dimension size = new Dimension();
    public DoubleModel xModel;
    public DoubleModel yModel;
    public String tip = null;
    public Point anchor;
    public Color base;
    public int maxValue;
    public int minValue;
    public int inset;
    public boolean locked = false;
    /**
     * The palette must have at least this many entries; configure builds it for the current count.
     */
    public int rings = 9;
    public int spokes = 8;
    public Color[] palette;
    public Graphics buffer;
    public Image image;
    public double outerRadius;
    public double innerRadius;

    public RadarWidget(DoubleModel model1, DoubleModel model2) {
	model1.addObserver(this);
	model2.addObserver(this);
	xModel = model1;
	yModel = model2;
	addMouseListener(this);
	addMouseMotionListener(this);
	minValue = 0;
	maxValue = 1000;
	inset = 0;
	setTooltip(Localizer.translateTooltip(model1.getId()));
    }

    public void configure(int x,Color c) {
	int scale = App.getInstance().getInt("cinderella.imageslider.scale",
		App.getInstance().getInt("cinderella.imagebutton.scale",1));
	size.width = x*scale;
	// The preferred size is square, and paint and dragTo both rely on that by taking the center
	// from the width.
	size.height = x*scale;
	base=c;
	if(base==null)
	    base = new Color(152,152,152);
	buildPalette(base,rings);
    }

    public Dimension getPreferredSize() {
	return size;
    }

    // shades from white towards the edge color, one per ring
    public void buildPalette(Color edge, int rings) {
	Color interior = new Color(255, 255, 255);
	palette = new Color[rings];
	for (int i = 0; i < rings; i++) {
	    // Ring 0 is pure white and the outermost ring is (rings-1)/rings of the edge color. With 9
	    // rings and an edge red of 152, ring 8 gets 255/9 + 152*8/9, which is 163.
	    double ratio = (double) i / rings;
	    palette[i] = new Color((int) (interior.getRed() * (1 - ratio) + edge
		    .getRed()
		    * ratio), (int) (interior.getGreen() * (1 - ratio) + edge
		    .getGreen()
		    * ratio), (int) (interior.getBlue() * (1 - ratio) + edge
		    .getBlue()
		    * ratio));
	}
    }

    public void paint(Graphics g) {
	Dimension sz = getSize();
	// the buffer is made at the size of the first paint and made anew when the size changes
	if (image == null || image.getWidth(this) != sz.width || image.getHeight(this) != sz.height) {
	    image = createImage(sz.width, sz.height);
	    buffer = image.getGraphics();
	}
	buffer.setColor(getBackground());
	buffer.fillRect(0,0,sz.width,sz.height);
	Color edge=base.darker();
	int sizey = sz.height;
	int sizex = sz.width;
	int tracklen = sizex - 5 - 2 * inset;

	// Draws from the largest ring down so that smaller discs cover the middle of larger ones; ring
	// 0 has radius 0.
	for (int rnum = 0; rnum < rings; rnum++) {
	    int i=rings - rnum - 1;
	    // With width 100 and inset 0, tracklen is 95, so ring 8 of 9 has a radius of (int)42.2,
	    // which is 42.
	    int radius= (int) (tracklen *0.5* (double)(i) / rings);
	    buffer.setColor(palette[i]);
	    buffer.fillOval(sizex / 2 -radius,sizex / 2 -radius,
		     radius*2,radius*2);
	    buffer.setColor(edge);
	    buffer.drawOval(sizex / 2 -radius,sizex / 2 -radius,
		     radius*2,radius*2);
	}
	// These are the radii of ring 1 and of the outermost ring, 5 and 42 in the example above;
	// dragTo reuses outerRadius from the most recent paint.
	innerRadius = (int) (tracklen *0.5* (double)(1) / rings);
	outerRadius = (int) (tracklen *0.5* (double)(rings - 1) / rings);
	for (int i = 0; i < spokes; i++) {
	    buffer.setColor(edge);
	    // Spoke i points at i/spokes of a full turn, clockwise from straight up: with 8 spokes, i
	    // 0 points up and i 2 points right.
	    double sx=Math.sin((double)i/spokes*Math.PI * 2);
	    double sy=Math.cos((double)i/spokes*Math.PI * 2);
	    buffer.drawLine((int)(sizex / 2 +innerRadius*sx),(int) (sizex / 2 -innerRadius*sy)
		    ,(int)(sizex / 2+ outerRadius*sx),(int) (sizex / 2 -outerRadius*sy));
	}
	
	// marker: xModel is the radius fraction, yModel the angle
	buffer.setColor(Color.white);
	// Cosine for x and negated sine for y, so angle 0 points right and angles grow
	// counterclockwise on screen.
	int cx = sizex/2 + (int)(outerRadius *xModel.getValue()* Math.cos(yModel.getValue()));
	int cy = sizex/2 - (int)(outerRadius * xModel.getValue()* Math.sin(yModel.getValue()));
	buffer.fillOval(cx-3,cy-3,6,6);
	buffer.setColor(Color.black);
	buffer.drawOval(cx-3,cy-3,6,6);
	buffer.setColor(Color.lightGray);
	buffer.draw3DRect(0,0,sizex-1,sizex-1, false);
	buffer.draw3DRect(1,1,sizex-3,sizex-3, true);
	g.drawImage(image,0,0,this);
	
    }

    public void update(Graphics g) {
	paint(g);
    }
    public void update(Observable o, Object arg) {
	repaint();
    }

    // snaps num to the nearest grid step when it lies within threshold of it
    public double snapToGrid(double num, double scale,double threshold, int steps) {
	// Adding 100 keeps the operand positive, so the int cast rounds down. r and r2 are the grid
	// indices at num - threshold and num + threshold. If they differ, a grid line lies in that
	// window and the higher one, r2/steps, is returned. For the angle, theta = π/4 + 0.05 gives
	// 800 and 801, so it snaps to 801/8 - 100 = 0.125 of a turn, which is π/4. For the radius
	// (window 0.16, 8 steps) the window spans 1.28 steps, so 0.3 gives 801 and 803 and snaps to
	// 0.375.
	int r = (int) ((num / scale + 100 - threshold)*steps);
	int r2 = (int) ((num / scale + 100 + threshold)*steps);
	if(r!=r2) return  (((double)r2/steps - 100)*scale);
	else return  num;
    }


    public void dragTo(MouseEvent me) {
	TooltipManager.stopTimer();
	// The center is taken from the preferred width, matching the square size set by configure.
	int x = me.getX() - size.width/2;
	int y = me.getY() - size.width/2;
	// Distance from the center as a fraction of the outermost ring, capped at 1.
	double radius = Math.min(Math.sqrt(x * x + y * y)/ outerRadius,1);
	// y is negated because screen y grows downward, which matches the counterclockwise angle used
	// for the marker.
	double theta = Math.atan2(-y,x);
	xModel.setValue(snapToGrid(radius,1,0.08,rings - 1));
	yModel.setValue(snapToGrid(theta, 2*Math.PI,0.02,spokes));
    }

    public void mousePressed(MouseEvent e) {
	dragTo(e);
    }

    public void mouseReleased(MouseEvent e) {
	dragTo(e);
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

    public Point getScreenAnchor() {
	anchor = getLocationOnScreen();
	anchor.x += getSize().width * 3 / 4;
	anchor.y += getSize().height + 10;
	return anchor;
    }

}
