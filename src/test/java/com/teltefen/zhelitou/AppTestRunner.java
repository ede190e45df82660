package com.teltefen.zhelitou;

import com.zhelitou.backend.TestBackend;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the backend stand-in started first and shared by every test (not loaded per sandbox);
 * AppSecretMgr too, so its native library loads once for sandboxes of both graphics modes.
 */
public class AppTestRunner extends RobolectricTestRunner {
	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		// Started before any sandbox exists, so every test shares one backend.
		TestBackend.get();
	}

	/**
	 * What a test leaves running is ended (Screen.settle). FileProvider keeps each authority's roots in a static cache,
	 * but every test has its own data directories.
	 */
	@Override
	protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
		super.afterTest(method, bootstrappedMethod);
		try {
			// Screen and FileProvider must be the sandbox's own classes; the runner's copies hold
			// other statics.
			ClassLoader sandbox = bootstrappedMethod.getDeclaringClass().getClassLoader();
			sandbox.loadClass(Screen.class.getName()).getMethod("settle").invoke(null);
			// Roots cached for one test's data directories would point the next test at
			// directories not its own.
			Field cache = sandbox.loadClass("androidx.core.content.FileProvider").getDeclaredField("sCache");
			cache.setAccessible(true);
			((Map<?, ?>) cache.get(null)).clear();
		} catch (ReflectiveOperationException e) {
			// A missing class, field or method fails the run.
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Classes not acquired load once from the runner's class loader. The backend is shared,
		// and AppSecretMgr's native library loads once, since a JVM lets only one class loader
		// load it.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.zhelitou.backend").doNotAcquireClass("com.jalvavio.util.AppSecretMgr").build();
	}
}
