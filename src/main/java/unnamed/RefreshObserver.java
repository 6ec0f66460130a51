/*
 * On each notification, clears the library's current entry, reruns the panel's pin and level
 * propagation, and clears the wire-end counts.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;

public class RefreshObserver implements Observer {
  public App document;

  public RefreshObserver(App doc) {
    this.document = doc;
  }

  public void update(Observable source, Object param) {
    this.document.library.setCurrent(null);
    this.document.panel.propagateNodes();
    this.document.panel.resetWires();
  }
}
