/*
 * Places components in rows at their preferred sizes, GAP pixels apart and GAP from the insets.
 * positions maps each component to its position string: addLayoutComponent fills it and endsRow
 * reads it, so sizing and laying out break rows at the same components. Both walk the components
 * in container order, and the minimum size equals the preferred one.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.util.Hashtable;

/**
 * Lays the components out in rows, left to right in the order they were added. The position
 * string given with a component ends its row when it holds an 'n' or 'N', as in "cn".
 */
public class FormLayout implements LayoutManager {
    public static final int GAP = 4;
    public Hashtable positions = new Hashtable();

    public void addLayoutComponent(String pos, Component c) {
        // Hashtable takes no null values, so a missing position is stored as an empty string,
        // which ends no row.
        positions.put(c, pos == null ? "" : pos);
    }

    public void removeLayoutComponent(Component c) {
        positions.remove(c);
    }

    public boolean endsRow(Component c) {
        String pos = (String) positions.get(c);
        return pos != null && (pos.indexOf('n') >= 0 || pos.indexOf('N') >= 0);
    }

    public Dimension preferredLayoutSize(Container parent) {
        Insets in = parent.getInsets();
        int width = 0, height = 0, rowWidth = 0, rowHeight = 0;
        int n = parent.getComponentCount();
        for (int i = 0; i < n; i++) {
            Component c = parent.getComponent(i);
            Dimension d = c.getPreferredSize();
            rowWidth += d.width + GAP;
            rowHeight = Math.max(rowHeight, d.height);
            // The last component closes its row even without an 'n'.
            if (endsRow(c) || i == n - 1) {
                width = Math.max(width, rowWidth);
                height += rowHeight + GAP;
                rowWidth = rowHeight = 0;
            }
        }
        // Two components of 50x20 and 30x10 in one row give rowWidth 88 and height 24, so 92 by 28
        // plus the insets.
        return new Dimension(width + GAP + in.left + in.right, height + GAP + in.top + in.bottom);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        Insets in = parent.getInsets();
        int x = in.left + GAP, y = in.top + GAP, rowHeight = 0;
        int n = parent.getComponentCount();
        for (int i = 0; i < n; i++) {
            Component c = parent.getComponent(i);
            Dimension d = c.getPreferredSize();
            // Each component keeps its preferred size; nothing is stretched to fill the parent.
            c.setBounds(x, y, d.width, d.height);
            x += d.width + GAP;
            rowHeight = Math.max(rowHeight, d.height);
            if (endsRow(c)) {
                x = in.left + GAP;
                y += rowHeight + GAP;
                rowHeight = 0;
            }
        }
    }
}
