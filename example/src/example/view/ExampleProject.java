/*
 * Creates the workspace project on the first start and opens it on every start. It copies the
 * bundle entries only in the run that created the project, so files a user later edits or deletes
 * are not restored.
 */
package example.view;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IStartup;
import org.osgi.framework.FrameworkUtil;

/**
 * At start, puts the example files (this bundle's "project" folder) into the workspace as the
 * project "example" unless it is there already.
 */
public class ExampleProject implements IStartup {

    public void earlyStartup() {
        IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("example");
        try {
            boolean created = !project.exists();
            if (created) {
                project.create(null);
            }
            // Opening is needed for an existing project too, because files of a closed project
            // cannot be created or read.
            project.open(null);
            Enumeration<URL> entries = FrameworkUtil.getBundle(getClass()).findEntries("project", "*", false);
            // The created flag ends the loop at once for an existing project.
            while (created && entries.hasMoreElements()) {
                URL entry = entries.nextElement();
                // Bundle entry paths start with "/project/". Stripping that prefix turns
                // "/project/page.xml" into the project-relative "page.xml".
                IFile file = project.getFile(entry.getPath().substring("/project/".length()));
                file.create(entry.openStream(), true, null);
            }
        } catch (CoreException | IOException e) {
            // Failures are only printed, and start-up carries on without the project or with some
            // files missing.
            e.printStackTrace();
        }
    }
}
