/*
 * Adds an integer slider bound to an IntOption to a button panel, sizing and coloring it, then
 * setting its range and tick display before placing it.
 */
package unnamed;

import java.awt.Color;

public class SliderSupport {

    public static final Log logger =Log.getLogger("DesignableDialog");

    public static void addSlider(ButtonPanel panel, IntOption option, int min, int max, 
            Color color, boolean ticks){        
        IntSliderView slider=UiConstants.createIntSlider(option);
        slider.configure(100,12,color);
        slider.setMin(min);
        slider.setMax(max);
        slider.setTicksShown(ticks);
        panel.place("*c+N",slider);
    }
}
