package unnamed;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The named menus of a document (App.menus), read from the settings: cinderella.menu.NAME lists
 * the menus of the configuration NAME, cinderella.menu.NAME.MENU the items of one menu, each an
 * action by its spec "Class" or "Class(argument)" (ModeLoader.create), or "-" for a separator.
 * A menu's title is Localizer.translateMenuName(MENU), an item's its action's getLabel; an item
 * performs its action on the view the menu was opened in.
 */
public class Menus {

	public static final Log log = Log.getLogger("cinderella.menus");

	public App app;
	// the configuration loaded; the keys of its menus, and for each the actions and "-" in order
	public String name;
	/**
	 * titles and items run in parallel: element i of items is the action vector of menu i.
	 */
	public Vector titles = new Vector();
	public Vector items = new Vector();

	public Menus(App app) {
		this.app = app;
	}

	/** Reads the named configuration from the settings and makes its actions; specs that name no action are left out. */
	public void load(String name) {
		this.name = name;
		// Cleared first, so loading again replaces the menus instead of adding to them.
		titles.removeAllElements();
		items.removeAllElements();
		// An empty or absent setting gives no menus; names are split at commas, blanks and tabs.
		StringTokenizer menus = new StringTokenizer(setting(name), ", \t");
		while (menus.hasMoreTokens()) {
			String menu = menus.nextToken();
			Vector actions = new Vector();
			StringTokenizer st = new StringTokenizer(setting(name + "." + menu), ", \t");
			while (st.hasMoreTokens()) {
				String spec = st.nextToken();
				try {
					// A separator stays the plain string "-", which lets createMenu tell it apart
					// from an action.
					actions.addElement(spec.equals("-") ? (Object) spec : (Action) ModeLoader.create(spec, app));
				} catch (Exception e) {
					// Only the failing item is dropped; the menu itself is still added, even if it
					// ends up empty.
					log.warn("no action " + spec + ": " + e, null);
				}
			}
			titles.addElement(menu);
			items.addElement(actions);
		}
	}

	private static String setting(String key) {
		return App.getInstance().getProperty("cinderella.menu." + key, "");
	}

	/** Fills the menu bar anew, with the labels of the current locale. */
	public void refresh() {
		// Always removing index 0 until the bar is empty avoids skipping menus as the indices
		// shift.
		while (app.menuBar.getMenuCount() > 0)
			app.menuBar.remove(0);
		for (int i = 0; i < titles.size(); i++)
			app.menuBar.add(createMenu(i, new Menu(Localizer.translateMenuName((String) titles.elementAt(i))), null));
	}

	/** The whole configuration as one popup, a submenu for each menu; its items perform on view. */
	public PopupMenu createPopupMenu(CinderellaPort view) {
		// The popup's title is the configuration name, translated the same way as a menu name.
		PopupMenu popup = new PopupMenu(Localizer.translateMenuName(name));
		for (int i = 0; i < titles.size(); i++)
			popup.add(createMenu(i, new Menu(Localizer.translateMenuName((String) titles.elementAt(i))), view));
		return popup;
	}

	/**
	 * Adds the items of menu i to m. They perform on view, or, where view is null (the menu bar),
	 * on the view that has the focus when the item is chosen.
	 */
	public Menu createMenu(int i, Menu m, final CinderellaPort view) {
		Vector actions = (Vector) items.elementAt(i);
		for (int j = 0; j < actions.size(); j++) {
			if (actions.elementAt(j).equals("-")) {
				m.addSeparator();
				continue;
			}
			final Action action = (Action) actions.elementAt(j);
			MenuItem item = new MenuItem(action.getLabel());
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// The focused view is looked up when the item is chosen, so a menu bar item
					// follows the focus.
					action.perform(view != null ? view : app.view.currentPort());
				}
			});
			m.add(item);
		}
		return m;
	}
}
