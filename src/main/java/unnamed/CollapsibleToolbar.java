/*
 * A flow-laid-out toolbar that a double click folds into a thin striped strip and unfolds again,
 * storing the folded state in settings under id plus ".collapsed". Folding moves the children into
 * hiddenComponents and removes them, and unfolding adds them back. layoutHeight works out the
 * height the flow layout needs at a given width, and heightFor adjusts it for the folded state.
 * setCollapsed compares the heights before and after a change, then either animates the parent
 * ToolbarDialog on a new thread or just repacks it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class CollapsibleToolbar extends BufferedContainer
implements MouseListener, ToolbarTarget
{
	public final static Log log=Log.getLogger("cinderella.toolkit.toolbar");
	private boolean collapsed=false;
	private boolean collapsible=true;
	public Dimension preferredSize;
	public String id;
	public Settings settings;
	private Dimension minimumSize=new Dimension(0,0);

	private boolean layoutPending=false;

	private Component[] hiddenComponents;

	public CollapsibleToolbar(String id, Settings settings)
	{
		// settings and id must be assigned before setCollapsed runs, because it writes the folded
		// state back under the id key.
		this.settings=settings;
		setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
		setBackground(Color.lightGray);
		addMouseListener(this);
		this.id=id;
		setCollapsed(settings.getBoolean(id.concat(".collapsed")));
	}

	public void addSeparator()
	{
		addItem(new SeparatorLine());
	}

	public void addSpacer()
	{
		addItem(new SpacerComponent());
	}

	public void addItem(FocusTarget item)
	{
		if(item!=null)
			super.add((Component) item);

	}

	public void mousePressed(MouseEvent e)
	{}

	public void mouseReleased(MouseEvent e)
	{}

	public void mouseEntered(MouseEvent e)
	{}

	public void mouseExited(MouseEvent e)
	{}

	public void mouseClicked(MouseEvent e)
	{
		if(e.getClickCount()==2 && collapsible)
			setCollapsed(!collapsed);
	}

	public boolean isCollapsed()
	{
		return collapsed;
	}

	public String getId()
	{
		return id;
	}

	public void setCollapsed(boolean value)
	{
		int currentheight=heightFor(getSize().width);
		if(collapsed!=value)
		{
			settings.setBoolean(id.concat(".collapsed"), value);
			collapsed=value;
			if(collapsed)
			{
				// While folded, hiddenComponents keeps the children in order, so layoutHeight can
				// still measure them and unfolding restores that order.
				hiddenComponents=getComponents();
				removeAll();
			}
			else
			{
				for(int i=0;i<hiddenComponents.length;i++)
					add(hiddenComponents[i]);
				hiddenComponents=null;
			}
			final int newheight=heightFor(getSize().width);
			// The parent must be a ToolbarDialog or null; at construction it is null, so restoring
			// a saved state only folds.
			final ToolbarDialog parent=(ToolbarDialog)getParent();

			if(parent!=null)
			{
				if(App.settings().getBoolean("cinderella.animateddialog"))
				{
					Thread t=new Thread(new Runnable()
					{
						private final int startHeight=currentheight;
						private final int endHeight=newheight;
						private final ToolbarDialog dialog=parent;
						private final CollapsibleToolbar toolbar;

						{toolbar=CollapsibleToolbar.this;}

						public void run()
						{
							int step=10;
							int sign=startHeight-endHeight<0?1:-1;
							// Example: start 40, end 7 gives sign -1 and offsets 23 and then 3,
							// before a final pack settles the size.
							for (int i=step;i<Math.abs(startHeight-endHeight);i+=step*2)
							{
								log.debug(new StringBuffer().append("Step ").append(i).toString());
								dialog.moveToolbar(toolbar,i*sign+(startHeight-endHeight));
								dialog.repaint();
								try
								{Thread.sleep(20);}
								catch(InterruptedException ie){}
							}
							dialog.pack();
						}
					});
					t.start();
				} else parent.pack();
			}
		}
	}

	public int heightFor(int maxwidth)
	{
		int th=layoutHeight(maxwidth);
		if(collapsed)
			th=7;

		// Rounds up to a multiple of 4, e.g. the folded 7 becomes 8.
		if(PlatformInfo.isMacOsX)
			th=(th+3)/4*4;
		return th;
	}

	public int getComponentCount()
	{
		return getComponents().length;
	}

	/**
	 * Simulates FlowLayout wrapping. With insets 3, gaps 2, width 50 and three 20x16 items, rows
	 * hold two and one items, giving 18+16+6+4=44.
	 */
	public int layoutHeight(int maxwidth)
	{
		int height=0;
		int maxheight=0;
		int vgap=((FlowLayout)getLayout()).getVgap();
		int hgap=((FlowLayout)getLayout()).getHgap();
		Insets insets=getInsets();
		int pos=insets.left+insets.right+hgap;
		boolean cleanup;

		// Unfolded, the live children are borrowed and released again, so hiddenComponents stays
		// null.
		if(cleanup=(hiddenComponents==null))
			hiddenComponents=getComponents();

		for(int i=0;i<hiddenComponents.length;i++)
		{
			Component component=hiddenComponents[i];
			Dimension size=component.getPreferredSize();

			if(pos+size.width>maxwidth)
			{
				pos=insets.left+insets.right+hgap;
				height+=maxheight+vgap;
				maxheight=0;
			}
			pos+=size.width+hgap;
			maxheight=Math.max(maxheight, size.height);
		}
		// An empty toolbar measures 0.
		if(hiddenComponents.length!=0) height+=maxheight+insets.top+insets.bottom+2*vgap;
		if(cleanup)
			hiddenComponents=null;
		return height;
	}

	public void paintContent(Graphics g)
	{
		Dimension d=getSize();
		if(PlatformInfo.isMacOsX)
			PlatformInfo.drawBackground(g, d.width, d.height);
		else
		{

			Color c=getBackground();

			g.setColor(c);
			g.fillRect(0,0,d.width,d.height);
			g.draw3DRect(0,0,d.width-1,d.height-1,true);
		}
		if (!collapsed)
		{
			paintSuper(g);
		}
		else
		{
			Color c=getBackground();

			// The striped strip is as long as the full layout height; the loops below stagger
			// brighter and darker dots every 4 pixels.
			int th=layoutHeight(d.width);

			// Rahmen
			g.draw3DRect(0,0,th,6,false);
			g.setColor(c.brighter());
			// Zebramuster
			for(int i=1;i<6;i+=2) for(int k=(i+2)%4;k<th;k+=4) g.drawLine(k,i,k,i);
			g.setColor(c.darker());
			for(int i=2;i<6;i+=2) for(int k=(i+2)%4;k<th;k+=4) g.drawLine(k,i,k,i);
		}
	}

	public void update(Graphics g)
	{
		paint(g);
	}

	public Insets getInsets()
	{
		return new Insets(3,3,3,3);
	}

	/**
	 * Stays null until a caller assigns the public field.
	 */
	public Dimension getPreferredSize()
	{
		return preferredSize;
	}

}
