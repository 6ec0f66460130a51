package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.applet.Applet;
import java.io.File;
import java.io.InputStream;
import java.util.Properties;

/**
 * The program's key/value settings: those of the settings file (resource settings.properties);
 * keys not set there fall back to the system properties. The typed getters return the given
 * default when a key is missing or does not parse.
 */
public class Settings extends Properties {

	// the program runs inside a page, and has no windows of its own
	public static boolean embedded = false;
	public static boolean headless = false;

	public Settings() {
		// The system properties are the defaults: getProperty falls back to them for keys the file
		// does not set.
		super(System.getProperties());
		try {
			InputStream in = Settings.class.getResourceAsStream("/settings.properties");
			load(in);
			in.close();
		} catch (Exception e) {
			System.err.println("no settings file: " + e);
		}
	}

	/** An applet's code base is the directory the program is installed in. */
	public void register(Applet applet) {
		setProperty("installDir", applet.getCodeBase().toString());
	}

	public void setString(String key, String value) {
		setProperty(key, value);
	}

	public int getInt(String key, int def) {
		try {
			// A missing key gives null, and the trim throws, so the default is returned. The same
			// happens for a non-number.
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

	/** false when the key is missing. */
	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public void setBoolean(String key, boolean value) {
		setProperty(key, String.valueOf(value));
	}

	public boolean getBoolean(String key, boolean def) {
		String s = getProperty(key);
		if (s == null)
			return def;
		// Anything but "true" (any case, spaces trimmed) is false.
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

	/** The recent files as saved here (RecentFiles.save), at most max of them. */
	public RecentFiles loadRecentFiles(int max) {
		RecentFiles r = new RecentFiles(max);
		// Slots recentfile.0 to max-1 are read. An empty slot is skipped, so later files move up.
		for (int i = 0; i < max; i++) {
			String path = getProperty("recentfile." + i);
			if (path != null)
				r.files.addElement(new File(path));
		}
		return r;
	}

	/** The directory the program is installed in (setting installDir), or null. */
	public String getInstallDir() {
		return getProperty("installDir");
	}
}
