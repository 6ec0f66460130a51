package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.util.Properties;

/**
 * The program's key/value settings. Keys not set here fall back to the system properties; the
 * typed getters return the given default when a key is missing or does not parse.
 */
public class Settings extends Properties {

	public Settings() {
		super(System.getProperties());
	}

	public int getInt(String key, int def) {
		try {
			return Integer.parseInt(getProperty(key).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** 0 when the key is missing. */
	public long getNumber(String key) {
		try {
			return Long.parseLong(getProperty(key).trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public boolean getBoolean(String key, boolean def) {
		String s = getProperty(key);
		if (s == null)
			return def;
		return s.trim().equalsIgnoreCase("true");
	}

	/** A colour given as a number, e.g. 0xff0000 or #ff0000. */
	public Color getColor(String key, Color def) {
		try {
			return Color.decode(getProperty(key).trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** A font in the form of Font.decode, e.g. sansserif-bold-12; the default font when missing. */
	public Font getFont(String key) {
		return Font.decode(getProperty(key));
	}
}
