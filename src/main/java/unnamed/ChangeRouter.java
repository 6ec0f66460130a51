/*
 * Listens to one Observable and, on each notification, applies rules of the form "when options a
 * and b hold the given values and one of them is the source, set option then to a value". Every
 * trigger is matched first and fired in a second pass, so all rules test the option values as they
 * were before any rule's write. The source is cast to BoolOption, so only BoolOption sources can
 * be observed.
 */
package unnamed;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class ChangeRouter implements Observer {
  public Vector triggers = new Vector();

  public ChangeRouter(Observable source) {
    source.addObserver(this);
  }

  public void update(Observable source, Object arg) {
    // The first pass only records matches; writing in the same pass could make a later trigger
    // test a value an earlier trigger just set.
    for (int i = 0; i < this.triggers.size(); ++i) {
      ((ChangeRouter.Trigger) this.triggers.elementAt(i))
          .match((BoolOption) source);
    }
    for (int i = 0; i < this.triggers.size(); ++i) {
      ((ChangeRouter.Trigger) this.triggers.elementAt(i)).fire();
    }
  }

  public void addTrigger(BoolOption a, boolean state_a, BoolOption b,
      boolean state_b, BoolOption then, boolean state_then) {
    this.triggers.addElement(new Trigger(a, state_a, b, state_b, then,
        state_then));
  }

  // Sets the last option once all other options hold their expected values
  // and one of them was the one that changed.
  private class Trigger {
    public BoolOption[] sources;
    public boolean[] expected;
    public boolean matched;

    Trigger(BoolOption p1, boolean b1, BoolOption p2, boolean b2,
        BoolOption p3, boolean b3) {
      this.matched = false;
      this.sources = new BoolOption[] { p1, p2, p3 };
      this.expected = new boolean[] { b1, b2, b3 };
    }

    public void match(BoolOption o) {
      boolean matchAll = true;
      boolean inputChanged = false;
      this.matched = false;
      // Stops one short because the last entry is the target, not a condition; the target's
      // current value and identity are ignored.
      for (int i = 0; i < this.sources.length - 1; ++i) {
        matchAll &= this.sources[i].value == this.expected[i];
        inputChanged |= o == this.sources[i];
      }
      if ((matchAll) && (inputChanged))
        this.matched = true;
    }

    public void fire() {
      if (this.matched) {
        // The last option is set to the last expected value; matched is cleared either way.
        this.sources[(this.sources.length - 1)]
            .setValue(this.expected[(this.expected.length - 1)]);
      }
      this.matched = false;
    }
  }
}
