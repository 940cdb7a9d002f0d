/*
 * Wraps the application's default shared preferences, opened on first use. They hold one integer
 * under a latest-version key and can be wiped entirely. Every read and write is synchronized on
 * this center.
 */
package cyrarex.android.app.extend;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cyrarex.android.app.ApplicationCenterBase;
import cyrarex.android.app.ApplicationCenterManager;

public class PreferenceCenter extends ApplicationCenterBase {
	
	private static final String KEY_LATEST_VERSION = "latest_version";
	private SharedPreferences preferences;

	public PreferenceCenter(ApplicationCenterManager manager) {
		super(manager);
	}
	
	/**
	 * Synchronized, so concurrent first calls open the preferences only once; later calls reuse
	 * the cached instance.
	 */
	protected final synchronized SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(getApplication());
        }
        
        return preferences;
    }
	
	protected final boolean isDebuggable() {
    	return getManager().getConfigurationCenter().isDebuggable();
    }
	
	// ******************************** settings ********************************
	public synchronized int getLatestVersion() {
		// Yields 0 when no version has been stored, including right after clearAllPreferences.
		return getPreferences().getInt(KEY_LATEST_VERSION, 0);
	}
	
	public synchronized void setLatestVersion(int version) {
		// commit writes synchronously; its boolean success result is ignored here.
		getPreferences().edit().putInt(KEY_LATEST_VERSION, version).commit();
	}
	
	// ******************************** functions ********************************
	public synchronized void clearAllPreferences() {
		getPreferences().edit().clear().commit();
    }
}
