/*
 * Routes a binding guid to the model binding context registered for its namespace prefix. Each
 * guid is matched against the prefixes with startsWith, the prefix is stripped into resolvedGuid,
 * and guids with no matching prefix fall back to the context of the default namespace, which is
 * "model." unless changed. The default context is cached and refreshed whenever a namespace or the
 * default is set.
 */
package com.ti.ccstudio.grace.internal.databinding;

import com.ti.ccstudio.grace.data.IFileLocator;
import com.ti.ccstudio.grace.databinding.AbstractBindingContext;
import com.ti.ccstudio.grace.databinding.IBind;
import com.ti.ccstudio.grace.databinding.IModelBindingContext;
import com.ti.ccstudio.grace.databinding.IModelString;

import java.util.HashMap;
import java.util.Map;

/**
 * Default binding factory
 */
public class BindingContext extends AbstractBindingContext 
{
	private String defaultNamespace;
	private IModelBindingContext defaultBindingFactory;
	/**
	 * Maps each namespace prefix, such as "model.", to the context that serves guids starting with
	 * it.
	 */
	private HashMap<String,IModelBindingContext> bindings = new HashMap<String,IModelBindingContext>();
	private IFileLocator fileLocator;

	public BindingContext(IModelBindingContext bindingFactory, IFileLocator fileLocator)
	{
		if (bindingFactory != null)
			addNamespace("model.", bindingFactory);
		this.fileLocator = fileLocator;
		// Called after addNamespace because defaultNamespace is still null during that call; only
		// here does the cache pick up the "model." entry, and it stays null if no bindingFactory
		// was given.
		setDefaultNamespace("model.");
	}	

	@Override
	public void addNamespace(String namespace, IModelBindingContext bindingFactory) 
	{
		bindings.put(namespace, bindingFactory);
		// Refreshing here means that registering the default namespace's context after
		// setDefaultNamespace still updates the cache.
		defaultBindingFactory = bindings.get(defaultNamespace);
	}

	@Override
	public IFileLocator getFileLocator() 
	{
		return fileLocator;
	}

	public void onActivated(boolean active)
	{
		for (IModelBindingContext bindingFactory : bindings.values())
		{
			bindingFactory.onActivated(active);
		}
	}	

	public void setRadix(IModelString binding, int radix) 
	{
		defaultBindingFactory.setRadix(binding, radix);		
	}
	
	public IModelBindingContext getBindingFactory(String guid) 
	{
		for ( Map.Entry<String, IModelBindingContext> namespace : bindings.entrySet())
		{
			// HashMap order is unspecified, so when two prefixes both match, e.g. "model." and
			// "model.x.", either one may win. For "model.speed", resolvedGuid becomes "speed".
			if (guid.startsWith(namespace.getKey()))
			{
				resolvedGuid = guid.substring(namespace.getKey().length());
				return namespace.getValue();
			}
		}
		// An unmatched guid is kept whole for the default context.
		resolvedGuid = guid;
		return defaultBindingFactory;
	}


	public String getDefaultNamespace() 
	{
		return defaultNamespace;
	}


	public void setDefaultNamespace(String defaultNamespace) 
	{
		this.defaultNamespace = defaultNamespace;
		defaultBindingFactory = bindings.get(defaultNamespace);
	}

	public void registerWidgetBinding(String id, IBind binding) 
	{
		// If no "widget." namespace is registered, this returns the default context instead, and
		// the binding is registered only when the result is a WidgetBindingRegistry.
		IModelBindingContext widgetBinding = getBindingFactory("widget.");
		if (widgetBinding instanceof WidgetBindingRegistry)
		{
			((WidgetBindingRegistry)widgetBinding).registerBinding(id, binding);
		}		  
	}
}
