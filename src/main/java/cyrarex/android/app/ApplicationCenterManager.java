/*
 * Keeps one center per class in a map keyed by that class. The constructor fills the map through
 * registerCenters, which asks overridable create methods for four built-in centers.
 * initializeCenters later calls initialize on each center, and the typed getters look centers up
 * by class.
 */
package cyrarex.android.app;

import java.util.HashMap;

import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.dispose.IDisposable;

public class ApplicationCenterManager implements IDisposable {

    /**
     * Registering a class a second time replaces the earlier center.
     */
    private HashMap<Class<?>, ApplicationCenterBase> centers = new HashMap<Class<?>, ApplicationCenterBase>();
    private ApplicationWithCenters app;
  
    public ApplicationCenterManager(ApplicationWithCenters app) {
        ExceptionUtil.assertArgumentNotNull(app, "app");
        this.app = app;
        // Called from the constructor, so an override in a subclass runs before that subclass's
        // own field initializers.
        registerCenters();
    }
    
    public ApplicationWithCenters getApplication() {
        return this.app;
    }
    
    protected final <TCenter extends ApplicationCenterBase> void  registerCenter(Class<TCenter> cls, TCenter center) {
        ExceptionUtil.assertArgumentNotNull(cls, "cls");
        ExceptionUtil.assertArgumentNotNull(center, "center");
        
        this.centers.put(cls, center);
    }
    
    /**
     * A subclass can call super and then register more centers, or override a create method to put
     * a subclass instance under a built-in key.
     */
    protected void registerCenters() {
        registerCenter(SystemServiceCenter.class, createSystemServiceCenter());
        registerCenter(ConfigurationCenter.class, createConfigurationCenter());
        registerCenter(ExceptionCenter.class, createExceptionCenter());
        registerCenter(GlobalOperationCenter.class, createGlobalOperationCenter());
    }
    
    protected final <TCenter extends ApplicationCenterBase> TCenter retrieveCenter(Class<TCenter> cls) {
        // The cast matches because registerCenter ties each key to an instance of that class; a
        // class never registered gives null.
        return (TCenter) this.centers.get(cls);
    }
    
    public void initializeCenters() {
        // HashMap iteration sets the order, not registration order, so one center's initialize
        // cannot count on another's having run.
        for (ApplicationCenterBase ac : this.centers.values()) {
            ac.initialize();
        }
    }

    protected SystemServiceCenter createSystemServiceCenter() {
        return new SystemServiceCenter(this);
    }
    
    public SystemServiceCenter getSystemServiceCenter() {
        return retrieveCenter(SystemServiceCenter.class);
    }

    protected ConfigurationCenter createConfigurationCenter() {
        return new ConfigurationCenter(this);
    }
    
    public ConfigurationCenter getConfigurationCenter() {
        return retrieveCenter(ConfigurationCenter.class);
    }
    
    protected ExceptionCenter createExceptionCenter() {
        return new ExceptionCenter(this);
    }
    
    public ExceptionCenter getExceptionCenter() {
        return retrieveCenter(ExceptionCenter.class);
    }
    
    protected GlobalOperationCenter createGlobalOperationCenter() {
        return new GlobalOperationCenter(this);
    }
    
    public GlobalOperationCenter getGlobalOperationCenter() {
        return retrieveCenter(GlobalOperationCenter.class);
    }
    
    @Override
    public void recycle() { }
}
