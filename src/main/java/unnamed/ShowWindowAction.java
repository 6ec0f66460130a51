/*
 * Shows the application panel in a frame that is built on first use and then reused. Closing the
 * frame only hides it, so the next show brings back the same frame.
 */
package unnamed;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
* An action that shows an application frame.
*
*/

public class ShowWindowAction extends Action
{ public ShowWindowAction()
  { super();
  }

  public ShowWindowAction( App a )
  { super();
    app=a;
  }

  public void perform( CinderellaPort port )
  { show();
  }

  public Frame frame=null;

  /**
  * Show the window associated with this action
  * 
  */
  public void show()
  { if ( frame==null )
    { frame=createFrame();
	}
	if ( frame!=null )
	{ frame.show();
	}
  }

  private Frame createFrame()
  { app.prepare();
    frame=new Frame();
	frame.setIconImage(ImageUtil.loadImage("icon.32.png"));
	frame.setSize(500,500);
	WindowListener l=new WindowAdapter()
	{	public void windowClosing(WindowEvent e)
		{ Frame c=(Frame)e.getSource();
		  c.setVisible(false);
		}
	};
	frame.addWindowListener(l);
	frame.add(app.appPanel);
	frame.addKeyListener(app.appPanel.inputListener);
	return frame;
  }
}
