/*
 * Couples a text label input with one ButtonElement output whose boolean state can be flipped.
 * createElements builds the output and keeps both its PGLogic view and that view's state object.
 * setElements or setArguments supply the label. toggleState then sets the output's influence to
 * the inverse of the current state and marks the construction recursively from this algorithm.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLogic;
import de.telnetec.geometry.PGText;
import de.telnetec.math.Complex;

import unnamed.ButtonElement;
import unnamed.ElementList;
import unnamed.BoolValue;
import unnamed.Kernel;
import unnamed.Labelable;

public class LogicButton extends Algorithm implements Definable, Labelable {
  public BoolValue state;
  public PGText label;
  public PGLogic logic;
  

  public void update(){ }
  
  public void setElements(PGElement ep[]){
    // The array is cloned, so later writes to the caller's array do not reach inputs; an empty
    // array or a non-text first element only prints the exception and leaves label as it was.
    inputs=(PGElement[]) ep.clone(); 
    try{
       label=(PGText) inputs[0];
    }catch(Exception e){e.printStackTrace();}
    
  }
  
  
  public PGElement [] createElements(){
    outputs = new PGElement[1];
    outputs[0] = new ButtonElement();
    // state is the output's own BoolValue object, so toggleState reads the current value rather
    // than a copy.
    state=((PGLogic) outputs[0]).state;
    logic=(PGLogic) outputs[0];
    outputs[0].algorithm=this;
    return outputs;
  }
  
  public void setPosition(PGElement changed, Kernel p){}

  public int getMinElements(ElementList el){
    return 0;
  }
  

  public void setArguments(ElementList el){
    setElements(new PGElement[] { (PGElement) el.elementAt(0) });
  }

   public boolean isValidSelection(ElementList el){
    // Exactly one selected text is accepted; setArguments then takes element 0 as the label.
    return el.texts==1;
  }
   
  public void toggleState(){
     logic.setInfluence(! state.value);
     construction.markRecursively(this);     
  }  
  
  public void normalize() {}
  public void onMouseDown() {}
  public void onParameterChange(Complex param) {}
  public void commit() {}

  public boolean matchesAlgorithm(Algorithm d) {
    return false;
  }
  
}
