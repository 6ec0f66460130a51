/*
 * Shows modal message dialogs with one, two or three buttons and reports which button was pressed.
 * Each builder puts a dialog on the frame from ImageUtil, adds a label and a button panel, packs
 * and centers it with centerOnParent, then blocks in show() until a ButtonListener hides it. After
 * show() returns, the window listener is removed, the dialog is disposed and the listener's result
 * is returned. Buttons carry action commands that the listener turns into indices. showMessage and
 * the two- and three-button dialogs translate their texts through Localizer; showMessageDialog
 * shows title and message as given.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DialogHelper {

  public static final Log log = Log.getLogger("DialogHelper");

  /**
   * remembers which button was pressed and hides the dialog.
   */
  private static class ButtonListener implements ActionListener {
    public int result;
    public Dialog target;
    ButtonListener(Dialog dialog) {
      target = dialog;
    }
    
    public void actionPerformed(ActionEvent e) {
      String cmd = e.getActionCommand();
      // Each command maps to its index, so "CMD2XX" gives 2; any other command gives -1 and
      // overwrites a preset cancel value.
      if(cmd.equals("CMD0XX")) result = 0;
      else if(cmd.equals("CMD1XX")) result = 1;
      else if(cmd.equals("CMD2XX")) result = 2;
      else if(cmd.equals("CMD3XX")) result = 3;
      else result = -1;
      // Hiding a modal dialog lets the caller's blocked show() call return, so the caller can read
      // result.
      target.setVisible(false);
    }
  }

  /**
   * looks up a localized title and message.
   */
  public static int showMessage(String t, String m) {
    // Both arguments are localization keys, and the result is always 0 from showMessageDialog.
    return showMessageDialog(Localizer.translate(t), Localizer.translate(m));
  }

