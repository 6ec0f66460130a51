package unnamed;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;

/**
 * Fonts shared by the inspector and the views; load sets them.
 */
public class PreferenceStore {
    public Font labelFont;
    // transformation icons: labels and captions
    public Font smallFont = new Font("SansSerif", Font.PLAIN, 9);
    public Font boldFont = new Font("SansSerif", Font.BOLD, 10);

    /** element labels in the views, with their measures */
    public Font font;
    public Font defaultFont;
    public FontMetrics metrics;
    public int ascent, descent;
    /** element labels in a print */
    public Font printFont;

    public void load() {
        labelFont = new Font("SansSerif", Font.PLAIN, 11);
        // font must be set before the metrics, ascent and descent are taken from it.
        font = App.getInstance().getFont("label.font");
        defaultFont = new Font("SansSerif", Font.PLAIN, 12);
        metrics = Toolkit.getDefaultToolkit().getFontMetrics(font);
        ascent = metrics.getAscent();
        descent = metrics.getDescent();
        // A print shares the label font object of the views.
        printFont = font;
    }
}
