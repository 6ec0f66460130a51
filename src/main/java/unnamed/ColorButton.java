/*
 * Draws a selection button whose face is one slot of a ColorTable and takes part in an IntOption
 * group like other selection buttons. A double click opens a color chooser that all ColorButtons
 * share and points it at the clicked button. While the chooser is open, a single click on another
 * ColorButton points it at that button instead.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

public class ColorButton extends SelectionButton
 implements ButtonLike,ActionListener{
    /**
     * Static, so one chooser serves every ColorButton; it is created on the first double click and
     * then reused.
     */
    public static ColorChooser sharedChooser;
    public ColorTable palette;
  
    public Color getColor() {
	return palette.getColor(index);
    }
    public void setColor(Color c) {
	palette.setColor(index,c);
	// The normal and pressed faces both get the slot color, so only the bevel drawn in paint shows
	// that the button is selected.
	pressedColor=palette.getColor(index);
	normalColor=palette.getColor(index);
	label=null;
	repaint();
    }

    public ColorButton(ColorTable p,int num,IntOption option,int x,int y) {
	// An integer scale setting, which falls back to the image-button scale and then to 1. At scale
	// 2 the default 11x12 button becomes 22x24.
	double scale = App.getInstance().getInt("cinderella.colorbutton.scale",App.getInstance().getInt("cinderella.imagebutton.scale",1));
	size.width = (int)(x*scale);
	size.height = (int)(y*scale);
	palette=p;
	this.addActionListener(this);
	this.option = option;
	index = num;
	this.option.addObserver(this);
	// Starts selected only when the option already holds this button's index.
	setSelected(this.option.value==index);
	setColor(palette.getColor(num));
    }
    
    public ColorButton(ColorTable p,int num,IntOption option) {
	this(p,num,option,11,12);
    }
    
    // a double click opens the shared chooser; any click retargets an open one
    public void mouseClicked(MouseEvent me) {
	if(me.getClickCount()==2){
	    if(sharedChooser==null)
		sharedChooser=ColorChooser.create();
	    sharedChooser.open();
	    sharedChooser.setTarget(this);
	}
	else if(sharedChooser!=null)
	    sharedChooser.setTarget(this);
	super.mouseClicked(me);
    }
    public void paint( Graphics g )
    {    
	int width=size.width;
	int height=size.height;
	if(selected || pressed)
	    g.setColor(pressedColor);
	else 
	    g.setColor(normalColor);
	
	g.fillRect(0, 0, width, height);
	g.setColor(Color.gray);
	g.drawRect(0, 0,width-1, height-1);
	
	g.setColor(Color.lightGray);
	if(selected || pressed)
	{
	    // A sunken outer bevel inside a raised inner one marks the selected or pressed state.
	    g.draw3DRect(0, 0, width-1,height-1, false);
	    g.draw3DRect(1, 1, width-3,height-3, true);
	}
	if (focused)
	{
	    g.setColor(Color.white);
	    g.drawRect(2, 2,size.width-5, size.height-5 );
	}
    }
    
  
   


}
