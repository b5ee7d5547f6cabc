package com.ti.ccstudio.grace.ui;

import static org.junit.platform.engine.discovery.DiscoverySelectors.selectClass;

import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.testing.ITestHarness;
import org.eclipse.ui.testing.TestableObject;
import org.junit.platform.engine.DiscoverySelector;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Test application of the in-workbench tests (installed by the build in a fragment of the plug-in):
 * starts the IDE workbench, runs the *WorkbenchTest classes whose simple names match the system
 * property wbTest (comma-separated, * as wildcard) on the UI thread once the workbench is up, prints
 * "N passed, M failed", closes the workbench and exits with 0 only if all ran and passed.
 */
public class WorkbenchTestApplication implements IApplication, ITestHarness {

	private TestableObject testable;
	private boolean passed;

	public Object start(IApplicationContext context) throws Exception {
		IApplication ide = (IApplication) Platform.getExtensionRegistry()
				.getExtension("org.eclipse.core.runtime.applications", "org.eclipse.ui.ide.workbench")
				.getConfigurationElements()[0].getChildren("run")[0].createExecutableExtension("class");
		testable = PlatformUI.getTestableObject();
		testable.setTestHarness(this);
		ide.start(context);
		return passed ? EXIT_OK : Integer.valueOf(1);
	}

	public void stop() {
	}

	public void runTests() {
		testable.testingStarting();
		try {
			testable.runTest(this::runJUnit);
		} finally {
			testable.testingFinished();
		}
	}

	private void runJUnit() {
		Bundle bundle = FrameworkUtil.getBundle(getClass());
		String pattern = System.getProperty("wbTest", "*WorkbenchTest").replace("*", ".*").replace(',', '|');
		List<DiscoverySelector> selectors = new ArrayList<>();
		Enumeration<URL> entries = bundle.findEntries("/", "*WorkbenchTest.class", true);
		while (entries != null && entries.hasMoreElements()) {
			String name = entries.nextElement().getPath().substring(1).replace(".class", "").replace('/', '.');
			if (name.substring(name.lastIndexOf('.') + 1).matches(pattern)) {
				selectors.add(selectClass(name));
			}
		}
		// The engines and the selected classes are found through the context class loader: make it
		// the one of this bundle.
		ClassLoader previous = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		SummaryGeneratingListener listener = new SummaryGeneratingListener();
		try {
			LauncherFactory.create().execute(LauncherDiscoveryRequestBuilder.request().selectors(selectors).build(), listener);
		} finally {
			Thread.currentThread().setContextClassLoader(previous);
		}
		TestExecutionSummary summary = listener.getSummary();
		summary.printFailuresTo(new PrintWriter(System.out, true), 40);
		long failed = summary.getTotalFailureCount();
		System.out.println(summary.getTestsSucceededCount() + " passed, " + failed + " failed");
		passed = failed == 0 && summary.getTestsFoundCount() > 0;
	}
}
