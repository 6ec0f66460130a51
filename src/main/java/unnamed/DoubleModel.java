/*
 * Holds an observable double under a string id. setValue notifies observers only when the value
 * changes, unless the model was built as forced.
 */
package unnamed;

import java.util.Observable;

public class DoubleModel extends Observable implements Identified{
    public double value;
    public boolean forced = false;	
    public String id;

    public DoubleModel(String id_,double default_){
        setValue(default_);
	id = id_;
 
    }
    /**
     * a forced model notifies its observers even when the value is unchanged
     */
    public DoubleModel(String id_,double default_,boolean forced_){
	forced = forced_;
	setValue(default_);
	id = id_;
    }
    public synchronized void setValue(double v){
	// NaN != NaN is true, so setting NaN always notifies, even when the value is already NaN.
	if(forced || v != value){
	    value = v;
	    setChanged();
	    notifyObservers();
	}
    }
    public double getValue(){
	return value;
    }
    public String getId(){
	return id;
    }
}
