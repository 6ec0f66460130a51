package unnamed;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * Takes all mouse and key events of a view; a component adds it as each kind of listener.
 */
public interface InputListener extends MouseListener, MouseMotionListener, KeyListener {
}
