/*
 * Extends SliderView with a minimum, a maximum and tick display.
 */
package unnamed;

public interface IntSliderView extends SliderView {
    public void setMin(int min);
    public void setMax(int max);
    public void setTicksShown(boolean show);
}
