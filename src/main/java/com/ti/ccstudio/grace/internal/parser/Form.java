/*
 * Renders a rich-text form: p and li children hold inline img, a, b, br and span tags. At widget
 * time the element serializes itself as HTML-context markup into an SWT FormText and picks layout
 * data that suits the parent's layout. It then registers the images, colors and fonts that the
 * markup names, each under the same string the markup uses, and attaches the context's hyperlink
 * listener.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.ui.widgets.GridWrapData;
import com.ti.ccstudio.grace.ui.widgets.GridWrapLayout;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.util.HashSet;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.ui.forms.widgets.FormText;
import org.eclipse.ui.forms.widgets.TableWrapData;

class Form extends AbstractXmlCollection
{
	private static class Factory extends AbstractXmlCollection.Factory
	{
		private Factory() {
			// pTags and pFactories are parallel arrays, so the tag at index i is built by the
			// factory at index i; for example "span" uses the factory that allows text and
			// declares color and font.
			String[] pTags = {
					"img",		//$NON-NLS-1$
					"a",		//$NON-NLS-1$
					"b",		//$NON-NLS-1$
					"br",		//$NON-NLS-1$
					"span",		//$NON-NLS-1$
			};
			IXmlDocumentElementFactory[] pFactories = {
					Img.factory,
					new GenericXmlNode.Factory(true, new String[] {"href","nowrap"}),	//$NON-NLS-1$ $NON-NLS-2$
					new GenericXmlNode.Factory(true),
					new GenericXmlNode.Factory(false),
					new GenericXmlNode.Factory(true, new String[] {"color","font"}), //$NON-NLS-1$ $NON-NLS-2$
			};
			// p and li accept the same inline children; p declares only vspace, while li also
			// declares indent, bindent, style and value.
			this.addXmlElementFactory("p", new GenericXmlNode.Factory(true, new String[] {"vspace"}, pTags, pFactories)); //$NON-NLS-1$ $NON-NLS-2$
			this.addXmlElementFactory("li", new GenericXmlNode.Factory(true, new String[] {"vspace", "indent", "bindent", "style", "value"}, pTags, pFactories)); //$NON-NLS-1$ $NON-NLS-2$
		}

		public AbstractXmlNode createXmlDocumentElement(String name)
		{
			return new Form();
		}
	}

	static IXmlDocumentElementFactory factory = new Form.Factory();

	@Override
	public boolean canGrabHorizontalSpace()
	{
		return true;
	}

	@Override
	public void createWidgets(
			final ParentWindowStack parentsStack,
			final WidgetFactoryContext context)
	{
		parentsStack.grabHorizontalSpace();
		FormText text = context.getToolkit().createFormText(parentsStack.getParent(), false);
		// FormText.setText(text, true, false) parses the tags and does not turn plain URLs into
		// links.
		text.setText(this.toXmlString("", ParserContext.createHtmlContext(null)), true, false); //$NON-NLS-1$
		Layout lay = parentsStack.getParent().getLayout();

		// GridWrapLayout gets grabbing, top-aligned data, GridLayout gets FILL_BOTH, and any other
		// layout gets TableWrapData filling horizontally at the top.
		if (lay instanceof GridWrapLayout) {
			text.setLayoutData(new GridWrapData(GridWrapData.GRAB, GridWrapData.TOP));
		}
		else if (lay instanceof GridLayout) {
			text.setLayoutData(new GridData(GridData.FILL_BOTH));
		}
		else {
			text.setLayoutData(new TableWrapData(TableWrapData.FILL, TableWrapData.TOP));
		}

		// Each image, color or font is registered under the exact href, color or font string used
		// in the markup, so FormText can match the markup to the resource.
		loadImages(text, context.getFileLocator());
		loadColors(text, context);
		// Span fonts are built at the height of the FormText's own first FontData, for example 9,
		// so they match the size of the surrounding text.
		int defaultHeight = text.getFont().getFontData()[0].getHeight();
		loadFonts(text, defaultHeight, context);

		text.addHyperlinkListener(context.getHyperLinkListener());
	}

	private void loadImages(final FormText text, final IFileLocator locator)
	{
		traverseNodes(new AbstractXmlCollection.ITraverseNode()
			{
				// The set lives for one traversal, so an href shared by several img tags has its
				// image created and set only once.
				private HashSet<String> keySet = new HashSet<String>();

				public boolean onTraverse(IXmlDocumentElement node) {
					if (node instanceof Img) {
						Img img = (Img) node;
						String href = img.getHref();
						if (keySet.contains(href)) {
							return false;
						}
						keySet.add(href);
						text.setImage(href, img.createImage(locator));
					}
					return false;
				}
			}
		);
	}

	private void loadColors(
			final FormText text,
			final WidgetFactoryContext context)
	{
		traverseNodes(new AbstractXmlCollection.ITraverseNode()
			{
				public boolean onTraverse(IXmlDocumentElement node) {
					if (node instanceof GenericXmlNode) {
						GenericXmlNode span = (GenericXmlNode) node;
						// The attribute text itself is the color key: color="red" calls
						// setColor("red", ...). Nodes that don't declare color get null here and
						// are skipped.
						String color = span.getAttributeByName("color"); //$NON-NLS-1$
						if ((color != null) && (color.length() > 0))
						{
							java.awt.Color awtColor = context.createColor(color);
							// When createColor returns null, the key is left unregistered.
							if (awtColor != null) {
								text.setColor(color, context.convertColor(awtColor));
							}
						}
					}
					return false;
				}

			});
	}

	private void loadFonts(final FormText text,
			final int defaultHeight,
			final WidgetFactoryContext context)
	{
		traverseNodes(new AbstractXmlCollection.ITraverseNode()
		{
			public boolean onTraverse(IXmlDocumentElement node) {
				if (node instanceof GenericXmlNode) {
					GenericXmlNode span = (GenericXmlNode) node;
					String fontname = span.getAttributeByName("font"); //$NON-NLS-1$
					if ((fontname != null) && (fontname.length() > 0)) {
						// Each font is created at the default height, neither bold nor italic, and
						// is registered under its name.
						java.awt.Font awtFont = context.createFont(
								fontname,
								defaultHeight, false, false);
						if (awtFont != null) {
							text.setFont(fontname, context.convertFont(awtFont));
						}
					}
				}
				return false;
			}

		});
	}

}
