package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

public abstract class BufferedContainer extends Container
{
	private Dimension lastSize=new Dimension(0,0);

	private Image buffer;
	private Graphics bufferGraphics;

	private boolean bufferReady=false;

	public abstract void paintContent(Graphics g);



	public void paint(Graphics g)
	{
		if(PlatformInfo.isMacOsX)
		{
			paintContent(g);
			return;
		}
		Dimension d=getSize();
		
		// The buffer is recreated only when the size changes or no image exists.
		if(!(d.equals(lastSize))||buffer==null)
		{
			createBuffer(d,g);
			lastSize=d;
		}

		paintContent(bufferGraphics);
		g.drawImage(buffer,0,0,this);
	}

	public void paintSuper(Graphics g)
	{
		super.paint(g);
	}

	private void createBuffer(Dimension d, Graphics g)
	{
		buffer=createImage(d.width,d.height);
		// createImage() may return null on some systems
		if(buffer==null)
		{
			// fall back to the graphics object given to paint()
			bufferGraphics=g;
			bufferReady=false;
			return;
		}
		// Only a Graphics created here is disposed; a fallback one belongs to the caller of paint.
		if(bufferGraphics!=null&&bufferReady)bufferGraphics.dispose();
		bufferGraphics=buffer.getGraphics();
		// getGraphics() may return null on some systems
		if(bufferGraphics==null)
		{
			// fall back to the graphics object given to paint()
			bufferGraphics=g;
			bufferReady=false;
		}
		else
		{
			bufferReady=true;
		}
	}


	public void update(Graphics g)
	{
		paint(g);
	}
}
