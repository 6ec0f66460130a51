/*
 * Serves as the base for slider-backed controls. The slider view doubles as the focusable
 * component, and by default each model notification is passed to the controller.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

public abstract class SliderControl extends ControlBase
 implements Observer {
    public abstract void setValue(Object o, boolean multi);
    public abstract SliderView getView();
    public abstract Object getValue();
    public void update(Observable o, Object arg) {
	controller.valueChanged(this);
    }
    public FocusTarget getComponent() {
	return getView();
    }
    /**
     * Makes the view compute its fill color and returns this, so it can follow a constructor call
     * in a chain.
     */
    public SliderControl initialize(){getView().refreshFill();return this;}
}
