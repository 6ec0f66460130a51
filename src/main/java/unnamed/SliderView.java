package unnamed;

import java.awt.Color;

/**
 * Slider widget of a slider control: size and track color, and the fill right of the knob.
 */
public interface SliderView extends FocusTarget {
    public void configure(int width, int height, Color trackColor);
    /**
     * Redraws the fill only; size and colours stay.
     */
    public void refreshFill();
}
