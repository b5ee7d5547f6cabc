package com.ti.ccstudio.grace.databinding;

import com.ti.ccstudio.grace.internal.databinding.AbstractVariable;

import java.util.ArrayList;

/**
 *
 * A simple list we can use just to associate a string 
 * with a list of string
 * 
 */
public class ListVariable extends 
    AbstractVariable<IModelEnumeration> implements IModelEnumeration {
    
    ArrayList<String> values = new ArrayList<String>(1);
    
    public ListVariable() {
        super();
    }
    
    @Override
    public ArrayList<String> getEnumeratedValues() {
        return values;
    }

    @Override
    public String getGuid(int index) {
        // A null list or an out-of-range index gives "" rather than throwing.
        return ( values != null) && (values.size() > index) && (index >= 0) ? values.get(index) : "";
    }

    // replace the values of this list variable with a list of string
    public void setEnumeratedValues(ArrayList<String> stringList) {
       // Stores the caller's list itself, not a copy, so later changes to it show through
       // getEnumeratedValues.
       this.values = stringList;
        
    }

}
