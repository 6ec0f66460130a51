package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

/**
 * Button of a group sharing one IntOption: it is selected while the option equals its index, and
 * a click sets the option to its index.
 */
public class SelectionButton extends BaseButton implements Observer, ActionListener {
    public IntOption option;
    public int index;
    public boolean selected = false;

    public SelectionButton() {
    }

    public SelectionButton(IntOption option, int index) {
        // The caption is looked up under the option's key followed by the index: key "mode" and
        // index 2 give "mode2".
        super(Localizer.translate(option.getKey() + index));
        this.option = option;
        this.index = index;
        // Observing the option keeps every button of the group in step when any one of them sets
        // it.
        option.addObserver(this);
        setSelected(option.value == index);
        addActionListener(this);
    }

    public void setSelected(boolean b) {
        selected = b;
        repaint();
    }

    public boolean isDown() {
        // Drawn down while selected, or while pressed.
        return selected || pressed;
    }

    public void update(Observable o, Object arg) {
        setSelected(option.value == index);
    }

    public void actionPerformed(ActionEvent e) {
        option.setValue(index);
    }
}
