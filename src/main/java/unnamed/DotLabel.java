/*
 * Draws a label row with a filled, outlined dot before the text, sized from the element's
 * appearance. update must run before draw, because it fills the dot geometry that draw offsets by
 * the origin.
 */
package unnamed;

import de.telnetec.geometry.PGFlat;
import de.telnetec.ports.Appearance;
import de.telnetec.ports.TextPort;

import java.awt.Color;
import java.awt.Graphics;

public class DotLabel extends LabelElement {

    public int dotSize;
    public int dotX;
    public int dotY;

    public void update() {
        super.update();
        PGFlat mdl = (PGFlat) element;
        dotSize = mdl.appearance.size;
        // Caps the radius at 5 and then doubles it into a diameter: an appearance size of 8 gives
        // radius 5, so dotX is labelOffsetX minus 5 and dotSize is 10.
        dotSize = dotSize > 5 ? 5 : dotSize;
        dotX = labelOffsetX - dotSize;
        // Lifts the dot above the text baseline by half the font ascent, so it lines up with the
        // text's middle.
        dotY = rowY - dotSize - TextPort.ascent / 2;
        dotSize *= 2;
    }

    public Color getTextColor() {
        Appearance ts = getAppearance();
        return element.getVisibleColor(((CinderellaPort) port).lineSettings, ts);
    }

    public void draw(Graphics g) {
        super.draw(g);
        g.setColor(getMainColor());
        g.fillOval(dotX + originX, dotY + originY, dotSize, dotSize);
        g.setColor(getBorderColor());
        g.drawOval(dotX + originX, dotY + originY, dotSize, dotSize);
    }
}
