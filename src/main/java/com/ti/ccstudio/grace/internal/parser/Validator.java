/*
 * Reads one named attribute from an AttributeMap as a string and turns it into a typed value
 * (integer, string, float, boolean or color), throwing XMLParseException with a readable message
 * when the text is empty, missing while required, or in the wrong format. Every validator gets its
 * raw text through the shared getValidatedString, then converts it. Each typed validator has a
 * short overload that passes no alternative names and show = true to the full overload. The static
 * instances asInteger, asString, asFloat, asBoolean and asColor are the shared entry points.
 */
package com.ti.ccstudio.grace.internal.parser;

import java.util.ArrayList;

class Validator {

    /**
     * Marker default value: when getValidatedString gets back this exact String instance, the
     * attribute is treated as missing and required. The match is by reference, so an attribute
     * whose text merely equals this text is not treated as missing.
     */
    static final String Required = "<required>";

    static IntegerValidator asInteger = new IntegerValidator();

    static StringValidator asString = new StringValidator();

    static FloatValidator asFloat = new FloatValidator();

    static BooleanValidator asBoolean = new BooleanValidator();

    static ColorValidator asColor = new ColorValidator();

    /**
     * Supplies the lookup-and-check step that every concrete validator runs first, and gives
     * getListofPossibleValues a default.
     */
    abstract static class AbstractValidator implements AttributeMap.IValidator
    {
        /**
         * Looks the attribute up under its name or alternative names, passing this validator so
         * the map can refer to it. An empty value and the Required marker both end in an
         * exception; any other value, null included, is returned as is.
         */
        protected String getValidatedString(String name, String defaultValue, String[] alternativeNames, boolean show, AttributeMap attributes) throws XMLParseException {
            String value = attributes.getNamedAttribute(name, alternativeNames, show, defaultValue, this);
            // An empty string is rejected even if a default exists, because the default only
            // applies when the attribute is left out.
            if( value != null && value.length() == 0 ) {
                StringBuilder msg = new StringBuilder(attributes.composeInvalidAttributeErrMsg(name));
                msg.append("  This attribute cannot be empty.");
                if( defaultValue != null && defaultValue.length() > 0 ) {
                    msg.append("  If you want the default value of ");
                    msg.append(defaultValue);
                    msg.append("\", then remove this attribute compelely.");
                }
                attributes.throwValidationException(msg.toString());
            }
            else if( value == Required ) {
                // Reached only when the lookup handed back the Required constant itself rather
                // than a real value.
                attributes.throwMissingRequiredAttributeErrMsg(name);
            }
            return value;
        }

        // This default implementation does nothing.  This function simply allows any clients
        // of IValidator to assume that it can call this function for any implementation of
        // IValidator and get a meaningful response without having to check the type of the
        // implementation.
        public ArrayList<String> getListofPossibleValues() {
            return null;
        }
    }

    static class IntegerValidator extends AbstractValidator
    {
        /**
         * Short form for the common case: no alternative names and show = true.
         */
        long getAttribute( String name, String defaultValue, AttributeMap a ) throws XMLParseException {
            return getAttribute( name, defaultValue, null, true, a );
        }

        long getAttribute( String name, String defaultValue, String[] alternativeNames, boolean show, AttributeMap a ) throws XMLParseException {
            String value = getValidatedString(name, defaultValue, alternativeNames, show, a);
            try {
                // Long.parseLong accepts an optional sign and decimal digits only, so "42" gives
                // 42 and "-7" gives -7, while "4.2" or "0x10" raise NumberFormatException, which
                // becomes an XMLParseException.
                return Long.parseLong( value );
            }
            catch( NumberFormatException e ) {
                throw new XMLParseException( a.composeInvalidAttributeErrMsg(name) +
                        "  To be honest, I was expection an integer value.  " +
                        e.getMessage() );
            }
        }

        public String toHelpString() {
            return "integer";
        }
    }

    static class StringValidator extends AbstractValidator
    {
        String getAttribute( String name, String defaultValue, AttributeMap a ) throws XMLParseException {
            return getAttribute( name, defaultValue, null, true, a );
        }

