package unnamed;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

/**
 * Tool tip management to show a tool tip text on a window which disappears after some timeout.
 * 
 */
public class TooltipManager {
	/**
	 * timer that shows and hides the tooltip
	 */
	public static TooltipTimer timer = new TooltipTimer();

	/**
	 * tooltip location
	 */
	public static Point where;

	/**
	 * a component to host the tooltip
	 */
	public static TooltipComponent panel = new TooltipComponent();

	/**
	 * whether a tooltip is currently visible or not
	 */
	public static boolean visible;

	/**
	 * the owner frame of the tooltip window
	 */
	public static Frame frame;

	/**
	 * the tooltip text
	 */
	public static String tooltipText;

	/**
	 * the tooltip window
	 */
	public static Window thisWin;

	static {
		// The polling thread starts the first time this class is used.
		timer.start();
	}

	public static void startTimer(){
		timer.armShow();
	}
	
	public static void stopTimer(){
		timer.cancelShow();
	}

	public static void show(Point pt, Frame fr) {
		where = pt;
		frame = fr;
		timer.armShow();
	}

	public static void setText(String s) {
		tooltipText = s;

		if (tooltipText == null) {
			// Hides after 0.3 of the display time rather than at once.
			timer.armHide(.3);
		}
		else {
			if (visible) {
				showWindow();
			}
			else {
				timer.armShow();
			}
		}
	}

	public static void showWindow() {
		if (tooltipText != null) {
			panel.setText(tooltipText);

			if (thisWin == null) {
				thisWin = new Window(frame);
				thisWin.add(panel);
			}

			thisWin.setLocation(where);
			if (!visible) {
				thisWin.setSize(1, 1);
			}
			thisWin.pack();

			Rectangle rect = thisWin.getBounds();
			Dimension screensize = Toolkit.getDefaultToolkit().getScreenSize();
			// Changes where in place, so the Point passed to show is moved too. Vertical overflow
			// always moves it up by 100 pixels, whatever the window height.
			if (rect.width + where.x > screensize.width) {
				where.x -= rect.width;
			}
			if (rect.height + where.y > screensize.height) {
				where.y -= 100;
			}
			
			thisWin.setLocation(where);
			thisWin.setVisible(true);
			thisWin.toFront();
			timer.armHide(5);
			visible = true;
		}
	}

	public static void hideWindow() {
		if (thisWin != null) {
			thisWin.setVisible(false);
			// thisWin is cleared, so the next show builds a new Window with the current frame.
			thisWin.dispose();
		}
		thisWin = null;
		visible = false;
	}

}
