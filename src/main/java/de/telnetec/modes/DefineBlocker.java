/*
 * Toggles the influence of the first element on each other element in the selection, extending
 * DefineInfluence. An element already influenced by first is released: its influencer is cleared,
 * it leaves the blockers list, and any behavior is re-enabled. Any other element is attached to
 * first, added to its blockers and updated by it.
 */
package de.telnetec.modes;

import de.telnetec.geometry.PGElement;

import java.util.Vector;

import unnamed.ToolPreview;

public class DefineBlocker
        extends DefineInfluence
        implements ToolPreview {
    public void tryToDefine() {
        Vector vector = this.app.construction.selection.getSelected();
        // toggle the influence of the first element on every other selected element
        for (int i = 0; i < vector.size(); i++) {
            PGElement element = (PGElement) vector.elementAt(i);
            if (element == super.first) continue;
            // A second pass over the same selection undoes the first, since every element attached
            // here is released next time.
            if (element.influencer == super.first) {
                element.influencer = null;
                super.first.blockers.removeElement(element);
                if (element.behavior != null) element.behavior.setEnabled(true);
                continue;
            }
            element.influencer = super.first;
            super.first.blockers.addElement(element);
            super.first.updateElement(element);
        }

        this.app.viewManager.refresh();
    }


}
