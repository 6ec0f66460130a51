/*
 * Event that carries only its source, handed to SliderListener methods.
 */
package unnamed;

import java.util.EventObject;

public class SliderEvent extends EventObject {
    public SliderEvent(Object source) {
        super(source);
    }
}
