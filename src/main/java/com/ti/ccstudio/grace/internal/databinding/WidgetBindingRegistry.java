package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.databinding.BooleanVariable;
import com.ti.ccstudio.grace.databinding.DataBinding;
import com.ti.ccstudio.grace.databinding.FloatVariable;
import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IModelBindingContext;
import com.ti.ccstudio.grace.databinding.IModelBoolean;
import com.ti.ccstudio.grace.databinding.IModelEnumeration;
import com.ti.ccstudio.grace.databinding.IModelFloat;
import com.ti.ccstudio.grace.databinding.IModelInteger;
import com.ti.ccstudio.grace.databinding.IModelString;
import com.ti.ccstudio.grace.databinding.IntegerVariable;
import com.ti.ccstudio.grace.databinding.ListVariable;
import com.ti.ccstudio.grace.databinding.StringVariable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.IHandler;

/**
 * Pairs widget-side bindings, registered by id, with model variables created on demand by the
 * bind* methods. doBinding connects the pairs that share an id.
 */
public class WidgetBindingRegistry implements IModelBindingContext {
    
    /**
     * The namespace prefixed to binding names in error messages.
     */
    private String namespace;

    /**
     * The map between normalized strings and widget bindings.
     */
    private HashMap<String, IBind> targetBindings = new HashMap<String, IBind>();
    
    /**
     * The map between normalized strings and static bindings.
     */
    private HashMap<String, IBind> modelBindings = new HashMap<String, IBind>();
    
    /**
     * Create a WidgetBindingRegistry that will use the given namespace.
     */
    public WidgetBindingRegistry(String namespace) {
        // The namespace is concatenated directly before each id in error messages, so any
        // separator must be part of the namespace itself.
        this.namespace = namespace;
    }

    /**
     * Register's a binding, by strictly caching the binding object for now.  The data in the bindings is
     * used later when doBinding the data between bindings is invoked.
     */
    public void registerBinding(String id, IBind binding) {
        // create the data binding registry
        if(targetBindings == null) {
            // Lazily recreates the map when it is null; it is otherwise created at construction.
            targetBindings = new HashMap<String, IBind>();
        }
        
        // register the binding
        targetBindings.put(id, binding);
    }

    /**
     * This method is used to bind the data between a "widget" GUID string and a static binding GUID string
     * 
     * @return an error message describing missing or incompatible bindings, or null if all bindings succeeded
     */
    public String doBinding() {
        ArrayList<String> missingBindings = new ArrayList<String>();
        ArrayList<String> incompatibleTypes = new ArrayList<String>();
        
        // Only ids requested through the bind* methods are checked. Registered widget bindings
        // that were never requested are never examined. HashMap iteration order is unspecified, so
        // the order of ids in error messages can vary.
        for(Map.Entry<String, IBind> bindingEntry : modelBindings.entrySet()) {
            String id = bindingEntry.getKey();
            IBind targetBinding = targetBindings.get(id);
            if(targetBinding == null) {
                // A missing id then fails every instanceof test below and is also added to
                // incompatibleTypes. The missing-binding message takes precedence, so it is never
                // reported as incompatible.
                missingBindings.add(id);
            }
            
            targetBindings.remove(targetBinding);
            
            // IModelString, IModelInteger and IModelBoolean are supported
            if(targetBinding instanceof IModelString) {
                if(bindingEntry.getValue() instanceof IModelString) {
                    DataBinding.bind((IModelString)bindingEntry.getValue(), (IModelString)targetBinding);
                }
                else {
                    incompatibleTypes.add(id);
                }
                continue;
            }
            
            if(targetBinding instanceof IModelInteger) {
                if(bindingEntry.getValue() instanceof IModelInteger) {
                    DataBinding.bind((IModelInteger)bindingEntry.getValue(), (IModelInteger)targetBinding);
                }
                else {
                    incompatibleTypes.add(id);
                }
                continue;
            }
            
            if(targetBinding instanceof IModelBoolean) {
                if(bindingEntry.getValue() instanceof IModelBoolean) {
                    DataBinding.bind((IModelBoolean)bindingEntry.getValue(), (IModelBoolean)targetBinding);
                }
                else {
                    incompatibleTypes.add(id);
                }
                continue;
            }
            
            // Target exists but is none of the three supported model types.
            incompatibleTypes.add(id);
        }

        // Only one message is returned: missing bindings first, then incompatible ones. A single
        // id gives a plain sentence; several ids give a <form> list.
        if(missingBindings.size() == 1) {
            StringBuilder errMsg = new StringBuilder();
            errMsg.append("The binding \"");
            errMsg.append(namespace);
            errMsg.append(missingBindings.get(0));
            errMsg.append("\" cannot be found.  Please verify that it is spelled correctly.");
            return errMsg.toString();
        }
        else if(missingBindings.size() > 0) {
            StringBuilder errMsg = new StringBuilder();
            errMsg.append("<form><p>The following bindings cannot be found:</p>");
            
            for(String missingBinding : missingBindings) {
                errMsg.append("<li>");
                errMsg.append(namespace);
                errMsg.append(missingBinding);
                errMsg.append("</li>");
            }
            
            errMsg.append("<p>Please verify that they are spelled correctly.</p></form>");
            return errMsg.toString();
        }
        else if(incompatibleTypes.size() == 1) {
            StringBuilder errMsg = new StringBuilder();
            errMsg.append("The binding \"");
            errMsg.append(namespace);
            errMsg.append(incompatibleTypes.get(0));
            errMsg.append("\" cannot be used due to an incompatable data type.  Please use a different binding.");
            return errMsg.toString();
        }
        else if(incompatibleTypes.size() > 1) {
            StringBuilder errMsg = new StringBuilder();
            errMsg.append("<form><p>The following bindings cannot be used due to incompatable data types:</p>");
            for(String incompatibleType : incompatibleTypes) {
                errMsg.append("<li>");
                errMsg.append(namespace);
                errMsg.append(incompatibleType);
                errMsg.append("</li>");
            }
            errMsg.append("<p>Please use a different binding in each case</p></form>.");
            return errMsg.toString();
        }

        // Null means every requested id had a registered target of a matching type.
        return null;
    }

