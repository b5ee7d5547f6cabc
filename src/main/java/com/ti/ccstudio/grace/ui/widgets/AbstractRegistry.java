package com.ti.ccstudio.grace.ui.widgets;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Resource;
import org.eclipse.swt.widgets.Composite;

/**
 * A resource registry keeps track of graphical resources such as fonts,
 * colors, etc. All resources are reference counted and disposed after there
 * are no more references.
 * 
 * @param <R>
 *            the type of resource held by the registry
 */
public abstract class AbstractRegistry<R extends Resource> implements
        DisposeListener {

    /**
     * One Item is shared by the global map and every local map that holds it. refCount is the
     * number of registries holding it, across all devices and resource types.
     */
    private static class Item {
        /**
         * The resource held with this item
         */
        private Resource resource;

        /**
         * The number of registries using this resource
         */
        private int refCount;
    }

    /**
     * The global set of resources
     */
    private static HashMap<String, Item> globalRegistry = null;

    /**
     * The local set of resources
     */
    private HashMap<String, Item> localRegistry = null;

    /**
     * The device attached to this registry
     */
    protected Device device;

    /**
     * Constructs a registry attached to the display of the given composite.
     * The registry's resources are released when the composite is disposed.
     * 
     * @param widget
     *            the composite to attach to
     */
    public AbstractRegistry(Composite widget) {
        super();
        // One registry belongs to one widget, and all its references are dropped when that widget
        // is disposed.
        widget.addDisposeListener(this);
        device = widget.getDisplay();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt
     * .events.DisposeEvent)
     */
    public void widgetDisposed(DisposeEvent event) {
        if (localRegistry != null) {
            Iterator<?> keys = localRegistry.entrySet().iterator();
            while (keys.hasNext()) {
                Map.Entry<?, ?> localEntry = (Map.Entry<?, ?>) keys.next();
                Item localItem = (Item) localEntry.getValue();
                // This drops this registry's share. The last holder removes the resource from the
                // global map and disposes it.
                localItem.refCount--;
                if (localItem.refCount == 0) {
                    globalRegistry.remove(localEntry.getKey());
                    localItem.resource.dispose();
                }
            }
            // Clearing the map means a later call has nothing to release a second time.
            localRegistry.clear();
        }
    }

    /**
     * Returns the resource under the given key or <CODE>null</CODE> if there is
     * no resource recorded under the key. The ref count of existing resources
     * is increased if they exist.
     * 
     * @param desc
     *            the unique description
     * @return the existing resource or <CODE>NULL</CODE>
     */
    @SuppressWarnings("unchecked")
    protected R getResource(String desc) {
        // putResource does not create the maps, so getResource must be called before putResource.
        if (localRegistry == null) {
            localRegistry = new HashMap<String, Item>();
            if (globalRegistry == null) {
                globalRegistry = new HashMap<String, Item>();
            }
        }
        Item item = localRegistry.get(desc);
        if (item == null) {
            item = globalRegistry.get(desc);
            if (item == null) {
                return null;
            }
            // Within one registry a resource is counted once, no matter how often it is requested.
            item.refCount++;
            localRegistry.put(desc, item);
        }
        // The unchecked cast only holds if each key stores a single resource type, because the
        // global map is shared by all registries.
        return (R) item.resource;
    }

    /**
     * Places a new resource under the given key and assigns it a ref count of
     * 1.
     * 
     * @param desc
     *            the unique description
     * @param newResource
     *            the new resource
     */
    protected void putResource(String desc, R newResource) {
        // A null resource is ignored. A new Item starts at 1 for this registry and becomes visible
        // to every other registry.
        if (newResource != null) {
            Item item = new Item();
            item.refCount++;
            item.resource = newResource;
            globalRegistry.put(desc, item);
            localRegistry.put(desc, item);
        }
    }

    /**
     * The current resource
     */
    private R current = null;

    /**
     * Returns the current resource
     * 
     * @return the current resource
     */
    R getCurrent() {
        return this.current;
    }

    /**
     * Sets the current resource
     * 
     * @param r
     *            the new resource
     */
    void setCurrent(R r) {
        current = r;
    }

}
