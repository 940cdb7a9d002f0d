/*
 * Gives typed access to Android system services. Each getter casts the result of
 * Context.getSystemService for one service name. Each no-argument form passes null, so the
 * application context is used.
 */
package cyrarex.android.app;

import android.app.NotificationManager;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class SystemServiceCenter extends ApplicationCenterBase {

    public SystemServiceCenter(ApplicationCenterManager manager) {
        super(manager);
    }
    
    /**
     * Null falls back to the application; any other context is used as given.
     */
    private Context ApplicationIfNull(Context ctx) {
        return ctx == null ? getApplication() : ctx;
    }

    public final NotificationManager getNotificationManager(Context ctx) {
        // getSystemService returns null for a service that is not available, and casting null
        // yields null.
        return (NotificationManager)ApplicationIfNull(ctx).getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
    public final NotificationManager getNotificationManager() {
        return getNotificationManager(null);
    }

    public final ConnectivityManager getConnectivityManager(Context ctx) {
        return (ConnectivityManager)ApplicationIfNull(ctx).getSystemService(Context.CONNECTIVITY_SERVICE);
    }
    
    public final ConnectivityManager getConnectivityManager() {
        return getConnectivityManager(null);
    }

    public final WindowManager getWindowManager(Context ctx) {
        // ConfigurationCenter's display lookups use the no-argument form, so they always use the
        // application context.
        return (WindowManager)ApplicationIfNull(ctx).getSystemService(Context.WINDOW_SERVICE);
    }
    
    public final WindowManager getWindowManager() {
        return getWindowManager(null);
    }

    public final LocationManager getLocationManager(Context ctx) {
        return (LocationManager)ApplicationIfNull(ctx).getSystemService(Context.LOCATION_SERVICE);
    }
    
    public final LocationManager getLocationManager() {
        return getLocationManager(null);
    }

    public final TelephonyManager getTelephonyManager(Context ctx) {
        // The no-argument form backs ConfigurationCenter.getDeviceId.
        return (TelephonyManager)ApplicationIfNull(ctx).getSystemService(Context.TELEPHONY_SERVICE);
    }
    
    public final TelephonyManager getTelephonyManager() {
        return getTelephonyManager(null);
    }

    public final LayoutInflater getLayoutInflater(Context ctx) {
        // An inflater from an activity context applies that activity's theme; the no-argument form
        // inflates with the application's.
        return (LayoutInflater)ApplicationIfNull(ctx).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public final LayoutInflater getLayoutInflater() {
        return getLayoutInflater(null);
    }

    public final WifiManager getWifiManager(Context ctx) {
        return (WifiManager)ApplicationIfNull(ctx).getSystemService(Context.WIFI_SERVICE);
    }
    
    public final WifiManager getWifiManager() {
        return getWifiManager(null);
    }

    public final InputMethodManager getInputMethodManager(Context ctx) {
        return (InputMethodManager)ApplicationIfNull(ctx).getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    
    public final InputMethodManager getInputMethodManager() {
        return getInputMethodManager(null);
    }
}
