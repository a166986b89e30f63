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

import com.draverex.lapptimeapp.app.DraverexApp;
import com.draverex.lapptimeapp.bus.BusProvider;
import com.draverex.lapptimeapp.rest.BaseWsHandle;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import butterknife.internal.DebouncingOnClickListener;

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

    /**
     * Each test is a fresh start of the app, as a new process would be: the app's bus (static)
     * holds no subscriber or producer of an earlier test, ButterKnife's click debounce (static)
     * is enabled again, the session counts as active (DraverexApp.sessionActive, static) and no
     * server error as shown lately (BaseWsHandle.sLastToastTime, static: the app shows one per 3 s).
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object bus = sandbox.bootstrappedClass(BusProvider.class).getMethod("getInstance").invoke(null);
        for (String registry : new String[] {"handlersByType", "producersByType"}) {
            Field field = bus.getClass().getDeclaredField(registry);
            field.setAccessible(true);
            ((Map<?, ?>) field.get(bus)).clear();
        }
        Field enabled = sandbox.bootstrappedClass(DebouncingOnClickListener.class).getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
        Field sessionActive = sandbox.bootstrappedClass(DraverexApp.class).getDeclaredField("sessionActive");
        sessionActive.setAccessible(true);
        sessionActive.set(null, true);
        Field lastError = sandbox.bootstrappedClass(BaseWsHandle.class).getDeclaredField("sLastToastTime");
        lastError.setAccessible(true);
        lastError.set(null, 0L);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
