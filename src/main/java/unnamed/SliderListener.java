package unnamed;

/**
 * Told when the knob of a slider widget is pressed, dragged and released.
 */
public interface SliderListener {
    /**
     * Each call gets a SliderEvent whose source is the slider.
     */
    public void sliderPressed(SliderEvent e);
    public void sliderReleasing(SliderEvent e);
    public void sliderReleased(SliderEvent e);
}
