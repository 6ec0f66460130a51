/*
 * Connects a double slider view, backed by a DoubleModel, to the controller. A multi-selection
 * writes NaN, which the view draws as a track with no thumb. Unlike the integer version, update
 * passes every notification on, including the one for NaN.
 */
package unnamed;

import java.awt.Color;
import java.util.Observable;

public class NumberParam extends SliderControl{
    private DoubleModel model = new DoubleModel("doub",0);
    private DoubleSliderView view = UiConstants.createDoubleSlider(model);
    private Double holder = new Double(0);
    private static double unset = Double.NaN;
    public SliderView getView(){return view;}
    public NumberParam(double min, double max,boolean ticks,Color trackColor,boolean fillNow){
	this(min,max,ticks,trackColor);
	if(fillNow)initialize();
    }
    public NumberParam(double min, double max,boolean ticks,Color trackColor){
	model.addObserver(this);
	view.configure(160,12,trackColor);
	// The model is 0 here, so a minimum above 0 or a maximum below 0 is ignored by the view's
	// bound check.
	view.setMinimum(min);
	view.setMaximum(max);
	view.setTicksShown(ticks);
    }
    public void update(Observable o, Object arg) {
	 controller.valueChanged(this); 
	
    }
    public void setValue(Object value, boolean multSelect){
	if(multSelect)
	    model.setValue(unset);
	else
	    model.setValue(((Double)value).doubleValue());
    }
    public Object getValue(){
	return new Double(model.getValue());
    }

}
