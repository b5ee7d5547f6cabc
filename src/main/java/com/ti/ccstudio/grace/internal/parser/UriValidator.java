package com.ti.ccstudio.grace.internal.parser;

import com.ti.ccstudio.grace.databinding.IUriString;
import com.ti.ccstudio.grace.databinding.UriParseException;
import com.ti.ccstudio.grace.databinding.UriUtility;
import com.ti.ccstudio.grace.internal.databinding.UriString;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.util.ArrayList;

/**
 * This class contains validation tests for fields that contain uri's formatted
 * as strings.  This class has a lot of public abstract subclasses.  Some of
 * these are concrete and some are intended to help make concrete classes.
 * 
 * Generally speaking only the concrete classes need to be publicly accessible.
 * The abstract helper classes are
 * 
 *   AbstractUriValidator
 *   AbstractLiteralValidator
 *   AbstractValueValidator
 *   
 * \see UriUtility        using values of this type
 */
public class UriValidator
{
    /** This is the root class for all uri Validators.
     * 
     * The terms "protocol" and "scheme" like the term "protocol:" are user
     * friendly pronunciations of the term "scheme" which is not user friendly.
     */
    public static abstract class AbstractUriValidator<T> extends Validator.AbstractValidator
    {
        /**
         * Accepted scheme prefixes, kept in registration order. That order is also the order used
         * in error listings. An empty entry stands for a value with no scheme.
         */
        private ArrayList<String> protocols = new ArrayList<String>(3);
        /**
         * Passed to parseUri() on every call.
         */
        private boolean readOnly;
        /**
         * Stripped from the class name by toHelpString().
         */
        private static final String postfix = "Validator";
        
        /** Parse a string when read or written to a uri */
        public abstract T parseUri (String value, boolean readOnly)
        throws UriParseException;
        
        protected AbstractUriValidator(boolean readOnly)
        {
            this.readOnly = readOnly;
        }
        
        /** Add another protocol so that variants may be used */
        protected void addProtocol(String protocol)
        {
            protocols.add(protocol);
        }
        
        T getAttribute(String name, String defaultValue, AttributeMap attributes)
        throws XMLParseException
        {
            // Shorthand with no alternative names and show set to true.
            return getAttribute(name,defaultValue,null,true,attributes);
        }

        /**
         * Return the validated value parsed as a uri 
         */
        T getAttribute(String name,
                       String  defaultValue,
                       String[] alternativeNames,
                       boolean show, AttributeMap attributes)
        throws XMLParseException
        {
            String value = getValidatedString(
                    name,defaultValue,alternativeNames,show,attributes);

            try
            {
                // Parsing happens only after the prefix check has passed.
                return parseUri(value, readOnly);
            }
            catch (UriParseException e)
            {
                StringBuilder summary = new StringBuilder(
                        attributes.composeInvalidAttributeErrMsg(name));
                summary.append("  ");
                summary.append(e.getMessage());

                attributes.throwValidationException(summary.toString());
                // Reached only if throwValidationException() returns instead of throwing.
                return null;
            }
        }
        
        /** 
         * This validator checks to ensure that the text begins with one 
         * of the registered protocols.
         */
        @Override
        protected String getValidatedString(String       name,
                                            String       defaultValue,
                                            String[] alternativeNames, 
                                            boolean          show,
                                            AttributeMap attributes)
        throws XMLParseException
        {
        	String result;
        	
        	result = super.getValidatedString(
        			name, defaultValue, alternativeNames, show, attributes);
        	// A null value, such as a missing attribute with no default, skips every prefix check.
        	if (result == null) return result;
        	
            // verify that the path starts with an approved protocol
            
            if (WidgetFactoryContext.isGraceDevToolsEnabled() && result.startsWith("`"))
            {
                StringBuilder text = new StringBuilder();
                text.append("<form><p>");
                text.append(attributes.composeInvalidAttributeFormErrMsg(name));
                text.append("  This attribute cannot start with a backtick '`' character.");
                text.append("  Please replace the leading backtick with either of:</p>\n");
                text.append("<li indent =\"25\" bindent=\"10\">");
                text.append("literal:");
                text.append("`</li>\n<li indent =\"25\" bindent=\"10\">");
                text.append("value:");
                text.append("</li></form>");
                
                throw new XMLParseException(text.toString());
            }
            String protocol = UriUtility.getProtocol(result);
            boolean found = false;
            for(String candidate : protocols)
            {
                // The match is exact and case-sensitive.
                if (candidate.compareTo(protocol) == 0)
                {
                    found = true;
                    break;
                }
            }
            
            if (!found)
            {
                StringBuilder text = new StringBuilder();
                text.append("<form><p>");
                text.append(attributes.composeInvalidAttributeFormErrMsg(name));
                text.append("  This atribute cannot begin with \"");
                text.append(protocol);
                text.append("\".  To be honest, I was expecting it to begin with one of the following:</p>");
                AbstractUriValidator.addListOfValidValues(
                		protocols, text);
                text.append("</form>");
                throw new XMLParseException(text.toString());
            }
            return result;
        }
        
