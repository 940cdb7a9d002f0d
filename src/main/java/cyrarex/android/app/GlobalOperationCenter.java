/*
 * Holds shared application state: a list of predefined process registers and a string-keyed object
 * cache, both created lazily, plus a static looper provider for a thread named "operation_center".
 * disposeForHost runs AutoDisposeHub.disposeAll for a host, either inline or posted to that
 * looper. Hosts made by createDefaultDisposableHost send their disposeHost calls back through it.
 */
package cyrarex.android.app;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cyrarex.android.activities.extenders.IActivityPredefinedProcessRegister;
import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.ThreadUtil;
import cyrarex.android.utilities.dispose.AutoDisposeHub;
import cyrarex.android.utilities.dispose.IAutoDisposeHost;
import cyrarex.android.utilities.misc.ImmutableLooperProvider;

public class GlobalOperationCenter extends ApplicationCenterBase {

    private static final String THREAD_NAME = "operation_center";
    /**
     * Static, so every instance of this class shares one looper provider.
     */
    private static final ImmutableLooperProvider looperProvider = new ImmutableLooperProvider(THREAD_NAME);
    
    /**
     * Volatile so the double-checked creation below publishes a fully built list to other threads.
     */
    private volatile List<IActivityPredefinedProcessRegister> activityPredefinedProcessRegisters;
    private volatile Map<String, Object> cachedObjects;
    
    public GlobalOperationCenter(ApplicationCenterManager manager) {
        super(manager);
    }
    
    @Override
    public void initialize() {
        super.initialize();
        
        initializePredefinedProcessRegisters();
    }
    
    /**
     * Called from initialize; subclasses add their registers here through
     * addActivityPredefinedProcessRegister.
     */
    protected void initializePredefinedProcessRegisters() { }
    
    public final List<IActivityPredefinedProcessRegister> getActivityPredefinedProcessRegisters() {
        if (this.activityPredefinedProcessRegisters == null) {
            synchronized (locker) {
                // Second check inside the lock: if two threads both saw null, only the first
                // creates the list and the second reuses it.
                if (this.activityPredefinedProcessRegisters == null) {
                    // Only creation is locked; later adds and reads on this ArrayList are not
                    // synchronized here.
                    this.activityPredefinedProcessRegisters = new ArrayList<IActivityPredefinedProcessRegister>();
                }
            }
        }
        return this.activityPredefinedProcessRegisters;
    }
    
    public final Map<String, Object> getCachedObjects() {
        if (this.cachedObjects == null) {
            synchronized (locker) {
                if (this.cachedObjects == null) {
                    // Same double-checked creation as the register list; the HashMap itself is not
                    // synchronized.
                    this.cachedObjects = new HashMap<String, Object>();
                }
            }
        }
        return this.cachedObjects;
    }
    
    public final ImmutableLooperProvider getLooperprovider() {
        return looperProvider;
    }
    
    public final void addActivityPredefinedProcessRegister(
            IActivityPredefinedProcessRegister activityPredefinedProcessRegister) {
        ExceptionUtil.assertArgumentNotNull(activityPredefinedProcessRegister, "activityPredefinedProcessRegister");
        
        getActivityPredefinedProcessRegisters().add(activityPredefinedProcessRegister);
    }
    
    public final void disposeForHost(final IAutoDisposeHost host, boolean preferInSync) {
        // True disposes on the caller's thread before returning; false posts the work and returns
        // at once.
        if (preferInSync) {
            doDisposeForHost(host);
        } else {
            // Dispose asynchronously on the operation center's looper thread.
            ThreadUtil.runOnLooper(null, looperProvider.getImmutableLooper(), new Runnable() {
                @Override
                public void run() {
                    doDisposeForHost(host);
                }
            }, ThreadUtil.RunInLooperModeKind.NORMAL);
        }
    }
    
    protected void doDisposeForHost(IAutoDisposeHost host) {
        AutoDisposeHub.disposeAll(host);
    }
    
    public IAutoDisposeHost createDefaultDisposableHost() {
        return new DefaultDisposable();
    }
    
    /**
     * An inner class, so each host reaches its own center's disposeForHost and passes itself as
     * the host.
     */
    private class DefaultDisposable implements IAutoDisposeHost {

        @Override
        public void disposeHost(boolean preferInSync) {
            disposeForHost(this, preferInSync);
        }
    }
}
