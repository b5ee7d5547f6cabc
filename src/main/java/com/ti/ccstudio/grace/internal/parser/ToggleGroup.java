/*
 * Models a group control whose only difference from AbstractGroup is the SWT.TOGGLE style passed
 * to its constructor.
 */
package com.ti.ccstudio.grace.internal.parser;

import org.eclipse.swt.SWT;

class ToggleGroup extends AbstractGroup
{
    private static class Factory extends AbstractGroup.Factory
    {
        @Override
        public AbstractXmlNode createXmlDocumentElement(String tag)
        {
            return new ToggleGroup();
        }
    }
    
    static AbstractControl.Factory factory = new Factory();
    
    private ToggleGroup()
    {
        super(SWT.TOGGLE);
    }
}
