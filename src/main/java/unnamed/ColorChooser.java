package unnamed;

import java.awt.Color;
import java.util.Observable;
import java.util.Observer;

/**
 * Dialog with red, green and blue sliders that edits the color of its target ColorButton, and so
 * the palette entry behind it.
 */
public class ColorChooser extends Dialog implements Observer {
    public IntOption red = new IntOption("red", 0);
    public IntOption green = new IntOption("green", 0);
    public IntOption blue = new IntOption("blue", 0);
    public ColorButton target;

    public ColorChooser() {
        // Owned by the application frame.
        super(ImageUtil.getFrame());
        setTitle(Localizer.translate("colorChooser"));
        setLayout(new FormLayout());
        place("cn", slider(red));
        place("cn", slider(green));
        place("cn", slider(blue));
        red.addObserver(this);
        green.addObserver(this);
        blue.addObserver(this);
        addWindowListener(WindowHandler.getInstance());
    }

    public static ColorChooser create() {
        return new ColorChooser();
    }

    private IntSliderWidget slider(IntOption option) {
        IntSliderWidget s = new IntSliderWidget(option);
        s.configure(160, 12, Color.gray);
        // 0 to 255, the range of a Color component.
        s.setMax(255);
        s.refreshFill();
        return s;
    }

    public void open() {
        pack();
        setVisible(true);
    }

    /**
     * The sliders take the target's color; while they are set, target is null so that the
     * color is not written back.
     */
    public void setTarget(ColorButton b) {
        target = null;
        Color c = b.getColor();
        red.setValue(c.getRed());
        green.setValue(c.getGreen());
        blue.setValue(c.getBlue());
        // Set last, so only later slider moves write to the target.
        target = b;
    }

    /**
     * Called for any of the three options; all three values are read every time.
     */
    public void update(Observable o, Object arg) {
        if (target != null)
            target.setColor(new Color(red.value, green.value, blue.value));
    }
}
