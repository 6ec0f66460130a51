/*
 * openDialog builds the dialog and shows it at once. It takes its title and label from name plus
 * "Title" and "Text", adds a 15-column field prefilled with value and attaches a shared window
 * handler. getText and setVisible later read the field and toggle the dialog.
 */
package unnamed;

import java.awt.FlowLayout;

/**
 * Non-modal dialog that asks for a single text value.
 */
public final class MessageDialog {
    public Dialog dialog;
    public TextInput text;

    public static MessageDialog openDialog(String name, String value) {
        MessageDialog dialog = new MessageDialog();
        dialog.dialog = UiConstants.createDialog(ImageUtil.getFrame(), null);
        Dialog d = dialog.dialog;
        d.setModal(false);
        d.setTitle(Localizer.translate(name+"Title"));
        d.setLayout(new FlowLayout());
        d.addWidget(UiConstants.createLabel(Localizer.translate(name+"Text")));
        dialog.text = UiConstants.createTextField(value,15);
        d.addWidget(dialog.text);
        d.pack();
        d.setResizable(false);
        d.addWindowListener(WindowHandler.getInstance());
        d.show();
        return dialog;
    }

    public String getText() {
        return text.getText();
    }

    public void setVisible(boolean flag) {
        dialog.setVisible(flag);
    }
}