        String getAttribute( String name, String defaultValue, String[] alternativeNames, boolean show, AttributeMap a ) throws XMLParseException {
            return getValidatedString( name, defaultValue, alternativeNames, show, a );
        }

        public String toHelpString() {
            return "string";
        }
    }

    static class FloatValidator extends AbstractValidator
    {
        double getAttribute( String name, String defaultValue, AttributeMap a ) throws XMLParseException {
            return getAttribute( name, defaultValue, null, true, a );
        }

        double getAttribute( String name, String defaultValue, String[] alternativeNames, boolean show, AttributeMap a ) throws XMLParseException {
            String value = getValidatedString(name, defaultValue, alternativeNames, show, a);
            try {
                // Double.parseDouble takes decimal and exponent forms, so "1.5" gives 1.5 and
                // "2e3" gives 2000.0; anything unparseable is rethrown as an XMLParseException
                // naming the attribute.
                return Double.parseDouble(value);
            }
            catch( NumberFormatException e )
            {
                throw new XMLParseException( a.composeInvalidAttributeErrMsg(name) +
                    "  To be honest I was expecting a floating point value.  " +
                    e.getMessage() );
            }
        }

        public String toHelpString() {
            return "float";
        }
    }

    static class BooleanValidator extends AbstractValidator
    {
        boolean getAttribute( String name, String defaultValue, AttributeMap a ) throws XMLParseException {
            return getAttribute( name, defaultValue, null, true, a );
        }

        boolean getAttribute( String name, String defaultValue, String[] alternativeNames, boolean show, AttributeMap a ) throws XMLParseException {
            String value = getValidatedString(name, defaultValue, alternativeNames, show, a);
            // The match ignores case, so "TRUE" and "False" are accepted; any other text, such as
            // "yes" or "1", is rejected.
            if( value.compareToIgnoreCase("true") == 0 )
                return true;
            else if( value.compareToIgnoreCase("false") == 0 )
                return false;
            else {
                throw new XMLParseException( a.composeInvalidAttributeErrMsg(name) +
                        "  This attribute must be either \"true\" or \"false\"." );
            }
        }

        public String toHelpString() {
            return "boolean";
        }
    }

    /**
     * Base for validators that return an object: subclasses implement only the full overload, and
     * the short overload here forwards to it.
     */
    abstract static class AbstractObjectValidator<T> extends AbstractValidator
    {
        T getAttribute( String name, String defaultValue, AttributeMap a ) throws XMLParseException {
            return getAttribute( name, defaultValue, null, true, a );
        }

        abstract T getAttribute( String name, String defaultValue, String[] alternativeNames, boolean show, AttributeMap a ) throws XMLParseException;
    }

    static class ColorValidator extends AbstractObjectValidator<java.awt.Color>
    {
        @Override
        java.awt.Color getAttribute( String name, String defaultValue, String[] alternativeNames, boolean show, AttributeMap a ) throws XMLParseException {
            // Parsing is handed to Color.Attributes.parseColorAttribute; only a
            // NumberFormatException from it is turned into the help message below.
            String colorAttribute = getValidatedString(name, defaultValue, alternativeNames, show, a);
            try {
                return Color.Attributes.parseColorAttribute(colorAttribute);
            }
            catch( NumberFormatException e )
            {
                // The message is built as form markup with a paragraph and list items, so it uses
                // composeInvalidAttributeFormErrMsg rather than the plain
                // composeInvalidAttributeErrMsg the other validators use.
                StringBuffer msg = new StringBuffer();
                msg.append("<form><p>");
                msg.append(a.composeInvalidAttributeFormErrMsg(name));
                msg.append("  I do not recognize the color.  To be honest, I was expecting one of the following:</p>");
                msg.append("<li> a 6 digit hex number preceeded by a # character; for example, \"#000000\" for the color black.</li>");
                msg.append("<li> a 6 digit hex number preceeded by a 0x sequence; for example, \"0xffffff\" for the color white.</li>");
                msg.append("<li> or the keyword \"default\" to use the default color.</li>");
                msg.append("</form>");
                throw new XMLParseException(msg.toString());
            }
        }

        public String toHelpString() {
            return "color";
        }
    }
}
