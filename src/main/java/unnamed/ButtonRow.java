/*
 * Shows a row of selection buttons that all share one IntOption, so choosing button i sets the
 * option to i. Each change to the option is passed on to the controller. The one exception is
 * Integer.MAX_VALUE, which setValue writes when several items are selected at once.
 */
package unnamed;

import java.awt.GridLayout;
import java.util.Observable;
import java.util.Observer;

public class ButtonRow extends ControlBase implements Observer{
    private IntOption model = new IntOption("int",0);
    private WidgetPanel panel;
    /**
     * A marker for a mixed multi-selection: update ignores it, and getValue returns it as it
     * stands.
     */
    private static int unset = Integer.MAX_VALUE;
    public ButtonRow(String label,int number){
	model =new IntOption(label,0);
	model.addObserver(this);
	panel=UiConstants.createPanel();
	// One row with a column per button, so a number of 4 lays out indexes 0 to 3 from left to
	// right.
	panel.setLayout(new GridLayout(1,number));
	for(int i=0;i<number ;i++){
	    SelectionButton b = UiConstants.createSelectionButton(model,i);
	    panel.addControl(b);
	}
    }
    public  FocusTarget getComponent(){return panel;}
    public void update(Observable o, Object arg) {
	if (((IntOption)o).getValue()==unset)return;
	controller.valueChanged(this); 
	
    }
    public void setValue(Object value, boolean multSelect){
	if(!multSelect)
	    model.setValue(((Integer)value).intValue());
	else
	    model.setValue(unset);
    }
    public Object getValue(){
	return new Integer(model.getValue());
    }

}
