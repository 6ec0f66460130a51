package unnamed;

import java.awt.Color;

/**
 * The palette of element colours, indexed by an element's colour layer. An intensity from 0 to 9
 * fades a colour towards the background, 9 being the full colour. A view's palette also gives
 * its background, foreground, grey shades and highlight.
 */
public class ColorTable {
	/**
	 * Shade and getVisibilityColor mix towards this, so at intensity 0 any element drawn in this
	 * table is the background colour.
	 */
	public Color background = Color.white;
	public Color foreground = Color.black;
	/** the halo of selected elements */
	public Color highlight = new Color(255, 200, 0);

	/**
	 * Indexed by layer, 0 to 22; every lookup here throws ArrayIndexOutOfBoundsException for an
	 * index outside that range.
	 */
	public Color[] colors = { Color.white, Color.black, Color.red, Color.blue,
			new Color(0, 160, 0), Color.yellow, Color.cyan, Color.magenta, Color.orange,
			Color.pink, Color.gray, Color.darkGray, Color.lightGray, new Color(128, 0, 0),
			new Color(0, 0, 128), new Color(0, 96, 0), new Color(128, 128, 0),
			new Color(160, 200, 255), new Color(180, 255, 180), new Color(255, 180, 180),
			new Color(128, 0, 128), new Color(128, 64, 0),
			// 22: the previews of the construction tools (ArcConstruction, DefineCompass)
			new Color(120, 120, 200) };

	public Color getColor(int index) {
		return colors[index];
	}

	public void setColor(int index, Color c) {
		colors[index] = c;
	}

	public Color getColor(int layer, int intensity) {
		return fade(colors[layer], intensity);
	}

	public Color freeColor(int layer, int intensity) {
		return getColor(layer, intensity);
	}

	/** Points that depend on others are drawn a shade darker than free ones. */
	public Color boundColor(int layer, int intensity) {
		// Darkened before fading, so at intensity 0 this still equals the background.
		return fade(colors[layer].darker(), intensity);
	}

	/** Points with a mass are drawn a shade brighter than free ones. */
	public Color massColor(int layer, int intensity) {
		return fade(colors[layer].brighter(), intensity);
	}

	private Color fade(Color c, int intensity) {
		// Intensity 9 gives the colour, 0 the background. Red at intensity 3 on white mixes one
		// third red with two thirds white: (255, 170, 170).
		return ColorUtil.blend(c, background, intensity / 9.0);
	}

	public Color getBackground() {
		return background;
	}

	public Color foreground() {
		return foreground;
	}

	/** Grey n twentieths of the way from the background to the foreground. */
	public Color shade(int n) {
		// n = 0 gives the background, 20 the foreground. Black on white at n = 10 gives (127, 127,
		// 127).
		return ColorUtil.blend(foreground, background, n / 20.0);
	}

	/** The outline of something drawn in palette colour index. */
	public Color outline(int index) {
		return colors[index].darker();
	}

	/** The edge of a tool's preview (ArcHint, DefineSequence). */
	public Color getOutline() {
		return foreground;
	}

	/** The face of a button that is up: the layer colour lightened. */
	public Color getRaisedColor(int layer, int intensity) {
		// Halfway between the faded layer colour and the background.
		return ColorUtil.blend(getColor(layer, intensity), background);
	}

	/** The face of a button that is down: the layer colour darkened. */
	public Color getPressedColor(int layer, int intensity) {
		// Three quarters faded layer colour, one quarter foreground.
		return ColorUtil.blend(getColor(layer, intensity), foreground, 0.75);
	}

	// the text view's rows

	public Color getTextColor() {
		return foreground;
	}

	/** The text of a selected row: the highlight, darkened to be read on a light background. */
	public Color getSelectedTextColor() {
		return highlight.darker();
	}

	/** The outline of an element of visibility (intensity) v, faded like the element. */
	public Color getVisibilityColor(int v) {
		// v = 9 gives the foreground, 0 the background.
		return ColorUtil.blend(foreground, background, v / 9.0);
	}
}
