package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
*  Mouse and key handler of the drawing canvas: selects, moves, duplicates and connects elements.
*/
public class DrawingToolHandler implements InputListener
{ 
private CircuitPanel canvas;

public DrawingToolHandler() 
{	super();
}

/**
* Actual state of the tool. Initial state is 0
*/
public int state=0;

public boolean shiftDown=false;

/** If an object is being selected, this is the reference to it. It is finished and released
* when the mouse button is released.
*/
public MovableElement selectedObject=null;

/**
* Handle clicks. Selects elements, creates points of the head of a curve.
*/
private void handleClick(int x, int y, int ox, int oy) 
{ switch (state) 
	{ case 0:
		{ Object o=canvas.objectAt(ox,oy);
		  if ( ( o!=null ) && ( o instanceof SelectableItem ) )
		  { canvas.selectObject((SelectableItem)o);
		  }

		  // A click on a point starts a chain: state 2 makes mouse moves drag the new point and
		  // the next click either snaps it or adds another.
		  if ( ( o!=null ) && ( o instanceof PointElement ) )
		  { state=2;
			canvas.deselectAll();
			PointElement newPoint=new PointElement();
			newPoint.setPosition(x,y);
			canvas.attachPoint((PointElement)o,newPoint);
		  }

		  // A point may also match the earlier tests, so one click can both select and start a
		  // chain; later branches can override state set above.
		  if ( ( o!=null ) && ( o instanceof CanvasElement ) )
		  { if ( ( o instanceof MovableElement ) && ( ((MovableElement)o).hitTest(ox,oy) ) )
			{ state=0;
			  selectedObject=(MovableElement)o;
			  selectedObject.activate();
			}
			else
			{ if (!shiftDown ) canvas.clearSelection();
			  if ( o instanceof ConstructionElement )
			  {
				canvas.addConstruction((ConstructionElement)o);
			  }
			  else
			  { ((CanvasElement)o).select();
			  }
			}
		  }

		  // Clicking empty space clears the selection unless shift is held.
		  if ( ( o==null ) && (!shiftDown) )
		  { canvas.clearSelection();
		  }
		  break;
		}
		
	  case 2:
		{ Object o=canvas.objectAt(x,y);
		  if ( ( o!=null ) && ( o instanceof PointElement ) )
		  { if ( (((PointElement)o).getPort()==null) || ( canvas.lastWire.getPort()==null ) )
			{ state=0;
			  // Only reached when the clicked point has no parent or no drag source exists;
			  // otherwise the click is ignored and state stays 2.
			  canvas.lastWire.end=(PointElement)o;
			  canvas.lastWire.end.attachTo(canvas.lastWire.getPort());
			  canvas.commit();
			  canvas.dirty=true;
			}
		  }
		  else
		  {
			canvas.nodes.addElement(canvas.lastNode);
			// The new point is placed at the grid position and hung on the previous active point,
			// so successive clicks extend the same chain.
			PointElement newPoint=new PointElement();
			newPoint.setPosition(x,y);
			canvas.attachPoint(canvas.lastNode,newPoint);
			canvas.dirty=true;
		  }
		  break;
	  	}
	}
	// Repaint happens for every state, including ones with no case here.
	canvas.repaint();
}
	
/**
* Handle mouse down events :) On one hand select elements, on the other hand push points that should be moved.
*/
private void handlePress(int x, int y, int ox, int oy) 
{ switch (state) 
	{ case 0:
		{ Object o=canvas.objectAt(x,y);
		  // Pressing a duplicable element drags the copy, leaving the original in place.
		  if ( ( o!=null ) && ( o instanceof MovableElement ) )
		  { canvas.activeElement=(MovableElement)o;
			// if the element is duplicable, a duplicate is inserted here and tracked from now on
			if ( canvas.activeElement.isDuplicable() )
			{ MovableElement copy=canvas.activeElement.duplicate();
					canvas.components.addElement(copy);
					canvas.activeElement=copy;
					canvas.refreshSelection();
					canvas.dirty=true;
			}
			state=1;
		  }
		  // Fixed points are never dragged; any other point enters state 3 until release.
		  if ( ( o!=null ) && ( o instanceof PointElement ) && (!(o instanceof FixedPoint) ) )
		  { canvas.lastNode=(PointElement)o;
			state=3;
			canvas.dirty=true;
		  }

		  break;
		}
	}
	canvas.repaint();
} // end handlePress()


/**
* Handle move events. 
*
* Moves a point of a curve that is attached to the mouse cursor
*/
private void handleMove(int x, int y, int ox, int oy) 
{	switch (state) 
	{ case 2: 	canvas.lastNode.setPosition(x,y);
				break;
	}
	canvas.repaint();
} // end handleMove()

/**
* Handle mouse moves with pressed button :)
*/
private void handleDrag(int x, int y, int ox, int oy) 
{ switch (state) 
	{ case 1:
		{ canvas.activeElement.dragTo(x,y);
		  canvas.repaint();
		  break;
		}
	  case 3:
		{ canvas.lastNode.setPosition(x,y);
		  canvas.repaint();
		  break;
	  	}
	}
} // end handleDrag()

/**
* Handle mouse release :)
*/
private void handleRelease(int x, int y, int ox, int oy) 
{ switch (state) 
	{ case 1:
		{ canvas.activeElement=null;
		  state=0;
		  break;
		}
	  case 3:
		{ canvas.lastNode=null;
		  state=0;
		  break;
		}
	  // State 4 is never set in this class; it expects selectedObject to be non-null.
	  case 4:
		{ selectedObject.finishDrag();
		  selectedObject=null;
		  state=0;
		  break;
		}
	  
	}
	canvas.repaint();
} // end handleRelease()

