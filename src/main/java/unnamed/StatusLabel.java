package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Observable;
import java.util.Observer;

/**
 * A component that displays one string
 *
 * This component is an uneditable, observable label.
 *
 * 
 */
public class StatusLabel extends Component implements Observer
{
	/**
	 * The value observed by this label
	 */
	private ObservableValue source;
	
	/**
	 * The preferredSize of the StatusLabel
	 */
	public Dimension preferredSize=new Dimension(100,10);

	/**
	 * Construct a new label
	 *
	 */
	public StatusLabel (ObservableValue model)
	{
		source=model;
		// An empty string replaces null so paint and getPreferredSize can cast and measure it.
		if (source.value == null) source.value="";
		source.addObserver(this);
	}



	/**
	* Paint the background and the string
	*/
	public void paint(Graphics g)
	{
		Dimension size=getSize();
		int h=size.height;
		int w=size.width;

		g.setFont(UiConstants.font);


		if(PlatformInfo.isMacOsX)
		{
			PlatformInfo.drawBackground(g, w, h);
		}
		else
		{
			g.setColor(Color.lightGray);
			g.fill3DRect(0,0,w,h,true);
			g.setColor(Color.white);
			g.draw3DRect(3,3,w-7,h-7,true);

		}
		g.setColor(Color.black);


		// draw the string
		g.drawString((String)source.value,11,preferredSize.height-UiConstants.descent-4);
	}


	/**
	* Update is the same as paint
	*/
	public void update(Graphics g)
	{
		paint(g);
	}


	/**
	* Get the height preferred by the font
	*/
	public Dimension getPreferredSize()
	{
		// the text starts 11 pixels in (paint), with as much room after it
		preferredSize.width=UiConstants.fontMetrics.stringWidth((String)source.value)+22;
		// Example: ascent 12 and descent 3 give a height of 25.
		preferredSize.height=UiConstants.ascent+UiConstants.descent+10;
		return preferredSize;
	}

	/**
	* The observable changed. Repaint the component
	*/
	public void update(Observable o, Object arg) {
		repaint();	
	}
}
