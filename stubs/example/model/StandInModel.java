/*
 * STAND-IN, not part of the plug-in: it plays the configuration tool's model, the IModelContext that
 * tool hands GraphicalPropertiesViewer. The tool is not in this project; this class has only the
 * members the plug-in calls and reads its values from a data file of key=value lines:
 *   guid=text            a value typed by its text: integer (12, 0x1F), float (1.5), true/false,
 *                        list (a;b;c) or string
 *   error.guid=message   a problem of the value (also warning.guid=); hover.guid=text its hover text
 *   action.name=guid=text,guid=text   what the action "name" assigns when it runs
 * It is also the custom page factory the tool hands the viewer: the custom page of a guid (a
 * <properties link="ref:guid"/> page) lists, in two columns, each value whose guid starts with
 * "guid." and its text when the page is built.
 */
package example.model;

import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.adapters.IProblemReport;
import com.ti.ccstudio.grace.databinding.AbstractDetailsContext;
import com.ti.ccstudio.grace.databinding.BooleanVariable;
import com.ti.ccstudio.grace.databinding.FloatVariable;
import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IDataFormat;
import com.ti.ccstudio.grace.databinding.IDataFormatter;
import com.ti.ccstudio.grace.databinding.IModelBindingContext;
import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.databinding.IModelEnumeration;
import com.ti.ccstudio.grace.databinding.IModelFloat;
import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IntegerVariable;
import com.ti.ccstudio.grace.databinding.ListVariable;
import com.ti.ccstudio.grace.databinding.StringLiteral;
import com.ti.ccstudio.grace.databinding.StringVariable;
import com.ti.ccstudio.grace.ui.widgets.ICustomPageFactory;
import com.ti.ccstudio.grace.ui.widgets.IWidgetFactory;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;
import java.util.TreeSet;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.IHandler;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class StandInModel implements IModelContext, ICustomPageFactory {
    private final Properties data = new Properties();
    /** One value per guid, created on first use and shared by every binding context. */
    private final HashMap<String, IBind> values = new HashMap<String, IBind>();
    private final ArrayList<IModelChangedListener> listeners = new ArrayList<IModelChangedListener>();
    private String currentName = "";

    public StandInModel(File dataFile) throws IOException {
        try (InputStream in = new FileInputStream(dataFile)) {
            data.load(in);
        }
    }

    /** A new binding factory per call, over the one set of values. */
    public IModelBindingContext createBindingContext() {
        return new Bindings(null);
    }

    public IModelContext createDetailsModelContext(IModelString thisPointer) {
        return new Details(thisPointer);
    }

    public String getCurrentName() {
        return currentName;
    }

    public String getHoverText(String guid) {
        return data.getProperty("hover." + guid);
    }

    public IProblemReport getProblemReport(String guid) {
        final String error = data.getProperty("error." + guid), warning = data.getProperty("warning." + guid);
        return new IProblemReport() {
            public boolean hasErrors() { return error != null; }
            public boolean hasWarnings() { return warning != null; }
            public String getMessage() { return error != null ? error : warning; }
        };
    }

    /** Every value can be written; so can a null binding. */
    public boolean isWritable(IBind binding) {
        return true;
    }

    /** The selected object becomes the current one. */
    public void onHotLinkSelected(String guid, String label) {
        currentName = guid;
        for (IModelChangedListener listener : new ArrayList<IModelChangedListener>(listeners)) {
            listener.updateWidgetFromObjectModel();
        }
    }

    public void addChangeListener(IModelChangedListener listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(IModelChangedListener listener) {
        listeners.remove(listener);
    }

    /** A row per value whose guid starts with "pageGuid.": its guid and its text; null if there is none. */
    public IWidgetFactory createCustomPage(String pageGuid) {
        final TreeSet<String> guids = new TreeSet<String>(data.stringPropertyNames());
        guids.addAll(values.keySet());
        guids.removeIf(guid -> !guid.startsWith(pageGuid + "."));
        return guids.isEmpty() ? null : new IWidgetFactory() {
            public void createWidgets(ParentWindowStack parents, WidgetFactoryContext context) {
                Composite parent = parents.getParent();
                parent.setLayout(new GridLayout(2, false));
                for (String guid : guids) {
                    context.getToolkit().createLabel(parent, guid);
                    context.getToolkit().createLabel(parent, text(value(guid, IModelString.class)));
                }
                context.getPage().reflow();
            }
        };
    }

    private static String text(IBind value) {
        return value instanceof IModelString ? ((IModelString) value).getString()
                : value instanceof IModelBoolean ? String.valueOf(((IModelBoolean) value).getBoolean())
                : value instanceof IModelEnumeration ? String.join(";", ((IModelEnumeration) value).getEnumeratedValues())
                : new NumberText(value).getString();
    }

    /** The value of guid, made on first use from its text in the data, else as a new one of type. */
    private IBind value(String guid, Class<? extends IBind> type) {
        IBind value = values.get(guid);
        if (value == null) {
            String text = data.getProperty(guid);
            value = text != null ? parse(text) : type == IModelInteger.class ? new IntegerVariable()
                    : type == IModelBoolean.class ? new BooleanVariable() : type == IModelFloat.class ? new FloatVariable()
                    : type == IModelEnumeration.class ? new ListVariable() : new StringVariable();
            values.put(guid, value);
        }
        return value;
    }

    private static IBind parse(String text) {
        IBind value = text.matches("true|false") ? new BooleanVariable()
                : text.matches("-?(\\d+|0x[0-9a-fA-F]+)") ? new IntegerVariable()
                : text.matches("-?\\d*\\.\\d+([eE][-+]?\\d+)?") ? new FloatVariable()
                : text.contains(";") ? new ListVariable() : new StringVariable();
        set(value, text);
        return value;
    }

    /** Sets a value from text, parsed for its type. */
    private static void set(IBind value, String text) {
        if (value instanceof IModelString) {
            ((IModelString) value).setString(text);
        } else if (value instanceof IModelBoolean) {
            ((IModelBoolean) value).setBoolean(Boolean.parseBoolean(text));
        } else if (value instanceof ListVariable) {
            ((ListVariable) value).setEnumeratedValues(new ArrayList<String>(Arrays.asList(text.split(";"))));
            ((ListVariable) value).notifyChangeListeners();
        } else {
            new NumberText(value).setString(text);
        }
    }

    /** One binding factory; in a details context (details set) "this." guids are resolved. */
    private class Bindings implements IModelBindingContext {
        private final Details details;

        Bindings(Details details) {
            this.details = details;
        }

        private IBind value(String guid, Class<? extends IBind> type) {
            return StandInModel.this.value(details == null ? guid : details.resolve(guid), type);
        }

        /** The value of guid if it has the type, else null. */
        private <T extends IBind> T bind(String guid, Class<T> type) {
            IBind value = value(guid, type);
            return type.isInstance(value) ? type.cast(value) : null;
        }

        /** A string value itself; a number as its text in the radix setRadix sets; else null. */
        public IModelString bindString(String guid) {
            IBind value = value(guid, IModelString.class);
            return value instanceof IModelString ? (IModelString) value
                    : value instanceof IModelInteger || value instanceof IModelFloat ? new NumberText(value) : null;
        }

        public IModelBoolean bindBoolean(String guid) {
            return bind(guid, IModelBoolean.class);
        }

        public IModelInteger bindInteger(String guid) {
            return bind(guid, IModelInteger.class);
        }

        public IModelInteger bindIndex(String guid) {
            return bind(guid, IModelInteger.class);
        }

        public IModelFloat bindFloat(String guid) {
            return bind(guid, IModelFloat.class);
        }

        public IModelEnumeration bindEnumeration(String guid) {
            return bind(guid, IModelEnumeration.class);
        }

        /** A handler making the data's assignments for the action; null for an action not in the data. */
        public IHandler bindAction(String name) {
            final String assignments = data.getProperty("action." + name);
            return assignments == null ? null : new AbstractHandler() {
                public Object execute(ExecutionEvent event) {
                    for (String assignment : assignments.split(",")) {
                        String[] pair = assignment.split("=", 2);
                        IBind value = values.get(pair[0].trim());
                        if (value == null) {
                            values.put(pair[0].trim(), parse(pair[1].trim()));
                        } else {
                            set(value, pair[1].trim());
                        }
                    }
                    return null;
                }
            };
        }

        public void setRadix(IModelString binding, int radix) {
            if (binding instanceof NumberText) {
                ((NumberText) binding).radix = radix;
            }
        }

        public void onActivated(boolean active) {
            // the values are always live
        }
    }

    private class Details extends AbstractDetailsContext {
        Details(IModelString thisPointer) {
            super(thisPointer);
        }

        /** "this.x" becomes "<current name>.x"; other guids stay as they are. */
        String resolve(String guid) {
            return guid == null ? null : createRelativeContextBindingExpression(new StringLiteral(guid)).getString();
        }

        public IModelBindingContext createBindingContext() {
            return new Bindings(this);
        }

        public IModelContext createDetailsModelContext(IModelString thisPointer) {
            return new Details(thisPointer);
        }

        public String getHoverText(String guid) {
            return StandInModel.this.getHoverText(resolve(guid));
        }

        public IProblemReport getProblemReport(String guid) {
            return StandInModel.this.getProblemReport(resolve(guid));
        }

        public boolean isWritable(IBind binding) {
            return true;
        }

        public void onHotLinkSelected(String guid, String label) {
            StandInModel.this.onHotLinkSelected(guid, label);
        }
    }

    /** A number's text in a radix; offers the radixes as display formats. */
    private static class NumberText implements IModelString, IDataFormatter {
        final IBind value;
        int radix = 10;

        NumberText(IBind value) {
            this.value = value;
        }

        public String getString() {
            if (value instanceof IModelFloat) {
                return String.valueOf(((IModelFloat) value).getFloat());
            }
            long number = ((IModelInteger) value).getInteger();
            return (number < 0 ? "-" : "") + (radix == 16 ? "0x" : "") + Long.toString(Math.abs(number), radix).toUpperCase();
        }

        /** Parses text in the radix (or as 0x hex); text that is no number throws. */
        public void setString(String text) {
            String number = text.trim();
            try {
                if (value instanceof IModelFloat) {
                    ((IModelFloat) value).setFloat(Double.parseDouble(number));
                } else {
                    boolean hex = number.matches("-?0[xX].*");
                    ((IModelInteger) value).setInteger(Long.parseLong(hex ? number.replaceFirst("0[xX]", "") : number, hex ? 16 : radix));
                }
            } catch (NumberFormatException e) {
                throw new NumberFormatException("\"" + text + "\" is not a "
                        + (value instanceof IModelFloat ? "" : getFormat().getName().toLowerCase() + " ") + "number");
            }
        }

        public IDataFormat[] getDataFormats() {
            return value instanceof IModelInteger ? Format.values() : null;
        }

        public IDataFormat getFormat() {
            for (Format format : Format.values()) {
                if (format.radix == radix) {
                    return format;
                }
            }
            return null;
        }

        public void setFormat(IDataFormat format) {
            radix = ((Format) format).radix;
        }

        public void addChangeListener(IModelChangedListener listener) {
            value.addChangeListener(listener);
        }

        public void removeChangeListener(IModelChangedListener listener) {
            value.removeChangeListener(listener);
        }

        public boolean isStale() {
            return value.isStale();
        }

        public void dispose() {
            // the value is shared and stays
        }
    }

    private enum Format implements IDataFormat {
        Decimal(10), Hexadecimal(16), Octal(8), Binary(2);

        final int radix;

        Format(int radix) {
            this.radix = radix;
        }

        public String getName() {
            return name();
        }

        public String getDescription() {
            return "Shows the value in base " + radix;
        }
    }
}