	public int pressX=0;
	public int pressY=0;
	public int currentX=0;
	public int currentY=0;
	public int lastX=0;
	public int lastY=0;
	public int releaseX=0;
	public int releaseY=0;
	public boolean pressed=false;

/**
 * Invoked when a mouse button is pressed on a component and then 
 * dragged.
 * @see InputListener#mouseDragged(MouseEvent)
 */
public void mouseDragged(MouseEvent e) 
{	shiftDown=e.isShiftDown();
	currentX=canvas.toGridX(e.getX());
	currentY=canvas.toGridY(e.getY());
	// Drag work is skipped until the grid position changes, so sub-grid jitter neither starts a
	// press nor moves anything.
	if( ( currentX!=lastX ) || ( currentY!=lastY ) )
	{	if( pressed )
		{	// notify drawing tool that user has dragged mouse, it is taken to be pressed
			// The press is replayed lazily at the first real drag, using the grid press position,
			// so a press released in place stays a click.
			handlePress(pressX,pressY,e.getX(),e.getY());
			pressed=false;
		}
		handleDrag(currentX,currentY,e.getX(),e.getY());
		lastX=currentX;
		lastY=currentY;
	}
}

/**
* Invoked when button is moved on component
* @see InputListener#mouseMoved(MouseEvent)
*/
public void mouseMoved(MouseEvent e) 
{	shiftDown=e.isShiftDown();
	currentX=canvas.toGridX(e.getX());
	currentY=canvas.toGridY(e.getY());
	if( ( currentX!=lastX ) || ( currentY!=lastY ) )
	{	handleMove(currentX,currentY,e.getX(),e.getY());
		lastX=currentX;
		lastY=currentY;
	}
}

/**
* Invoked when a mouse button is pressed on a component.
* Records the press position.
* @see InputListener#mousePressed(MouseEvent)
*/
public void mousePressed(MouseEvent e) 
{ shiftDown=e.isShiftDown();
  pressX=canvas.toGridX(e.getX());
  pressY=canvas.toGridY(e.getY());
  pressed=true;
  lastX=pressX;
  lastY=pressY;
}

/**
* Invoked when the mouse button has been clicked (pressed
* and released) on a component.
* @see InputListener#mouseClicked(MouseEvent)
* Do nothing. Mouse clicks are handled with pressed and released events!
*/
public void mouseClicked(MouseEvent e) 
{
	
}

/**
* Invoked when a mouse button is released on a component.
* @see InputListener#mouseReleased(MouseEvent)
*/
public void mouseReleased(MouseEvent e) 
{ shiftDown=e.isShiftDown();
  releaseX=canvas.toGridX(e.getX());
  releaseY=canvas.toGridY(e.getY());
  // A release on the same grid cell as the press counts as a click, even if the mouse moved inside
  // the cell; a drag that holds an element or point (state 1 or 3) ends in a release all the same.
  if( ( releaseX==pressX ) && ( releaseY==pressY ) && ( state!=1 ) && ( state!=3 ) )
  {	handleClick(releaseX,releaseY,e.getX(),e.getY());
  }
  else
  {	handleRelease(releaseX,releaseY,e.getX(),e.getY());
  }
  lastX=releaseX;
  lastY=releaseY;
  pressed=false;
}

/**
* Invoked when the mouse enters a component.
* @see InputListener#mouseEntered(MouseEvent)
* Do nothing, mouse enter on canvas has no special meaning
*/
public void mouseEntered(MouseEvent e)
{	
}

/**
* Invoked when the mouse exits a component.
* @see InputListener#mouseExited(MouseEvent)
* Do nothing, mouse exit on canvas has no special meaning
*/
public void mouseExited(MouseEvent e) 
{
}

/**
 * Invoked when a key has been typed.
 * nothing
 * @see InputListener#keyTyped(KeyEvent)
 */
public void keyTyped(KeyEvent e) 
{	
}

/**
 * Invoked when a key has been pressed.
 * nothing
 * @see InputListener#keyPressed(KeyEvent)
 */
public void keyPressed(KeyEvent e) 
{

}

/**
 * Invoked when a key has been released.
 * Escape cancels, backspace deletes the selection.
 * @see InputListener#keyReleased(KeyEvent)
 */
public void keyReleased(KeyEvent e) 
{	// Esc cancels actual command
	// Escape and backspace both reset the tool to state 0 after acting on the canvas.
	if ( e.getKeyCode()==KeyEvent.VK_ESCAPE ) 
	{ canvas.cancel();
	  canvas.repaint();
	  state=0;
	}
	if ( e.getKeyCode()==KeyEvent.VK_BACK_SPACE  ) 
	{ canvas.deleteSelected();
	  canvas.repaint();
	  state=0;
	}
} // end keyReleased()

/**
 * Must be called before any event arrives; every handler dereferences the canvas.
 */
public void setCanvas(CircuitPanel canvas2) 
{ canvas=canvas2;
} // end setCanvas()
} // end DrawingToolHandler
