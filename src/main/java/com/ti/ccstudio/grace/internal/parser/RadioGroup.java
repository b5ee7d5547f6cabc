package com.ti.ccstudio.grace.internal.parser;

import org.eclipse.swt.SWT;

/**
 * XML Node corresponding to a set of labeled radio button choices.
 *
 * @ingroup GraceParser
 */
class RadioGroup extends AbstractGroup {

    /** Factory used to create elements of this class */
    private static class Factory extends AbstractGroup.Factory {

        @Override
        public AbstractXmlNode createXmlDocumentElement(String localName) {
            // The private constructor is the only way in, so every group from this factory passes
            // SWT.RADIO to its base group.
            return new RadioGroup();
        }
    }

    /** Needed to create an element of this class. */
    static AbstractControl.Factory factory = new Factory();

    /**
     * Creating RadioGroup should be done by the factory.  A private constructor is used.
     * @see
     *      Factory
     */
    private RadioGroup() {
        // A group whose buttons use the radio style
        super(SWT.RADIO);
    }
}
