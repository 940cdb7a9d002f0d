/*
 * Adds two centers to the base center manager: after the base registrations, a storage center and
 * a preference center are registered under their class keys. Typed getters fetch them back by
 * those same keys.
 */
package cyrarex.android.app.extend;

import cyrarex.android.app.ApplicationCenterManager;
import cyrarex.android.app.ApplicationWithCenters;

public class ExtendedApplicationCenterManager extends
		ApplicationCenterManager {

	public ExtendedApplicationCenterManager(ApplicationWithCenters app) {
		super(app);
	}
	
	@Override
    protected void registerCenters() {
        super.registerCenters();
        
        registerCenter(StorageCenter.class, createStorageCenter());
        registerCenter(PreferenceCenter.class, createPreferenceCenter());
    }
	
	/**
	 * Subclasses can override this factory, or the preference one, to register a different
	 * instance under the same class key.
	 */
	protected StorageCenter createStorageCenter() {
        return new StorageCenter(this);
    }
    public StorageCenter getStorageCenter() {
        return retrieveCenter(StorageCenter.class);
    }
	
    protected PreferenceCenter createPreferenceCenter() {
        return new PreferenceCenter(this);
    }
    
    public PreferenceCenter getPreferenceCenter() {
    	return retrieveCenter(PreferenceCenter.class);
    }
}
