/*
 * The test runner of the tests and the start class that use the stand-ins: Robolectric's, with the
 * stand-ins started before the first test (so that AppConstants, which reads "lapptime.host" once,
 * finds the servers) and their package loaded outside Robolectric's sandbox, so that every sandbox
 * talks to the one set of servers that this JVM runs, and the servers' code isn't instrumented.
 *
 *   @RunWith(StandInTestRunner.class)
 *   public class SomeTest { ... }
 */
package com.draverex.lapptimeapp.server;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class StandInTestRunner extends RobolectricTestRunner {

    public StandInTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        StandIns.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Robolectric reuses a sandbox whose configuration equals this one, and the packages to
        // leave out are not compared: the class is, and keeps the sandboxes apart.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage(StandIns.class.getPackage().getName() + ".")
                .doNotAcquireClass(StandIns.class)
                .build();
    }
}
