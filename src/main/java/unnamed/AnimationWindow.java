package unnamed;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The window of an animation the animation tool (AnimationMode) has set up: the animation runs
 * while the window is open; its button pauses and goes on, closing the window ends the animation.
 */
public class AnimationWindow extends Frame implements ActionListener {

	public Animation animation;
	public Button pause = new Button(Localizer.translate("animationPause"));

	/** Starts the animation in the document app and makes its window. */
	public static AnimationWindow create(App app, Animation animation) {
		animation.setApp(app);
		// The animation runs before the window exists; the window is only packed here, not shown.
		animation.start();
		return new AnimationWindow(animation);
	}

	public AnimationWindow(Animation animation) {
		super(Localizer.translate("animationTitle"));
		this.animation = animation;
		setLayout(new FlowLayout());
		add(pause);
		pause.addActionListener(this);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				stop();
			}
		});
		pack();
	}

	public void actionPerformed(ActionEvent e) {
		// The button toggles; its label names what the next click will do.
		if (animation.paused) {
			animation.resume();
			pause.setLabel(Localizer.translate("animationPause"));
		} else {
			animation.pause();
			pause.setLabel(Localizer.translate("animationPlay"));
		}
	}

	/** Ends the animation's thread and closes the window. */
	public void stop() {
		// Clearing thread lets the run loop end after its current sleep; the thread is not
		// interrupted.
		animation.thread = null;
		dispose();
	}
}
