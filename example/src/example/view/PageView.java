/*
 * Follows the workbench selection. For each newly selected .xml file it loads or reuses the model
 * of that file's folder, moves the status-line listener onto that model and hands the page and
 * model to the viewer. The viewer is built in createPartControl, switched active with this part,
 * and disposed after the page listeners are removed. Models sit in a static map keyed by their
 * properties file, so every instance of this view shares one model per folder.
 */
package example.view;

import com.ti.ccstudio.grace.adapters.IActionTargetGuidProvider;
import com.ti.ccstudio.grace.adapters.IModelContext;
import com.ti.ccstudio.grace.databinding.IModelChangedListener;
import com.ti.ccstudio.grace.ui.parts.GraphicalPropertiesViewer;
import com.ti.ccstudio.grace.ui.widgets.IContextMenuListener;

import example.model.StandInModel;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.forms.ManagedForm;
import org.eclipse.ui.part.ViewPart;

/**
 * Shows the page file (*.xml) selected in the workspace, the way the configuration tool hosts the
 * viewer. The model is the stand-in read from "model.properties" beside the page; pages of one
 * folder share it. A view rather than an editor of the file, so that View Page Source and file:
 * links open the file in a text editor.
 */
public class PageView extends ViewPart implements ISelectionListener, IPartListener {
    private static final GraphicalPropertiesViewer.Factory factory = new GraphicalPropertiesViewer.Factory();
    /**
     * Keyed by the model.properties file. Nothing here removes an entry, so a loaded model is
     * reused on every later selection.
     */
    private static final HashMap<File, StandInModel> models = new HashMap<File, StandInModel>();

    private ManagedForm form;
    private GraphicalPropertiesViewer viewer;
    /**
     * The page now shown, or null before the first load. It lets a repeated selection of the same
     * file be ignored.
     */
    private IFile shown;
    /**
     * The model of shown, kept so that currentObject can be taken off it when another page is
     * shown or the view is disposed.
     */
    private StandInModel shownModel;
    /** Shows the model's current object, which ref: links select, in the status line. */
    private final IModelChangedListener currentObject = new IModelChangedListener() {
        public void updateWidgetFromObjectModel() {
            getViewSite().getActionBars().getStatusLineManager().setMessage("Current object: " + shownModel.getCurrentName());
        }
    };

    @Override
    public void createPartControl(Composite parent) {
        form = new ManagedForm(parent);
        form.getForm().setText("Select a page file (*.xml) in the Project Explorer");
        viewer = factory.createViewer();
        viewer.setManagedForm(form);
        // Shows whatever is already selected when the view opens, without waiting for the next
        // selection event.
        selectionChanged(null, getSite().getPage().getSelection());
        viewer.setContextMenuListener(new IContextMenuListener() {
            public void fillContextMenu(IMenuManager manager, IModelContext modelContext, IActionTargetGuidProvider guidProvider) {
                manager.add(new Separator("settings"));
                manager.add(new Separator("additions"));
            }
        });
        viewer.setTitleChangeListener(new GraphicalPropertiesViewer.ITitleChangeListener() {
            public void onTitleChange(String title, String page) {
                // With no page name the title stands alone. Title "Timer" and page "Basic" show
                // "Timer - Basic".
                form.getForm().setText(page == null ? title : title + " - " + page);
            }
        });
        viewer.createWidgets(form.getForm().getBody());
        // Registered only after the widgets exist. Dispose removes this listener and the part
        // listener.
        getSite().getPage().addSelectionListener(this);
        getSite().getPage().addPartListener(this);
    }

    public void selectionChanged(IWorkbenchPart part, ISelection selection) {
        // Only the first element of a structured selection counts. Anything else gives null, which
        // fails the test below, so the current page stays.
        Object selected = selection instanceof IStructuredSelection ? ((IStructuredSelection) selection).getFirstElement() : null;
        // Selecting the shown file again does nothing, so the page is not reloaded.
        if (selected instanceof IFile && "xml".equals(((IFile) selected).getFileExtension()) && !selected.equals(shown)) {
            File pageFile = ((IFile) selected).getLocation().toFile();
            // Pages in one folder map to one key: a/x.xml and a/y.xml both give
            // a/model.properties.
            File dataFile = new File(pageFile.getParentFile(), "model.properties");
            StandInModel model = models.get(dataFile);
            if (model == null) {
                try {
                    model = new StandInModel(dataFile);
                } catch (IOException e) {
                    // On failure nothing is cached and the previous page, model and listener stay.
                    // The next selection of this file tries again, because shown is unchanged.
                    form.getForm().setText("No model for " + pageFile.getName() + ": " + e.getMessage());
                    return;
                }
                models.put(dataFile, model);
            }
            // The listener moves from the old model to the new one, so only the shown model writes
            // the status line.
            if (shownModel != null) {
                shownModel.removeChangeListener(currentObject);
            }
            model.addChangeListener(currentObject);
            // shown and shownModel change together only after the model has loaded.
            shown = (IFile) selected;
            shownModel = model;
            viewer.setCustomPageFactory(model);
            viewer.setInput(pageFile, model);
        }
    }

    public void partActivated(IWorkbenchPart part) {
        if (part == this) {
            // Only this view's own activation reaches the viewer.
            viewer.setActive(true);
        }
    }

    public void partDeactivated(IWorkbenchPart part) {
        if (part == this) {
            viewer.setActive(false);
        }
    }

    /**
     * IPartListener requires these three methods, and their events need no handling.
     */
    public void partBroughtToTop(IWorkbenchPart part) {
    }

    public void partClosed(IWorkbenchPart part) {
    }

    public void partOpened(IWorkbenchPart part) {
    }

    @Override
    public void setFocus() {
        viewer.setFocus();
    }

    @Override
    public void dispose() {
        // The listeners are removed first, so no event reaches the viewer after it is disposed.
        getSite().getPage().removeSelectionListener(this);
        getSite().getPage().removePartListener(this);
        // The model stays in the shared cache for other views, so only this view's listener leaves
        // it.
        if (shownModel != null) {
            shownModel.removeChangeListener(currentObject);
        }
        viewer.dispose();
        form.dispose();
        super.dispose();
    }
}
