// A plain stand-in for NeoForge, for running this mod here: runs JUnit inside the started game.
package net.neoforged.fml.loading;

import org.junit.platform.launcher.LauncherInterceptor;

/**
 * Starts the game once and makes its class loader the context loader around the JUnit launcher's
 * work, so that test classes are loaded (with the mixins applied) by the game's class loader.
 * Enabled by junit.platform.launcher.interceptors.enabled=true.
 */
public final class GameLauncherInterceptor implements LauncherInterceptor {
    @Override
    public <T> T intercept(Invocation<T> invocation) {
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        GameLauncher.launch(); // also sets the context loader
        try {
            return invocation.proceed();
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    @Override
    public void close() {}
}
