// Part of the device stand-in: the Robolectric runner for the start and the tests. It keeps the
// services replacement (package stubserver) out of the Android sandbox, so one copy of it serves
// every test class of the JVM; and the Aliyun SDK, which needs the full org.json (see pom.xml).
package com.jallenex.dubbingtool;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver").doNotAcquirePackage("com.aliyuncs").build();
    }
}
