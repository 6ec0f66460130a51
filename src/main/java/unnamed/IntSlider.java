/*
 * Connects an integer slider view, backed by an IntOption, to the controller. Each change to the
 * option is reported, except Integer.MAX_VALUE, which marks a multi-selection.
 */
package unnamed;

import java.awt.Color;
import java.util.Observable;

public class IntSlider extends SliderControl{
    private IntOption model = new IntOption("int",0);
    private IntSliderView view = UiConstants.createIntSlider(model);
    private MutableInt holder = new MutableInt();
    private Integer zero = new Integer(0);
    private static int noValue = Integer.MAX_VALUE;
    public SliderView getView(){return view;}
    public IntSlider(int min, int max,boolean ticks,Color trackColor,boolean noRand){
	this(min,max,ticks,trackColor);
	// initialize makes the view compute its fill color; without it, no fill is drawn to the right
	// of the thumb.
	if(noRand)initialize();
    }
    public IntSlider(int min, int max,boolean ticks,Color trackColor){
	model.addObserver(this);
	view.configure(160,12,trackColor);
	// The option is 0 at this point and the view accepts a min only if it is ≤ the value and a max
	// only if it is ≥ it. So min 5 would be ignored, leaving the lower bound at 0.
	view.setMin(min);
	view.setMax(max);
	view.setTicksShown(ticks);
    }
    public void update(Observable o, Object arg) {
	if (((IntOption)o).getValue()==noValue)return;
	controller.valueChanged(this);
	
    }
    public void setValue(Object value, boolean multi){
	if(multi)
	    model.setValue(noValue);
	else
	    model.setValue(((Integer)value).intValue());
    }
    public Object getValue(){return new Integer(model.getValue());
	
    }

}
