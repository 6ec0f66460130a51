/*
 * Holds an exercise: its given elements, ordered hints, solutions, texts, a wait value and the
 * allowed modes. save writes all of this as a script block whose calls match the setters here and
 * in Hint, and reset restores localized defaults after disposing figures and hint texts.
 * getWaitBefore asks hints, then the first solution, for the next step. applyHints checks
 * solutions and hints, and elementChanged notifies listeners when an element any of these lists
 * refers to changes.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

import unnamed.Figure;
import unnamed.ToolController;
import unnamed.ProgramFiles;
import unnamed.Localizer;
import unnamed.ModeLoader;
import unnamed.ElementList;
import unnamed.ChangeListener;
import unnamed.App;

public class Exercise {

	public App app;
    public Figure beforeFigure;
    public Figure afterFigure;
    public int waitBefore;
    public ElementList elements;
    public Vector hints = new Vector();
    public Vector solutions = new Vector();
    public String name;
    public String preText;
    public String blockMessage;
    public Vector modes;	    
    public boolean solved = false;
    
    
    
    /**
     * Loads the defaults only when no mode was added and the app is not locked; otherwise it can
     * return null, which the loop in save allows for.
     */
    public Vector getModes(){
 	    if (modes==null && (!app.locked)) loadDefaultModes();
    	return modes;
    }  
   
    public void addMode(String mode) {
    	if(modes == null)
    		modes = new Vector();
   		modes.addElement(mode);
    }
    
    
	public String getBlockMessage() {
		return blockMessage;
	}
	
	public void setBlockMessage(String message) {
		this.blockMessage = message;
	}
    
    public void setApp(App app){
        this.app = app;
    }
    
    public Exercise(App app){
        setApp(app);
	    reset();
     }
    
    /**
     * Keeps each loaded controller's command name, the same kind of string addMode stores.
     */
    public void loadDefaultModes(){
	   	ToolController[] dparr = ModeLoader.loadModes(App.getInstance().getProperty("cinderella.exercise.menu.default"),this.app);
		modes = new Vector();
		for (int j=0;j<dparr.length;j++) modes.addElement(dparr[j].getCommandName());
    }
    
    
    public boolean containsElement(PGElement pg) {
        return elements.contains(pg);
    }
    
    /**
     * An element counts if it is in elements directly, or if it is reached through a hint's or
     * solution's elements and their inputs by way of Hint.contains.
     */
    public boolean isShown(PGElement pg) {
        if (containsElement(pg)) return true;
        for(int i = 0;i<hints.size();i++)
        {	Hint h = (Hint)hints.elementAt(i);
            if (h.contains(pg))
                return true;
        }
        for(int i = 0;i<solutions.size();i++) {
            Hint h = (Hint)solutions.elementAt(i);
            if (h.contains(pg))
                return true;
        }
        return false;
    }

    public void setName(String str) {
        this.name = str;
    }

    public String getPreText() {
        return preText;
    }

    public void setPreText(String preText) {
        this.preText = preText;
    }

    public ElementList getElements() {
        return elements;
    }

    /**
     * updateElements then appends every direct or indirect input of the given elements to this
     * same list.
     */
    public void setElementList(ElementList elements) {
        this.elements = elements;
        updateElements();
    }

    public void setElements(Vector elements) {
        ElementList el = new ElementList();
        for(int i = 0;i<elements.size();i++) el.add((PGElement)elements.elementAt(i));
        setElementList(el);
    }
    
        
    public void setWaitBefore(int i) {
        waitBefore = i;
    }

    public void setWaitBefore(Complex i) {
        waitBefore = (int)i.real;
    }

    /**
     * getModes is called in the loop, so saving can itself load the default modes when none are
     * set. Hints are written before solutions, each in its own block.
     */
    public void save(PrintWriter pw) {
        pw.println("exercise {");
        pw.println("  input {");
        pw.println("    setName(" + ProgramFiles.quoteString(name) + ");");
        pw.println("    setWaitBefore(" + waitBefore + ");");
		pw.println("    setPreText("+ProgramFiles.quoteString(preText)+");");
        pw.println("    setElements(" + elements.toScript() + ");");
		pw.println("    setBlockMessage(" + ProgramFiles.quoteString(blockMessage) + ");");
        for(int i = 0;getModes()!=null && i<getModes().size();i++) pw.println("    addMode(\"" +getModes().elementAt(i)+"\");");
        pw.println("  }");
        for(int i = 0;i<hints.size();i++) ((Hint)hints.elementAt(i)).save(pw);
        for(int i = 0;i<solutions.size();i++) ((Hint)solutions.elementAt(i)).save(pw);
        pw.println("}");
    }

    /**
     * Hint texts are disposed before the lists are replaced; modes, listeners and solved keep
     * their values.
     */
    public void reset() {
    	if (beforeFigure!=null) {
    	    beforeFigure.dispose();
    	    beforeFigure=null;
    	}    
        if (afterFigure!=null) {
            afterFigure.dispose();
            afterFigure=null;
        }
        for(int i = 0;i<hints.size();i++) ((Hint)hints.elementAt(i)).disposeText();
        for(int i = 0;i<solutions.size();i++) ((Hint)solutions.elementAt(i)).disposeText();

        hints = new Vector();
        solutions = new Vector();

        elements = new ElementList();
        String s=Localizer.translate("defaultPreTextInput");
        setPreText(s);
        setName(Localizer.translate("exerciseInName"));
        setBlockMessage(Localizer.translate("defaultBlockMessage"));
        setWaitBefore(0);
        
    }

    /**
     * Calls show on each hint in order, which can send a message and mark the hint shown, and
     * returns the first result other than -1. If every hint gives -1, the first solution's show
     * decides, or -1 is returned when there are no solutions.
     */
    public int getWaitBefore() {
        if(hints!=null) for(int i = 0;i<hints.size();i++){
            int wait = ((Hint)hints.elementAt(i)).show();
            if(wait != -1) return wait;
        }
        if(solutions!=null)
        	if (solutions.size()==0) return -1;
        	else return ((Hint)solutions.elementAt(0)).show();
        else return -1;
    }

    /**
     * Hint.checkSolved returns true only while its step still has an unsolved element and has not
     * reported success. So the hints are checked only when every solution returned true, and with
     * no solutions they are always checked. Example: if one of two solutions just became complete,
     * it sends its success text and returns false, and the hints are skipped.
     */
    public void applyHints(PGElement pg) {
    	boolean correct = true;
        // every solution is checked, even after one has failed
        for(int i = 0;i<solutions.size();i++) 
        	correct &= ((Hint)solutions.elementAt(i)).checkSolved(pg);
        if(correct)
        	for(int i = 0;i<hints.size();i++) 
        		((Hint)hints.elementAt(i)).checkSolved(pg);
    }

	/**
	 * The loop bound is read again on each pass, so elements that addAll appends are visited too;
	 * by then their inputs are already present.
	 */
	public void updateElements(){
		for(int i = 0;i<elements.size();i++){
	      	PGElement e = (PGElement)elements.elementAt(i);
	      	addAll(e.algorithm);
	  	}
	}

	/**
	 * The contains check keeps each element once and stops the recursion at any element already
	 * listed.
	 */
	public void addAll(Algorithm algorithm){
	  	PGElement[] pge = algorithm.getInputs();
		for(int j = 0;j<pge.length;j++){
			PGElement e = pge[j];
	      	if(!elements.contains(e)){
				elements.add(e);
	        	addAll(e.algorithm);
	      	}
	    }
	}
	
	
  /**
   * Fires at most once per call. Hints and solutions are matched only against their own element
   * lists, not against the inputs that isShown follows.
   */
  public void elementChanged(PGElement e) {
    if (getElements().contains(e)) {
      fireChanged();
      return;
    }
    for (int j = 0; j < hints.size(); j++) {
      Hint h = (Hint)hints.elementAt(j);
      if (h.getElements().contains(e)) {
        fireChanged();
        return;
      }
    }
    for (int j = 0; j < solutions.size(); j++) {
      Hint h = (Hint)solutions.elementAt(j);
      if (h.getElements().contains(e)) {
        fireChanged();
        return;
      }
    }
  }


  public Vector listeners = new Vector();
  
  private void fireChanged () {
    for (int j = 0; j < listeners.size(); j++) {
       ((ChangeListener)listeners.elementAt(j)).stateChanged();
    }
  }

}
