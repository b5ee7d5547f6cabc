/*
 * Plugin activator that keeps a static reference to itself from start to stop, so getDefault
 * returns the running instance only between those two calls. The two image helpers depend on that
 * reference: each looks up a bundle-relative path in the plugin's shared image registry and, on a
 * miss, loads the descriptor from this bundle and registers it under the same path, so later calls
 * for that path are served from the cache.
 */
package com.ti.ccstudio.grace.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The main plugin class
 */
public class GraceUIPlugin extends AbstractUIPlugin {
	
	public static final String PLUGIN_ID = "com.ti.ccstudio.grace.ui";
	
	/**
	 * Assigned in start and reset in stop; outside that window getDefault returns null and both
	 * image helpers would fail when they dereference it.
	 */
	private static GraceUIPlugin plugin;

	/* path to icons (relative to the plugin root) */
	public static final String ICON_ENABLED_PATH = "icons/elcl16/";
	public static final String ICON_CHECKMARK = ICON_ENABLED_PATH + "checkmark.gif";

	public static GraceUIPlugin getDefault() { /*singleton*/
		return plugin;
	}

	public final void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	public final void stop(BundleContext context) throws Exception {
		super.stop(context);
		plugin = null;
	}

	/**
	 * Returns the image with the given path, or null if not found.
	 */
	public static Image getImage(String path) {
	    GraceUIPlugin plugin = GraceUIPlugin.getDefault();
        ImageRegistry registry = plugin.getImageRegistry();
        // The path is the registry key, e.g. ICON_CHECKMARK gives "icons/elcl16/checkmark.gif".
        // The first call misses, registers the descriptor, and lets registry.get create the image;
        // each later call returns the cached image.
        Image image = registry.get(path);
        if (image == null) {
            ImageDescriptor desc = GraceUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
            if (desc != null) {
                registry.put(path, desc);
                image = registry.get(path);
            }
        }
        return image;
	}
	
	/**
	 * Gets the ImageDescriptor with the given path (or null if not found).
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
	    GraceUIPlugin plugin = GraceUIPlugin.getDefault();
        ImageRegistry registry = plugin.getImageRegistry();
        // Registering here means a later getImage for the same path finds the descriptor and skips
        // loading it from the bundle.
        ImageDescriptor desc = registry.getDescriptor(path);
        if (desc == null) {
            desc = GraceUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
            if (desc != null) {
                registry.put(path, desc);
            }
        }
        return desc;
	}
	
}
