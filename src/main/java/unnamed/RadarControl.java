/*
 * Edits an OscillatorState through a RadarWidget. Its x position is held in one DoubleModel and
 * its y position in another. A change in either model notifies the controller, and getValue builds
 * a new OscillatorState from both current values.
 */
package unnamed;

import java.awt.Color;
import java.util.Observable;
import java.util.Observer;

public class RadarControl extends ControlBase 
 implements Observer {
    public final Log log = Log.getLogger("cinderella.radar");
    private DoubleModel xValue = new DoubleModel("d1",0);
    private DoubleModel yValue = new DoubleModel("d2",0);
    private RadarWidget view = new RadarWidget(xValue,yValue);
    private OscillatorState point = new OscillatorState();
    private static double unset = Double.NaN;

    public RadarControl(int radius,Color col){
	xValue.addObserver(this);
	yValue.addObserver(this);
	view.configure(radius,col);
    }

    public void setValue(Object o, boolean multi) {
	// On a multi-selection only x becomes NaN; y keeps its previous value.
	if(multi)
	    xValue.setValue(unset);
	else {
	    // Setting both coordinates can notify the controller twice, once for each coordinate that
	    // actually changes.
	    xValue.setValue(((OscillatorState)o).getXPos());
	    yValue.setValue(((OscillatorState)o).getYPos());
	}
    }
    
    public Object getValue() {
	return new OscillatorState(xValue.getValue(),yValue.getValue());
    }
    public void update(Observable o, Object arg) {
	log.debug("Radar before update");
	controller.valueChanged(this);
    }
    public FocusTarget getComponent() {
	return view;
    }

}
