/*
 * A checkbox menu item standing for one value of either an ObservableValue or an IntOption,
 * depending on the constructor. Choosing it sets the model to that value, and the observer
 * callback ticks it only while the model holds that value, so several items for one model behave
 * like radio buttons.
 */
package unnamed;

import java.awt.CheckboxMenuItem;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

public class ValueCheckboxMenuItem extends CheckboxMenuItem 
	implements ItemListener, ActionListener, Observer
{ private ObservableValue model;
  private Object value;
  
  private IntOption intModel;
  private int intValue;

  private Frame frame;

	public void actionPerformed(ActionEvent ae)
	{
		// itemStateChanged ignores its event, so passing null is enough.
		itemStateChanged(null);
	}

	public ValueCheckboxMenuItem(ObservableValue model, Object value)
	{
		super();
		// The label key is the model id followed by the value's text.
		setLabel(Localizer.translate(new StringBuffer().append(model.getId()).append(value).toString()));
		model.addObserver(this);
		addItemListener(this);
		addActionListener(this);
		this.model=model;
		this.value=value;
		
		// Compared by identity, so an equal but distinct value object leaves the item unchecked.
		setState(this.model.value==this.value); 
	} // ValueCheckboxMenuItem()
	
	public ValueCheckboxMenuItem(IntOption model, int value)
	{
		super();
		setLabel(Localizer.translate(model.getKey().concat(Integer.toString(value))));
		model.addObserver(this);
		addItemListener(this);
		addActionListener(this);
		this.intModel=model;
		this.intValue=value;
		
		setState(this.intModel.value==this.intValue); 
	}

	public ValueCheckboxMenuItem(String label, ObservableValue model, Object value,Frame frame) 
	{ super(label);
		model.addObserver(this);
		addItemListener(this);
		addActionListener(this);
		this.model=model;
		this.value=value;
		this.frame=frame;
		setState(this.model.value==this.value);
	} // ValueCheckboxMenuItem()
	
	public void itemStateChanged(ItemEvent e) 
	{ if( frame!=null )
	  { ImageUtil.refreshFrame(frame);
	  }
	  if ( model!=null ) model.setValue(value);
	  if ( intModel!=null ) intModel.setValue(intValue);
	  // Re-ticks an item the user just unchecked, since the model still holds its value.
	  if ( model!=null ) setState(model.value==value);
	  if ( intModel!=null ) setState(intModel.value==intValue);
	} // itemStateChanged()

	public void update(Observable o, Object arg)
	{ if ( model!=null ) setState(model.value==value);
	  if ( intModel!=null ) setState(intModel.value==intValue);
	} // update
} // ValueCheckboxMenuItem
