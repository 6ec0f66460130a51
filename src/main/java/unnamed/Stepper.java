/*
 * Shows a pair of "+" and "-" buttons. A click does not change the IntOption itself; it asks the
 * controller to step the value, bounded by upper or lower. setValue and getValue only store and
 * read the option, with Integer.MAX_VALUE standing for a multi-selection.
 */
package unnamed;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class Stepper extends ControlBase implements ActionListener{
    private IntOption model = new IntOption("int",0);
    private WidgetPanel panel;
    private static int unset = Integer.MAX_VALUE;
    public int upper=0;
    public int lower=0;
    public Stepper(String name,int min,int max){
	model =new IntOption(name,0);
	panel=UiConstants.createPanel();
	panel.setLayout(new GridLayout(1,2));
	ButtonLike up = UiConstants.createButton("+");
	ButtonLike down = UiConstants.createButton("-");
	panel.addControl(up);panel.addControl(down);
	up.addActionListener(this);
	down.addActionListener(this);
	// The bounds are only stored here and are passed along with each step request.
	lower = min;
	upper = max;
    }
    public  FocusTarget getComponent(){return panel;}
    public void actionPerformed(ActionEvent e){
	// Relies on each button reporting its label as its action command; any other command does
	// nothing.
	if(e.getActionCommand().equals("+"))
	    controller.incrementWithMax(this,upper);
	if(e.getActionCommand().equals("-"))
	    controller.decrementWithMin(this,lower);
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
