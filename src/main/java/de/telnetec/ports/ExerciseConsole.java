/*
 * Shows document messages in a read-only, vertically scrolling text area and logs each appended
 * text. A clear message empties the area. Type 6 messages are first placed into the document's
 * hint template. Leading openURL commands are sent to the browser of the parent applet, and the
 * remaining text is appended on a new line.
 */
package de.telnetec.ports;

import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.TextArea;
import java.net.URL;

import unnamed.App;
import unnamed.Log;
import unnamed.Message;
import unnamed.Console;

public class ExerciseConsole extends TextArea implements Console {

	public static Log log = Log.getLogger("cinderella.logging");
	
	public ExerciseConsole () {
		// Zero rows and columns leave the size to the layout; colors and font come from the App
		// settings, with black on white as the fallback.
		super("",0,0,TextArea.SCROLLBARS_VERTICAL_ONLY);

		setEditable(false);
		setFont(App.getInstance().getFont("cinderella.dialog.font"));
		setForeground(App.getInstance().getColor("cinderella.console.foreground",Color.black));
		setBackground(App.getInstance().getColor("cinderella.console.background",Color.white));
	}
	
	/** A message of the document (App.send). */
	public void receive(Message msg) {
		String s = msg.getText();
		
		// Clearing empties the text and re-lays out the parent without logging.
		if(msg.getType() == Message.CLEAR) {
			setText("");
			invalidate();
			getParent().validate();
			getParent().repaint();
			return;
		}
		
		// insert the message text into the document's template at every "$s"
		if(msg.getType() == 6){		
			// Replaces each "$s" in the template with the text, resuming after the inserted text
			// so that a "$s" inside it is kept. Example: "Step $s done" with "3" gives "Step 3
			// done".
			int i = 0;
			String subst="$s";
			App d = (App) msg.getSource();
			String mes = d.hints.getBlockMessage();
			while ((i=mes.indexOf(subst,i)) != -1) {
				StringBuffer m = new StringBuffer();
				m.append(mes.substring(0,i));
				m.append(msg.getText());
				m.append(mes.substring(i+subst.length()));
				mes = m.toString();
				i += msg.getText().length();
			}
			s = mes;
		}
				
		// leading "openURL(url)[target];" commands are shown in the browser,
		// "openURLBASE" resolves the url against the document base
		while (s.trim().startsWith("openURL")) {
			String document=null;

			try {
				// The URL is the text between the first "(" and the first ")"; a missing bracket
				// makes substring throw, which leaves it null.
				document = s.substring(s.indexOf("(")+1,s.indexOf(")"));
			} catch (Exception e) {
                document = null;
			} 

			if (document!=null){

				String target=null;
				try {
					// The optional browser target is the text between "[" and "]".
					target = s.substring(s.indexOf("[")+1,s.indexOf("]"));
				} catch (Exception e) {
					target = null;
				}

				// Requires the parent to be an Applet; the cast fails otherwise.
				Applet app = (Applet) getParent();
				AppletContext c = app.getAppletContext();
				URL base=null;

				// For openURLBASE the URL is resolved against the page's document base; otherwise
				// the base is null and the URL must be absolute.
				if (s.trim().startsWith("openURLBASE")) {
					base=app.getDocumentBase();
				}

				try {
					if (target==null)
						c.showDocument( new URL(base,document));
					else
						c.showDocument( new URL(base,document), target);
	
					// After a successful jump, the rest of the message is neither shown nor
					// logged.
					return;

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// Drops the command up to its first ';'. Without one, nothing remains, the loop ends
			// and an empty line is appended.
			if (s.indexOf(';')==-1){
				s="";
			} else {
				s = s.substring(s.indexOf(';')+1);
			}
		}

		// Each message starts on a new line.
		append(System.getProperty("line.separator")+s);
		log.info(s);
		
		invalidate();
		getParent().validate();
		getParent().repaint();
	}
}
