/*
 * Parses a "container" element whose children may be controls or further containers, and builds an
 * SWT composite that holds the child widgets. Parsing, serialising and adding children are all
 * passed to an inner collection object, and the collection's attributes are handled before the
 * control's own.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.internal.adapters.WidgetBindingsAdapter;
import com.ti.ccstudio.grace.ui.internal.adapters.ModelControl;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import org.eclipse.swt.widgets.Composite;

/**
 * XML element. pane control which groups several controls or other containers
 * together as one collection.
 */
public class Container extends AbstractControl {

	/**
	 * Registers itself for the "container" tag, so containers can nest to any depth inside one
	 * another.
	 */
	static class Factory extends AbstractXmlCollection.Factory {
		private Factory() {
			addXmlElementFactory("control", Control.factory);
			addXmlElementFactory("container", this);
		}

		@Override
		protected AbstractXmlNode createXmlDocumentElement(String tag) {
			return new Container();
		}
	}

	static final IXmlDocumentElementFactory factory = new Factory();

	private Container() {

	}

	@Override
	protected void parseAttributes(AttributeMap attrs, ParserContext context)
			throws XMLParseException {
		// The collection is given the attributes first, then the base control, the same order used
		// when writing them back out.
		children.parseAttributes(attrs, context);
		super.parseAttributes(attrs, context);
	}

	@Override
	protected void addAttributesStrings(StringBuilder xmlText,
			ParserContext context) {
		children.addAttributesStrings(xmlText, context);
		super.addAttributesStrings(xmlText, context);
	}

	@Override
	protected ModelControl<?, ?> createAdapter(ParentWindowStack parents,
			WidgetFactoryContext context) {
		// The child collection makes the new composite and a parent stack with it on top; the
		// children are built inside that composite before the adapter is returned.
		ParentWindowStack newParents = children.createComposite(1, 1, parents,
				context);
		Composite container = newParents.getParent();
		children.createWidgets(newParents, context);
		return new ModelControl<Composite, WidgetBindingsAdapter>(container,
				new WidgetBindingsAdapter(context.getModelContext(), null)) {
			// A container holds no bound value, so there is nothing to update when the model
			// changes.
			@Override
			protected void doValueChanged() {
				// nothing to do here!
			}
		};
	}

	/**
	 * Field initializers run during construction, so this collection exists before any parse or
	 * addChild call.
	 */
	private AbstractXmlCollection children = new AbstractXmlCollection() {
	};

	@Override
	public void addChild(IXmlDocumentElement child) throws XMLParseException {
		children.addChild(child);
	}

}
