package unnamed;

import java.util.Vector;

/**
 * Placement of one inspector item: its panel category, layers and position, with the masters it
 * belongs to and, for a control, one PropertyLink per master.
 */
public class EntryInfo {
    /**
     * links stays null unless set; masters starts as an empty vector.
     */
    public Vector links;
    public Vector masters = new Vector();
    public int layer1, layer2, layer3;
    public String category;
    public String position;
}
