package unnamed;

import static org.junit.Assert.assertEquals;

import de.telnetec.ports.ArrowType;

import org.junit.Test;

public class BehaviorRegistryTest {

	private static Inspectable master() {
		return new Inspectable() {
			public void save(BehaviorRegistry store) {
			}

			public void restore(BehaviorRegistry store) {
			}
		};
	}

	/**
	 * Two inspected objects with different values leave the control without a value; a click on
	 * one of its buttons writes the choice into both objects by their setType and runs the callback.
	 */
	@Test
	public void controlEditGoesToEveryLinkedProperty() {
		App.noGui = true;
		BehaviorRegistry inspector = new BehaviorRegistry();
		ArrowType a = new ArrowType(0, 1, 50, 8), b = new ArrowType(0, 2, 50, 8);
		final int[] runs = { 0 };
		UpdateCallback redraw = new UpdateCallback() {
			public void run() {
				runs[0]++;
			}
		};
		ButtonRow row = new ButtonRow("arrowType", 4);
		inspector.addController(master(), row, a, "Type", redraw, "PGSegment");
		assertEquals(new Integer(1), row.getValue());
		inspector.addController(master(), row, b, "Type", redraw, "PGSegment");
		assertEquals(new Integer(Integer.MAX_VALUE), row.getValue());

		runs[0] = 0;
		SelectionButton third = (SelectionButton) ((WidgetPanel) row.getComponent()).getComponent(3);
		third.mouseClicked(null);
		assertEquals(3, a.type);
		assertEquals(3, b.type);
		assertEquals(2, runs[0]);
	}
}
