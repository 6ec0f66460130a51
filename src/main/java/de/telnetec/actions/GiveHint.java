/*
 * Hint action for exercises that also listens as a console. setApp registers it with the app.
 * receive records the time from type 4 messages and sets suppression on type 5. perform refreshes
 * the interaction once the wait has passed; otherwise it beeps and sends the seconds left.
 */
package de.telnetec.actions;

import java.awt.Toolkit;

import unnamed.Action;
import unnamed.App;
import unnamed.CinderellaPort;
import unnamed.Console;
import unnamed.Message;

public class GiveHint extends Action implements Console {
 public boolean hintSuppressed = false;
	public long nextHintTime = 0;
	public void setApp(App app) {
		super.setApp(app);
		app.addConsole(this);
	}

	public void receive(Message c) {
		if (c.getType() == 4)
			nextHintTime = System.currentTimeMillis();
		else if (c.getType() == 5)
			hintSuppressed = true;
	}

    public void perform(CinderellaPort view) {
     if (app.hints != null && app.exercise && hintSuppressed == false) {

     // A hint is given, then the next one is delayed by getWaitBefore seconds.
     if (System.currentTimeMillis() >= nextHintTime) {
      int blocktime = app.hints.getWaitBefore();
    

						app.interaction.refresh();
						// The next hint is blocked for getWaitBefore seconds, counted from now.
						nextHintTime = System.currentTimeMillis() + 1000 * blocktime;
					} 
     
     
     else {
    			Toolkit.getDefaultToolkit().beep();
					app.send(new Message(app,
									"" +((nextHintTime-System.currentTimeMillis()) / 1000 + 1),
									6));
    			}
     }
        }
}