/**
 * shows a detailed message and a single "OK" button to the user.
 * The message will be centered on the dialog's parent window.
 * @param title the dialog title
 * @param message the message shown as contents of the dialog.
 */
  public static int showMessageDialog(String title, String message) {
    // without a GUI the message only goes to the log
    if (App.noGui) {
      // In no-GUI mode no dialog is built and 0 is returned, as if OK were pressed.
      log.info(title + ": " + message);
      return 0;
    }
    final Dialog dialog = UiConstants.createDialog(ImageUtil.getFrame(), null);
    dialog.setTitle(title);
    dialog.setModal(true);
    
    MessageLabel text = new MessageLabel(message);
    text.setFont(UiConstants.messageFont);

    ButtonPanel panel = UiConstants.createButtonPanel();
    ButtonLike message_button = UiConstants.createButton(Localizer.translate("OK"));
    
    // The listener maps this command to 0, but the method returns 0 whatever happens.
    message_button.setActionCommand("CMD0XX");

    ButtonListener action = new ButtonListener(dialog);

    message_button.addActionListener(action);
    final WindowHandler closer = new WindowHandler(false, (Component)message_button);
    dialog.addWindowListener(closer);
    panel.add(message_button);
    
    dialog.add("Center", text);
    dialog.add("South", panel);
    dialog.pack();
    centerOnParent(dialog);
    // Because the dialog is modal, show() blocks until the listener hides it.
    dialog.show();
    dialog.removeWindowListener(closer);
    dialog.dispose();

    return 0;
  }

  public static int showThreeButtonDialog(
      String title, 
      String message, 
      String button1, 
      String button2, 
      String button3,
      int s,
      int cancel
  ) {
    final Dialog dialog = UiConstants.createDialog(ImageUtil.getFrame(), null);

    dialog.setTitle(Localizer.translate(title));
    dialog.setModal(true);
    
    MessageLabel text = new MessageLabel(Localizer.translate(message));
    text.setFont(UiConstants.messageFont);
  
    ButtonPanel panel = UiConstants.createButtonPanel();
  
    ButtonLike B0 = UiConstants.createButton(Localizer.translate(button1));
    B0.setActionCommand("CMD0XX");

    ButtonListener action = new ButtonListener(dialog);
    
    B0.addActionListener(action);
  
    ButtonLike B1 = UiConstants.createButton(Localizer.translate(button2));
    B1.setActionCommand("CMD1XX");
    B1.addActionListener(action);

    ButtonLike B2 = UiConstants.createButton(Localizer.translate(button3));
    B2.setActionCommand("CMD2XX");
    B2.addActionListener(action);

    panel.add(B0);
    panel.add(B1);
    panel.add(B2);
    
    dialog.add("Center", text);
    dialog.add("South", panel);
    dialog.pack();
    centerOnParent(dialog);
    
    final WindowHandler closer;
    
    Component b = null;
    // s chooses the button given to WindowHandler; a value outside 0 to 2, for example -1, leaves
    // b null.
    switch (s) {
      case 0:
        b = (Component)B0;
        break;
      case 1:
        b = (Component)B1;
        break;
      case 2:
        b = (Component)B2;
        break;
    }
    
    // return value is set to cancel if the window is closed using the
    // closer in WindowHandler.
    action.result=cancel;
  
    // result already holds cancel, and the listener writes it only on a button action, so closing
    // without a button keeps cancel. A null b uses the shared handler from getInstance, otherwise
    // a new handler wraps the chosen button.
    if(b==null)
      closer = WindowHandler.getInstance();
    else
      closer = new WindowHandler(false, b);
    dialog.addWindowListener(closer);
    dialog.show();
    dialog.removeWindowListener(closer);
    dialog.dispose();
    // 0, 1 or 2 for the pressed button, or cancel when no button fired.
    return action.result;
  }

  public static int showTwoButtonDialog(
       String title,
       String message,
       String button1,
       String button2,
       int s,
       int cancel
   ) {
     final Dialog dialog = UiConstants.createDialog(ImageUtil.getFrame(), null);

     dialog.setTitle(Localizer.translate(title));
     dialog.setModal(true);
     
     MessageLabel text = new MessageLabel(Localizer.translate(message));
     text.setFont(UiConstants.messageFont);
   
     ButtonPanel panel = UiConstants.createButtonPanel();
   
     ButtonLike B0 = UiConstants.createButton(Localizer.translate(button1));
     B0.setActionCommand("CMD0XX");

     ButtonListener action = new ButtonListener(dialog);
     
     B0.addActionListener(action);
   
     ButtonLike B1 = UiConstants.createButton(Localizer.translate(button2));
     B1.setActionCommand("CMD1XX");
     B1.addActionListener(action);

     panel.add(B0);
     panel.add(B1);

     dialog.add("Center", text);
     dialog.add("South", panel);
     dialog.pack();
     centerOnParent(dialog);
     
     final WindowHandler closer;
     
     Component b = null;
     // Only 0 and 1 select a button here; any other s falls back to the shared handler.
     switch (s) {
       case 0:
         b = (Component)B0;
         break;
       case 1:
         b = (Component)B1;
         break;
     }
     
     // return value is set to cancel if the window is closed using the
     // closer in WindowHandler.
     action.result=cancel;
   
     if(b==null)
       closer = WindowHandler.getInstance();
     else
       closer = new WindowHandler(false, b);
     dialog.addWindowListener(closer);
     dialog.show();
     dialog.removeWindowListener(closer);
     dialog.dispose();
     // 0 or 1 for the pressed button, or cancel when no button fired.
     return action.result;
   }

  /**
   * The dialog's parent must be a Window because of the cast. For an owner at (100, 50) sized
   * 800x600 and a dialog of 200x100, the dialog goes to (400, 300).
   */
  public static void centerOnParent(Dialog dialog) {
    Window owner = (Window)dialog.getParent();
    Point p = null;
    // the owner may not be showing on screen
    try {
      p = owner.getLocationOnScreen();
    } catch(Exception exc) {
      // getLocationOnScreen throws when the owner is not showing, so the dialog keeps its current
      // position.
      return;
    }
    
    Dimension dim = owner.getSize();
    Dimension ddim = dialog.getSize();
    // When the dialog is larger than its owner, the offsets go negative and the dialog starts left
    // of or above the owner's corner.
    dialog.setLocation(p.x + (dim.width - ddim.width)/2,
                       p.y + (dim.height - ddim.height)/2);
  }
}
