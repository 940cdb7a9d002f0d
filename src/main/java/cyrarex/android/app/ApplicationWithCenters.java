/*
 * Android Application that records itself as the single instance of its class and, in onCreate,
 * builds the center manager and initializes its centers between the preInitialized and
 * postInitialized hooks. getInstance throws until the constructor has run, and constructing a
 * second instance throws.
 */
package cyrarex.android.app;

import android.app.Application;

import cyrarex.android.utilities.log.LogEntry;
import cyrarex.android.utilities.log.LogStub;

public class ApplicationWithCenters extends Application {

    private static final String MESSAGE_FORMAT_APPLICATION_NOT_INSTANTIATED = 
            "Application \"%s\" has not been instantiated yet.";
    private static final String MESSAGE_FORMAT_APPLICATION_ALREADY_INSTANTIATED = 
            "Application \"%s\" has already been instantiated.";

    /**
     * Set once, from the constructor, under the static locker.
     */
    private static ApplicationWithCenters instance;
    private static final Object locker = new Object();
    
    public static ApplicationWithCenters getInstance() {
        synchronized (locker) {
            if (instance == null) {
                throw new IllegalStateException(String.format(
                        MESSAGE_FORMAT_APPLICATION_NOT_INSTANTIATED, ApplicationWithCenters.class));
            }
            return instance;
        }
    }
    
    private ApplicationCenterManager centers;
    /**
     * Null until onCreate reaches createCenterManager, so preInitialized and the centers'
     * constructors see null here, while the centers' initialize methods do not.
     */
    public ApplicationCenterManager getCenters() {
        return this.centers;
    }

    public ApplicationWithCenters() {
        super();
        ensureSilgleton();
    }

    private void ensureSilgleton() {
        synchronized (locker) {
            if (instance != null) {
                throw new IllegalStateException(String.format(
                        MESSAGE_FORMAT_APPLICATION_ALREADY_INSTANTIATED, ApplicationWithCenters.class));
            }

            // Published from the constructor, before onCreate, so getInstance can return an
            // application whose centers do not exist yet.
            instance = this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        LogStub.log(new LogEntry(
                500, this, "Application created."));
        
        preInitialized();
        // Assigned before initializeCenters, so a center's initialize can reach the manager
        // through getCenters.
        this.centers = createCenterManager();
        this.centers.initializeCenters();
        postInitialized();
    }
    
    /**
     * Subclasses override this to supply a manager subclass that registers extra or replacement
     * centers.
     */
    protected ApplicationCenterManager createCenterManager() {
        return new ApplicationCenterManager(this);
    }
    
    protected void preInitialized() { }
    protected void postInitialized() { }
    
    @Override
    public void onTerminate() {
        LogStub.log(new LogEntry(
                500, this, "Application is being terminating..."));
        super.onTerminate();
    }
    
    @Override
    public void onLowMemory() {
        LogStub.log(new LogEntry(
                500, this, "Application encountered low memory."));
        super.onLowMemory();
    }
}
