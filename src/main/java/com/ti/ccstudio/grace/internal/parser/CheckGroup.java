package com.ti.ccstudio.grace.internal.parser;

import org.eclipse.swt.SWT;

/**
 * The CHECKGROUP is a group whose members use the check style.
 */
class CheckGroup extends AbstractGroup {
	private static class Factory extends AbstractGroup.Factory {
		@Override
		public AbstractXmlNode createXmlDocumentElement (String tag) {
			return new CheckGroup();
		}
	}
	
	static AbstractControl.Factory factory = new Factory();
	
	private CheckGroup() {
		super(SWT.CHECK);
	}
	
}
