package unnamed;

import java.awt.Color;

/**
 * The palette of element colours, indexed by an element's colour layer. An intensity from 0 to 9
 * fades a colour towards the background, 9 being the full colour.
 */
public class ColorTable {
	public Color background = Color.white;

	public Color[] colors = { Color.white, Color.black, Color.red, Color.blue,
			new Color(0, 160, 0), Color.yellow, Color.cyan, Color.magenta, Color.orange,
			Color.pink, Color.gray, Color.darkGray, Color.lightGray, new Color(128, 0, 0),
			new Color(0, 0, 128), new Color(0, 96, 0), new Color(128, 128, 0),
			new Color(160, 200, 255), new Color(180, 255, 180), new Color(255, 180, 180),
			new Color(128, 0, 128), new Color(128, 64, 0) };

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
		return fade(colors[layer].darker(), intensity);
	}

	/** Points with a mass are drawn a shade brighter than free ones. */
	public Color massColor(int layer, int intensity) {
		return fade(colors[layer].brighter(), intensity);
	}

	private Color fade(Color c, int intensity) {
		return ColorUtil.blend(c, background, intensity / 9.0);
	}
}
