/*
 * Parses an image reference and resolves it to a file that exists, preferring href and falling
 * back to alt. parseAttributes validates both references and stores the one it finds in foundHref.
 * getHref returns that reference, addAttributesStrings writes it back, and createImage loads it
 * through a file locator. The element builds no widgets itself; callers ask it for the path or an
 * image.
 */
package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.io.File;
import java.net.URL;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;

/**
 * An image reference. The href is resolved relative to the page file; when it
 * cannot be found, the alt reference is tried.
 */

class Img extends AbstractXmlNode {
    protected static final String HREF = "href";
    protected static final String ALIGN = "align";
    protected static final String ALT = "alt";

    private String href;
    private String align;
    private String alt;
    /**
     * Whichever of href or alt resolved to an existing file; it is null until parseAttributes
     * succeeds.
     */
    private String foundHref;

    private static class Factory extends AbstractXmlNode.Factory {
        @Override
        public AbstractXmlNode createXmlDocumentElement(String tag) {
            return new Img();
        }
    }

    static IXmlDocumentElementFactory factory = new Factory();

    private Img() {
    }

    @Override
    public void createWidgets(ParentWindowStack parents, WidgetFactoryContext context) {
    }

    @Override
    protected void parseAttributes(AttributeMap attributes, ParserContext context) throws XMLParseException {
        super.parseAttributes(attributes, context);
        href = Validator.asString.getAttribute(HREF, "<required>", attributes);

        align = Validator.asString.getAttribute(ALIGN, null, attributes);

        alt = Validator.asString.getAttribute(ALT, null, null, false, attributes);

        // A reference that is not a file reference but still parses as a URI is rejected; plain
        // relative paths pass this check.
        if (!UriUtility.isFile(href)) {
            if (UriUtility.isURI(href)) {
                attributes
                        .throwValidationException("I do not recognize the href in <img>.  To be honest, I was expecting it to begin with \"file:\";  for example, <img href=\"file:images/icon.gif\"/>.");
            }
        }

        // The same check for alt, skipped when alt is absent or empty.
        if (alt != null && !alt.equals("")) {
            if (!UriUtility.isFile(alt)) {
                if (UriUtility.isURI(alt)) {
                    attributes
                            .throwValidationException("I do not recognize the alt attribute in <img>.  To be honest, I was expecting it to begin with \"file:\";  for example, <img href=\"...\" alt=\"file:images/icon.gif\"/>.");
                }
            }
        }

        foundHref = null;

        // Resolution order is href relative to the page, then a non-empty alt; if the alt file is
        // also missing, the parse fails with alt's path. Example: href "file:images/a.gif" is
        // missing and alt "file:images/b.gif" exists, so foundHref becomes the alt value.
        File imageLocation = context.getAbsolutePath(UriUtility.getPath(href));
        if (!imageLocation.exists()) {
            if (alt != null && alt.length() > 0) {
                imageLocation = context.getAbsolutePath(UriUtility.getPath(alt));
                if (!imageLocation.exists()) {
                    throw new XMLParseException(context.composeFileNotFoundErrMsg(UriUtility.getPath(alt)));
                }
                else {
                    foundHref = alt;
                }
            }
            else {
                // Without a usable alt, the missing href is reported as a validation error on the
                // attributes.
                attributes.throwValidationException(context.composeFileNotFoundErrMsg(UriUtility.getPath(href)));
            }
        }
        else {
            foundHref = href;
        }
    }

    @Override
    protected void addAttributesStrings(StringBuilder xmlText, ParserContext context) {
        super.addAttributesStrings(xmlText, context);
        xmlText.append(toAttributeString(ALIGN, align));
        // The resolved reference is written as href and alt is not written, so after a fallback
        // the saved XML points straight at the alt image.
        xmlText.append(toAttributeString(HREF, foundHref));
    }

    /**
     * @return the validated relative reference to the image.
     */
    String getHref() {
        return foundHref;
    }

    /**
     * Return an image created using IFileLocator based on the relative reference to the image.
     * The caller owns the returned image.
     * 
     * @param locator resolves the relative reference to an absolute URL.
     */
    Image createImage(IFileLocator locator) {
        // foundHref must already be set, so this works only after a successful parse.
        URL imageLocation = locator.getAbsoluteURL(UriUtility.getPath(foundHref));
        ImageDescriptor imageDescriptor = ImageDescriptor.createFromURL(imageLocation);
        return (imageDescriptor.createImage());
    }
}
