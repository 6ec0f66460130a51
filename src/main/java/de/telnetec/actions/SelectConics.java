/*
 * Selects construction elements by the PGConic class, then refreshes the interaction and the
 * current tool. The class is loaded by name once and cached in a static field. A missing class
 * surfaces as NoClassDefFoundError.
 */
package de.telnetec.actions;

import unnamed.Action;
import unnamed.CinderellaPort;
import unnamed.ToolController;

public class SelectConics extends Action {
    public static Class conicClass;
    public void perform(CinderellaPort view) {
        app.construction.elements.selectByClass(
                (conicClass == null)
                ? ( conicClass = classForName("de.telnetec.geometry.PGConic"))
                : conicClass);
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
