package unnamed;

import java.awt.CheckboxMenuItem;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

/** 
 * a Checkboxmenuitem bound to a boolean option.
 * Checking or unchecking this item sets its option to the new state.
 *
 */
public class BooleanCheckboxMenuItem extends CheckboxMenuItem implements ItemListener, Observer
{
	/**
	 * our Setting object 
	 */
	private BoolOption setting;
	
public BooleanCheckboxMenuItem(BoolOption s)
{
	super();
	addItemListener(this);
	setState(s.value);
	// The initial state is set before the field; the item is never added as observer here, so
	// update runs only if registered elsewhere.
	this.setting=s;
	setLabel(Localizer.translate(setting.getKey()));
}

public void itemStateChanged(ItemEvent e) 
{ 
	// SELECTED maps to true, DESELECTED to false.
	setting.setValue((e.getStateChange()==ItemEvent.SELECTED));	
}

public void update(Observable o, Object arg)
{
	setState(setting.value);
}

} // BooleanCheckboxMenuItem
