/*
 * A slider view with a double range and ticks that can be shown or hidden.
 */
package unnamed;

public interface DoubleSliderView extends SliderView {
    public void setMinimum(double min);
    public void setMaximum(double max);
    public void setTicksShown(boolean show);
}
