package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * A user action in a control panel (ModeLoader.createModes): a button that performs the action on
 * the document's first view.
 */
public class ActionControl extends ControlBase implements ActionListener {

	public Action action;
	private BaseButton button;

	public ActionControl(Action action) {
		this.action = action;
		button = new BaseButton(Localizer.translateName(getKey()));
		button.addActionListener(this);
	}

	public String getKey() {
		return action.getClass().getName();
	}

	public FocusTarget getComponent() {
		return button;
	}

	public void setValue(Object value, boolean multi) {
	}

	public Object getValue() {
		return null;
	}

	public void actionPerformed(ActionEvent e) {
		Vector ports = action.getApp().view.ports;
		// With no view, perform gets null and must accept it.
		action.perform(ports.isEmpty() ? null : (CinderellaPort) ports.firstElement());
	}
}
