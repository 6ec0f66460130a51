/*
 * Keeps one PointTransform child for each point list in the model, then syncs every child.
 */
package unnamed;

import java.util.Vector;

public class ChildGroup extends ElementGroup {

    public Scribble model;

    public void syncChildren() {
        // New children are only appended, starting at the current child count, so existing
        // children keep their point lists; surplus children are never removed.
        for (int i = children.size(); i < model.pointLists.size(); i++) {
            PointTransform ma = new PointTransform();
            ma.setTarget(action);
            ma.setSource(source);
            ma.points = (Vector) (model.pointLists.elementAt(i));
            children.addElement(ma);
        }
        // Runs after the append loop so newly created children are synced in the same call.
        for (int i = 0; i < children.size(); i++) {
            ((GeometryElement) children.elementAt(i)).syncChildren();
        }
    }
}