    public void onActivated(boolean active) {
    }

    /**
     * Returns the named binding as an {@link IModelString}, creating it if it does not exist yet, or
     * null if the named binding is not an {@link IModelString}.
     * 
     * @param guid is the identifier of the binding to access.
     * @return {@link IModelString} from this instance with the specified name, or null if the binding with
     * <code>guid</code> has a different type.
     */
    public IModelString bindString(String guid) {
        // lookup the model binding
        IBind binding = modelBindings.get(guid);

        // if the binding was not found
        if(binding == null) {
            // create the static binding
            IModelString modelBinding = new StringVariable();
            
            // add it to the bindings
            modelBindings.put(guid, modelBinding);
            
            // return the static binding
            return modelBinding;
        }

        // if the binding is a string, cast and return
        if(binding instanceof IModelString) {
            return (IModelString)binding;
        }
        
        // otherwise, return null as the incorrect binding type was found
        return null;
    }

    /**
     * Same create-or-reuse rule as bindString, for booleans.
     */
    public IModelBoolean bindBoolean(String guid) {
        // lookup the model binding
        IBind binding = modelBindings.get(guid);

        // if the binding was not found
        if(binding == null) {
            // create the static binding
            IModelBoolean modelBinding = new BooleanVariable();
            
            // add it to the bindings
            modelBindings.put(guid, modelBinding);
            
            // return the static binding
            return modelBinding;
        }

        // if the binding is a boolean, cast and return
        if(binding instanceof IModelBoolean) {
            return (IModelBoolean)binding;
        }
        
        // otherwise, return null as the incorrect binding type was found
        return null;
    }

    /**
     * Shares the map with bindIndex, so an integer and an index with the same guid are one
     * variable.
     */
    public IModelInteger bindInteger(String guid) {
        // lookup the model binding
        IBind binding = modelBindings.get(guid);

        // if the binding was not found
        if(binding == null) {
            // create the static binding
            IModelInteger modelBinding = new IntegerVariable();
            
            // add it to the bindings
            modelBindings.put(guid, modelBinding);
            
            // return the static binding
            return modelBinding;
        }

        // if the binding is an integer, cast and return
        if(binding instanceof IModelInteger) {
            return (IModelInteger)binding;
        }
        
        // otherwise, return null as the incorrect binding type was found
        return null;
    }

    /**
     * Identical to bindInteger; indexes are plain integer variables.
     */
    public IModelInteger bindIndex(String guid) {
        // lookup the model binding
        IBind binding = modelBindings.get(guid);

        // if the binding was not found
        if(binding == null) {
            // create the static binding
            IModelInteger modelBinding = new IntegerVariable();
            
            // add it to the bindings
            modelBindings.put(guid, modelBinding);
            
            // return the static binding
            return modelBinding;
        }

        // if the binding is an integer, cast and return
        if(binding instanceof IModelInteger) {
            return (IModelInteger)binding;
        }
        
        // otherwise, return null as the incorrect binding type was found
        return null;
    }

    /**
     * Float variables are created here, but doBinding never connects them and reports them as
     * incompatible.
     */
    public IModelFloat bindFloat(String guid) {
        // lookup the model binding
        IBind binding = modelBindings.get(guid);

        // if the binding was not found
        if(binding == null) {
            // create the static binding
            IModelFloat modelBinding = new FloatVariable();
            
            // add it to the bindings
            modelBindings.put(guid, modelBinding);
            
            // return the static binding
            return modelBinding;
        }

        // if the binding is a float, cast and return
        if(binding instanceof IModelFloat) {
            return (IModelFloat)binding;
        }
        
        // otherwise, return null as the incorrect binding type was found
        return null;
    }

    /**
     * Enumerations are backed by ListVariable; doBinding never connects them either.
     */
    public IModelEnumeration bindEnumeration(String guid) {
        // lookup the model binding
        IBind binding = modelBindings.get(guid);

        // if the binding was not found
        if(binding == null) {
            // create the static binding
            IModelEnumeration modelBinding = new ListVariable();
            
            // add it to the bindings
            modelBindings.put(guid, modelBinding);
            
            // return the static binding
            return modelBinding;
        }

        // if the binding is an enumeration, cast and return
        if(binding instanceof IModelEnumeration) {
            return (IModelEnumeration)binding;
        }
        
        // otherwise, return null as the incorrect binding type was found
        return null;
    }

    public void setRadix(IModelString binding, int radix) {
        // NOP
    }

    public IHandler bindAction(String actionIdentifier) {
        // NOP
        return null;
    }

}
