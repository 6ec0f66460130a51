/*
 * Models one hint or solution step: elements to construct, three texts and two wait values. A
 * waitAfter of -1 marks a solution; the constructor sets it, and save and show read it. While any
 * element is unsolved, show reveals the step in two stages; once all are solved, checkSolved sends
 * the success text a single time. Inputs are followed recursively through each element's
 * algorithm.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.math.Complex;

import java.io.PrintWriter;
import java.util.Vector;

import unnamed.Figure;
import unnamed.ProgramFiles;
import unnamed.Localizer;
import unnamed.Message;
import unnamed.ElementList;
import unnamed.App;

public class Hint {
    public String name;
    public String preText;
    public int waitBefore;
    public ElementList elements;
    public String elementHintText;
    public String successText;
    public App app;
    public boolean shown = false;
    public boolean solvedFlag;
    public int waitAfter;  //-1 falls es keine ist
	public Figure textHolder;
	
    

    /**
     * Texts come from localized keys built from the prefix, such as defaultPreTextHint, and the
     * name is the translated prefix followed by nr. A hint keeps the default waitAfter of 0.
     */
    public Hint(App app,boolean solution,int nr) {
        this.app = app;
        elements = new ElementList();
        if (solution) waitAfter = -1;
        String prefix = solution ? "Solution" : "Hint";
		String s = Localizer.translate("defaultPreText"+prefix);
        setPreText(s);
        s = Localizer.translate("defaultElementHintText"+prefix);
        setElementHintText(s);
        s = Localizer.translate("defaultSuccessText"+prefix);
        setSuccessText(s);
        setName(Localizer.translate(prefix)+nr);
	}
	
    
    /**
     * Matches pg itself, or any element reached through the inputs of an element's algorithm, to
     * any depth.
     */
    public boolean contains(PGElement pg){
    	for (int i=0;i<elements.size();i++) {
    		PGElement e = (PGElement)elements.elementAt(i);
    		if (e==pg || containsIn(pg,e.algorithm) )return true;
    	}
    	return false;
    }
    
    
	public boolean containsIn(PGElement pg,Algorithm algo){
		PGElement[] pge = algo.getInputs();
	  	for (int j=0;j<pge.length;j++) {
			PGElement e = pge[j];
			if (e==pg || containsIn(pg,e.algorithm)) return true; 
		}
		return false;
 	}

	
    public void setName(String str) {
        this.name = str;
    }

    public void setPreText(String preText) {
        this.preText = preText;
    }

    public void setWaitBefore(Complex i) {
        waitBefore = (int)i.real;
    }

    public ElementList getElements() {
        return elements;
    }

    public void setElementList(ElementList elements) {
        this.elements = elements;
    }

    public void setElements(Vector elements) {
        ElementList el = new ElementList();
        for(int i = 0;i<elements.size();i++) {
            el.add((PGElement)elements.elementAt(i));
        }
        setElementList(el);
    }

    public void setElementHintText(String elementHintText) {
        this.elementHintText = elementHintText;
    }

    public void setSuccessText(String successText) {
        this.successText = successText;
    }

    public void setWaitAfter(Complex i) {
        waitAfter = (int)i.real;
    }

    /**
     * Runs when the object is garbage-collected and disposes the text figure if there is one.
     */
    public void finalize() {
    	preText = null;
    	elements = null; 
    	elementHintText = null;
    	if (textHolder!=null) textHolder.dispose();
    	textHolder=null;
    	
    }

    /**
     * A solution's block omits setWaitAfter, since its value is the -1 marker.
     */
    public void save(PrintWriter pw) {
    	boolean isSolution=(waitAfter==-1);
        pw.println(isSolution ? "  solution {" : "  hint {");
        pw.println("    setName(" + ProgramFiles.quoteString(name) + ");");
        pw.println("    setWaitBefore(" + waitBefore + ");");
        if (!isSolution) pw.println("    setWaitAfter(" + waitAfter + ");");
        pw.println("    setPreText("+ProgramFiles.quoteString(preText)+");");
        pw.println("    setElementHintText("+ProgramFiles.quoteString(elementHintText)+");");
        pw.println("    setSuccessText("+ProgramFiles.quoteString(successText)+");");
        pw.println("    setElements(" + elements.toScript() + ");");
        pw.println("  }");
    }

    public void disposeText() {
		if (textHolder!=null) textHolder.dispose();
    }
    
    /**
     * Returns -1 and sends nothing once no element is unsolved. The first stage runs only when
     * preText is non-empty and not yet shown: it sends preText and returns waitBefore. Every later
     * call reveals the unsolved elements and their unsolved inputs, sends elementHintText and
     * returns waitAfter, which is -1 for a solution. Solutions and hints pass different message
     * codes.
     */
    public int show() {
      boolean unsolved=hasUnsolvedElement();

      if (!unsolved)  {
      	return -1;
      }
      if (  preText==null || preText.equals("") ) shown =true;

      if (!shown) {
			app.send(new Message(app,preText,(waitAfter==-1?2:0))); 
            shown = true;
            return waitBefore;
      } else {
            addUnshownElements();
            app.send(new Message(app,elementHintText,(waitAfter==-1?3:1))); 
            return waitAfter;
      }
    }
    
	/**
	 * An empty list counts as solved.
	 */
	public boolean hasUnsolvedElement() {
        for(int i = 0;i<elements.size();i++){
            PGElement pg = (PGElement)elements.elementAt(i); 
            if (!(pg.solved)) return true;
        }
        return false;
	}
    
	
    /**
     * Adds each unsolved element and, through addElementsFrom, its unsolved inputs. The descent
     * stops at a solved input, so inputs behind it are not added.
     */
    public void addUnshownElements() {
        for(int i = 0;i<elements.size();i++){
            PGElement pg = (PGElement)elements.elementAt(i);
            if (!(pg.solved)) {
                app.visibleElements.add(pg);
                addElementsFrom(pg.algorithm);
            }
        }
    }

    public void addElementsFrom(Algorithm parent) {
		PGElement[] pge = parent.getInputs();
		for(int j = 0;j<pge.length;j++){
	    	PGElement e =  pge[j];
	  		if (!(e.solved)){
	      		app.visibleElements.add(e);
	      		addElementsFrom(e.algorithm);
	    	}
	  }
    }

    /**
     * Returns true while the step still has an unsolved element and has not reported success. The
     * first call that finds every element solved sends successText and sets solvedFlag; that call
     * and every later one return false, which Exercise.applyHints relies on.
     */
    public boolean checkSolved(PGElement pg) {
        if (!solvedFlag) {
            if (hasUnsolvedElement()) return true;
			app.send(new Message(app,successText,(waitAfter!=-1?4:5))); 
            solvedFlag = true;
        }
        return false;
    }
}
