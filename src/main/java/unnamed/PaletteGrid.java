/*
 * Shows a 2 by 11 grid of ColorButtons for slots 0 to 21 of a ColorTable, all sharing one
 * IntOption, so the option holds the selected slot. Changes are passed to the controller except
 * Integer.MAX_VALUE, which marks a multi-selection.
 */
package unnamed;

import java.awt.GridLayout;
import java.util.Observable;
import java.util.Observer;

public class PaletteGrid extends ControlBase implements Observer{
    private IntOption model = new IntOption("int",0);
    private WidgetPanel panel;
    private static int unset = Integer.MAX_VALUE;
    public PaletteGrid(ColorTable palette){
	model.addObserver(this);
	panel = UiConstants.createPanel();
	panel.setLayout(new GridLayout(2,11));
	// 22 buttons exactly fill the 2 by 11 grid, filled row by row.
	for(int i=0; i<22; i++){
	    ColorButton b = UiConstants.createColorButton(palette,i,model);
	    panel.addControl(b);
	}
    }
    public FocusTarget getComponent(){return panel;}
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
