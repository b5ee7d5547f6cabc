/*
 * Keeps, per parent composite, the page whose widgets currently fill it, so a page's widgets are
 * rebuilt only when a different page goes into that parent. A rebuild disposes the old children
 * and menu, builds the new widgets under a busy cursor with fresh widget bindings, then records
 * the parent and page. Disposal of a parent drops its entry, and eviction from the fixed-size
 * cache also clears the evicted parent's children.
 */
package com.ti.ccstudio.grace.internal.data;

import com.ti.ccstudio.grace.data.FixedSizeCache;
import com.ti.ccstudio.grace.internal.databinding.WidgetBindingRegistry;
import com.ti.ccstudio.grace.ui.data.IPageData;
import com.ti.ccstudio.grace.ui.widgets.ParentWindowStack;
import com.ti.ccstudio.grace.ui.widgets.WidgetFactoryContext;

import java.util.Map;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class PageViewCache extends FixedSizeCache<Composite, IPageData> implements DisposeListener
{

    public PageViewCache(int maxCacheSize)
    {
        super(maxCacheSize);
    }

    public IPageData createWidgets(IPageData pageData, final ParentWindowStack parents, final WidgetFactoryContext widgetContext)
    {
        final Composite parent = parents.getParent();
        // Null when no page is recorded for this parent yet.
        IPageData currentPageData = get(parent);
        
        final IPageData pd = pageData.dereference(parent, widgetContext);

        // This is an identity test, so a page object that already fills this parent is kept
        // without rebuilding, while an equal but distinct object still rebuilds.
        if(currentPageData != pd)
        {
            destroyChildren(parent);
            
            // Clears the old page's layout before the new page creates its widgets.
            parent.setLayout(null);
            
            BusyIndicator.showWhile(parent.getDisplay(), new Runnable()
                    {
                        public void run()
                        {
                            // Setup the bindings for the page views.
                            WidgetBindingRegistry widgetRegistry = new WidgetBindingRegistry("widget.");     
                            // Each rebuild makes and registers a new widget registry under the
                            // same namespace before the page creates its widgets. doBinding runs
                            // only after all widgets exist.
                            widgetContext.getBindingContext().addNamespace("widget.", widgetRegistry);
                            
                            pd.createWidgets(parents, widgetContext);
                            
                            widgetRegistry.doBinding();
                        }
                    });

            put(parent, pd);
            
            // Drops the entry when the parent is disposed, so the cache holds no disposed
            // composites. The listener is registered once per parent, however often it is rebuilt.
            parent.removeDisposeListener(this);
            parent.addDisposeListener(this);
        }
        
        return pd;
    }

    public void widgetDisposed(DisposeEvent event)
    {
        remove(event.widget);
    }

    private void destroyChildren(Composite parent)
    {
        // Remove the previous controls.
        Control[] children = parent.getChildren();
        
        for(Control child : children)
        {
            child.dispose();
        }
        
        if(parent.getMenu() != null)
        {
            parent.getMenu().dispose();
            parent.setMenu(null);
        }
    }
    
    /**
     * Disposes of the children of an evicted PageView.
     */
    @Override
    protected boolean removeEldestEntry(Map.Entry<Composite, IPageData> eldest)
    {
        boolean result = super.removeEldestEntry(eldest);
        
        if(result)
        {
            // Only the children and menu are disposed; the parent composite stays alive and can be
            // filled again later.
            Composite parent = eldest.getKey();
            
            if(parent != null && !parent.isDisposed())
            {
                destroyChildren(parent);
            }
        }
        
        return result;
    }

}
