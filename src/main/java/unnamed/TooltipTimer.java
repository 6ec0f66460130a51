/*
 * Polls every 300 ms and fires the tooltip show or hide once its armed deadline has passed, so
 * timing is only as precise as that interval. armShow sets a deadline displayTime ms ahead and
 * cancels any pending hide; armHide scales displayTime by its factor.
 */
package unnamed;

/**
 * utility class for tooltip timing of showing and hiding
 * 
 */
public class TooltipTimer extends Thread {
	public volatile boolean showArmed = false;

	public volatile boolean hideArmed = false;

	public volatile long showDeadline;

	public volatile long hideDeadline;

	public long displayTime = App.getInstance().getNumber("cinderella.tooltip.time");

	public void run() {
		while (true) {
			try {
				Thread.sleep(300);
			}
			catch (InterruptedException e) {
				return;
			}
			if (showArmed) {
				// A displayTime of zero disables showing.
				if (System.currentTimeMillis() > showDeadline && displayTime != 0) {
					TooltipManager.showWindow();
					showArmed = false;
				}
			}
			if (hideArmed) {
				if (System.currentTimeMillis() > hideDeadline) {
					TooltipManager.hideWindow();
					hideArmed = false;
				}
			}
		}
	}

	public void armShow() {
		showDeadline = System.currentTimeMillis() + displayTime;
		showArmed = true;
		hideArmed = false;
	}

	public void cancelShow() {
		showArmed = false;
	}

	public void armHide(double factor) {
		hideDeadline = System.currentTimeMillis() + (long) (displayTime * factor);
		hideArmed = true;
	}

}