        /** This is a convenience function */
        protected static void addListOfValidValues(ArrayList<String> protocols,
                                                   StringBuilder text)
        {
            for(String protocol : protocols)
            {
                // The empty "no scheme" entry is left out so that the list shows no blank item.
                if (protocol.length() != 0)
                {
                    text.append("<li indent =\"25\" bindent=\"10\">");
                    text.append(protocol);
                    text.append("</li>");
                }
            }            
        }
        
        /** Compose a generic documentation of this class */
        public String toHelpString()
        {
            String myName = this.getClass().getCanonicalName();
            
            // For example, "...UriValidator.FileValidator" becomes "...UriValidator.File" before
            // it is lowercased.
            if (myName.endsWith(postfix))
                myName = myName.substring(0,myName.length() - postfix.length());
            
            return "URI binding to " + myName.toLowerCase();
        }

        @Override
        public ArrayList<String> getListofPossibleValues()
        {
            // Returns the live list, so a caller that changes it also changes which protocols are
            // accepted.
            return protocols;
        }
    }

    /** This is an URI validator accepting literals with or without the literal scheme */
    public static abstract class AbstractLiteralValidator<T> extends AbstractUriValidator<T>
    {

        protected AbstractLiteralValidator(boolean readOnly)
        {
            super(readOnly);
            // "" accepts plain text with no scheme. "literal:" accepts the same text with the
            // scheme written out.
            addProtocol("");
            addProtocol("literal:");            
        }
    }
    
    /** This validator recognizes a value as well as a literal URI */
    public static abstract class AbstractValueValidator<T> extends AbstractLiteralValidator<T>
    {
        protected AbstractValueValidator(boolean readOnly)
        {
            super(readOnly);
            // Adds "value:" to the literal forms.
            addProtocol("value:");          
        }
    }
    
    /**
     * This Validator accepts only uri's consisting of values and references
     */
    public static class ValueReferenceValidator extends AbstractUriValidator<IUriString>
    {

        public ValueReferenceValidator ()
        {
            // Accepts only "ref:" and "value:". Plain literals are rejected.
            super(true);
            addProtocol("ref:");
            addProtocol("value:");
        }
        
        /** Parse a string when read or written to a uri */
        @Override
        public IUriString parseUri (String value, boolean readOnly)
        throws UriParseException
        {
            return UriString.factory.parseUri(value,readOnly);
        }
    }
    
    /** This is a read only URI accepting literals as well as references */
    public static class ReferenceValidator extends AbstractLiteralValidator<IUriString>
    {

        public ReferenceValidator()
        {
            // Accepts "", "literal:" and "ref:".
            super(true);
            addProtocol("ref:");
        }
        
        /** Parse a string when read or written to a uri */
        @Override
        public IUriString parseUri (String value, boolean readOnly)
        throws UriParseException
        {
            return UriString.factory.parseUri(value,readOnly);
        }
    }

    /** This validator allows for the prefixes file:, value:, literal: and empty string. */
    public static class FileValidator extends AbstractValueValidator<IUriString>
    {
        /**
         * Null means no extension check is made.
         */
        private ArrayList<String> fileExtensions = null;
        public FileValidator()
        {
            // Accepts "", "literal:", "value:" and "file:".
            super(true);
            addProtocol("file:");
        }
        
        protected void addFileExtension(String ext)
        {
            if (fileExtensions == null)
            {
                fileExtensions = new ArrayList<String>(3);
            }
            fileExtensions.add(ext);
        }
    
        /** 
         * In addition to the protocol check, files and literals must end 
         * with one of the registered file extensions, if any.
         */
        @Override
        protected String getValidatedString(String       name,
                                            String       defaultValue,
                                            String[] alternativeNames, 
                                            boolean          show,
                                            AttributeMap attributes)
        throws XMLParseException
        {
            // The protocol check runs first, so a bad prefix is reported before a bad extension.
            String result = super.getValidatedString(
                    name, defaultValue, alternativeNames, show, 
                    attributes);
            // Only file and literal forms must carry an extension. "value:" URIs are exempt.
            if (fileExtensions != null && result != null && (
                    UriUtility.isFile(result) || UriUtility.isLiteral(result)))
            {
                boolean found = false;
                for(String ext : fileExtensions)
                {
                    // This is a case-sensitive suffix match. For example, ".png" accepts
                    // "file:a.png" but not "file:a.PNG".
                    if (result.endsWith(ext))
                    {
                        found = true;
                        break;
                    }
                }
                if (!found)
                {
                    StringBuilder text = new StringBuilder();
                    text.append("<form><p>");
                    text.append(attributes.composeInvalidAttributeFormErrMsg(name));
                    text.append("  I do not recognize the file extension.  ");
                    text.append("To be honest, I was expecting it to end with one of the following:</p>");
                    AbstractUriValidator.addListOfValidValues(
                    		fileExtensions, text);
                    text.append("</form>");
                    throw new XMLParseException(text.toString());                
                }
            }

            return result;            
        }

        
        /** Parse a string when read or written to a uri   */
        @Override
        public IUriString parseUri (String value, boolean readOnly)
        throws UriParseException
        {
            return UriString.factory.parseUri(value,readOnly);
        }
    }
}
