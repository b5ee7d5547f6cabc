/*
 * Adds a typed value field with a getter and setter to a control; subclasses fill it while
 * parsing.
 */
package com.ti.ccstudio.grace.internal.parser;

abstract class AbstractValue<T> extends AbstractControl {

    protected T value;
    
    protected static abstract class Factory extends AbstractControl.Factory {
        
    }
    
    
    public T getValue() {
        return this.value;
    }
    
    public void setValue(T value) {
        this.value = value;
    }

}
