// Stand-in for the host IDE: the application, holding the host services, the extension area and the settings folder.
package com.intellij.openapi.application.impl;

import com.intellij.ide.plugins.PluginDescriptorLoader;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.components.ServiceDescriptor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.ThrowableComputable;
import com.intellij.serviceContainer.ComponentManagerImpl;

import javax.swing.SwingUtilities;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ApplicationImpl extends ComponentManagerImpl implements Application {
    public static final ExtensionPointName<ServiceDescriptor> APP_SERVICES = new ExtensionPointName<>("com.intellij.applicationService");
    /** The settings folder is this system property when set, else a fresh temporary folder. */
    public static final String CONFIG_PATH_PROPERTY = "idea.config.path";

    private final ExtensionsAreaImpl myArea = new ExtensionsAreaImpl();
    private final ThreadLocal<Integer> myReadDepth = ThreadLocal.withInitial(() -> 0);
    private final ThreadLocal<Integer> myWriteDepth = ThreadLocal.withInitial(() -> 0);
    private final ExecutorService myPool = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "Pooled thread");
        thread.setDaemon(true);
        return thread;
    });
    private Path myConfigPath;

    /** Registers the host's own extension points and services, then the plug-ins' descriptors. */
    public void load() {
        HostRegistrations.registerExtensionPoints(myArea);
        HostRegistrations.registerApplicationServices(this);
        ClassLoader loader = ApplicationImpl.class.getClassLoader();
        PluginDescriptorLoader.register(PluginDescriptorLoader.loadDescriptors(loader), myArea, loader);
        HostRegistrations.registerHostLanguages(myArea);
        HostRegistrations.registerHostFrameworks(myArea);
    }

    public ExtensionsAreaImpl getExtensionArea() {
        return myArea;
    }

    public synchronized Path getConfigPath() {
        if (myConfigPath == null) {
            String property = System.getProperty(CONFIG_PATH_PROPERTY);
            try {
                // Without the property the host uses a fixed per-user settings folder, not a fresh
                // temporary one.
                myConfigPath = property != null ? Path.of(property) : Files.createTempDirectory("host-config");
            }
            catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return myConfigPath;
    }

    @Override
    protected ExtensionPointName<ServiceDescriptor> getServiceExtensionPoint() {
        return APP_SERVICES;
    }

    @Override
    protected Service.Level getServiceLevel() {
        return Service.Level.APP;
    }

    @Override
    protected Path getStoreDirectory() {
        return getConfigPath().resolve("options");
    }

    @Override
    protected String getStoreRootTag() {
        return "application";
    }

    public <T, E extends Throwable> T computeUnderReadLock(ThrowableComputable<T, E> action) throws E {
        // Only counts this thread's nesting depth and takes no lock, so reads run alongside writes
        // from other threads; the host's read action blocks while another thread holds the write
        // lock.
        myReadDepth.set(myReadDepth.get() + 1);
        try {
            return action.compute();
        }
        finally {
            myReadDepth.set(myReadDepth.get() - 1);
        }
    }

    public <T, E extends Throwable> T computeUnderWriteLock(ThrowableComputable<T, E> action) throws E {
        // This likewise only counts depth; the host takes the exclusive write lock, waiting for
        // running read actions to finish.
        myWriteDepth.set(myWriteDepth.get() + 1);
        try {
            return computeUnderReadLock(action);
        }
        finally {
            myWriteDepth.set(myWriteDepth.get() - 1);
        }
    }

    @Override
    public void runReadAction(Runnable action) {
        computeUnderReadLock(() -> {
            action.run();
            return null;
        });
    }

    @Override
    public <T> T runReadAction(Computable<T> computation) {
        return computeUnderReadLock(computation::compute);
    }

    @Override
    public void runWriteAction(Runnable action) {
        computeUnderWriteLock(() -> {
            action.run();
            return null;
        });
    }

    @Override
    public <T> T runWriteAction(Computable<T> computation) {
        return computeUnderWriteLock(computation::compute);
    }

    /** Read access is always allowed in the stand-in: actions run in place. */
    @Override
    public void assertReadAccessAllowed() {
    }

    @Override
    public void assertWriteAccessAllowed() {
        if (myWriteDepth.get() == 0) throw new IllegalStateException("Write access is allowed inside write-action only");
    }

    @Override
    public void invokeLater(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }

    @Override
    public void invokeLater(Runnable runnable, ModalityState state) {
        // The modality is ignored and the task queued at once; the host holds it until the given
        // modality state allows it to run.
        SwingUtilities.invokeLater(runnable);
    }

    @Override
    public void invokeAndWait(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(runnable);
        }
        catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        }
    }

    @Override
    public void invokeAndWait(Runnable runnable, ModalityState state) {
        // The modality is ignored here as well.
        invokeAndWait(runnable);
    }

    @Override
    public Future<?> executeOnPooledThread(Runnable runnable) {
        return myPool.submit(runnable);
    }

    /** Runs every task queued by invokeLater so far (from a thread other than the UI thread). */
    public void dispatchAllInvocationEvents() {
        invokeAndWait(() -> {
        });
    }

    @Override
    public boolean isDispatchThread() {
        return SwingUtilities.isEventDispatchThread();
    }

    @Override
    public boolean isUnitTestMode() {
        return Boolean.getBoolean("idea.is.unit.test");
    }

    @Override
    public boolean isHeadlessEnvironment() {
        return GraphicsEnvironment.isHeadless();
    }

    @Override
    public void dispose() {
        super.dispose();
        myPool.shutdownNow();
    }
}
