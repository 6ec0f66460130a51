/*
 * Passes java.util.Vector to selectByClass as the class to select by, then refreshes the
 * interaction and the current tool. The class is loaded by name once and cached statically. A
 * lookup failure surfaces as NoClassDefFoundError.
 */
package de.telnetec.actions;

import unnamed.Action;
import unnamed.CinderellaPort;
import unnamed.ToolController;

public class SelectNone extends Action {
    public static Class vectorClass;
    public void perform(CinderellaPort view) {
        app.construction.elements.selectByClass(
                (vectorClass == null)
                ? (vectorClass = classForName("java.util.Vector"))
                : vectorClass);
        app.interaction.refresh();
        ((ToolController)app.tools.tool).refresh();
    }

    public static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
