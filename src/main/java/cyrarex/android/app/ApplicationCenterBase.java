/*
 * Base for application-wide services, each owned by an ApplicationCenterManager and reaching the
 * application through it; initialize and recycle are empty hooks for subclasses.
 */
package cyrarex.android.app;

import cyrarex.android.utilities.ExceptionUtil;
import cyrarex.android.utilities.dispose.IDisposable;
import cyrarex.android.utilities.misc.Locker;

public abstract class ApplicationCenterBase implements IDisposable {

    /**
     * Protected so subclasses guard their own state with it, as GlobalOperationCenter does for its
     * lazy fields.
     */
    protected final Locker locker = new Locker();

    public ApplicationCenterBase(ApplicationCenterManager manager) {
        ExceptionUtil.assertArgumentNotNull(manager, "manager");
        this.manager = manager;
    }

    private final ApplicationCenterManager manager;

    protected ApplicationCenterManager getManager() {
        return this.manager;
    }
    
    protected ApplicationWithCenters getApplication() {
        return getManager().getApplication();
    }

    public void initialize() { }

    @Override
    public void recycle() { }
}
