package unnamed;

import java.io.File;
import java.util.Vector;

/**
 * The files loaded or saved last, newest first, kept in the settings under recentfile.0,
 * recentfile.1, ...
 */
public class RecentFiles {

	public int max;
	public Vector files = new Vector();

	public RecentFiles(int max) {
		this.max = max;
	}

	/** Puts f first; a file already in the list moves up, the oldest beyond max drops out. */
	public void addFile(File f) {
		// Compared by absolute path, so two File objects for the same path count as one. Going
		// backwards keeps indices valid while removing.
		for (int i = files.size() - 1; i >= 0; i--)
			if (((File) files.elementAt(i)).getAbsolutePath().equals(f.getAbsolutePath()))
				files.removeElementAt(i);
		files.insertElementAt(f, 0);
		if (files.size() > max)
			files.setSize(max);
	}

	public void save(Settings settings) {
		// Slots from files.size() up to max are removed, so stale entries are not read back.
		for (int i = 0; i < max; i++) {
			if (i < files.size())
				settings.put("recentfile." + i, ((File) files.elementAt(i)).getAbsolutePath());
			else
				settings.remove("recentfile." + i);
		}
	}
}
