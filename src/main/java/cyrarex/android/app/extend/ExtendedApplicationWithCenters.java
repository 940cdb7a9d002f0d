/*
 * Application subclass that installs the extended center manager. The downcasts in getInstance and
 * getCenters throw ClassCastException if the running application or its manager is not of these
 * extended types.
 */
package cyrarex.android.app.extend;

import cyrarex.android.app.ApplicationWithCenters;

public class ExtendedApplicationWithCenters extends ApplicationWithCenters {

	public static ExtendedApplicationWithCenters getInstance() {
        return (ExtendedApplicationWithCenters)ApplicationWithCenters.getInstance();
    }
	
	@Override
    protected ExtendedApplicationCenterManager createCenterManager() {
        return new ExtendedApplicationCenterManager(this);
    }
	
	@Override
    public ExtendedApplicationCenterManager getCenters() {
        return (ExtendedApplicationCenterManager)super.getCenters();
    }
}
