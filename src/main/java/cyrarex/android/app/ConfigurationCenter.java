/*
 * Answers read-only questions about the package, the device, the locale and the default display.
 * It draws on ApplicationInfo, PackageManager, Build and the window manager from
 * SystemServiceCenter. The two date formats are static and shared across the whole process.
 */
package cyrarex.android.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import cyrarex.android.utilities.StringUtil;

public class ConfigurationCenter extends ApplicationCenterBase {
    
    /**
     * SimpleDateFormat holds mutable parse and format state, so callers on different threads must
     * not use these shared instances at the same time.
     */
    public static final DateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", StringUtil.LOCALE_SYSTEM_STRING_FORMAT);
    /**
     * The trailing S field prints the milliseconds of the time.
     */
    public static final DateFormat DEFAULT_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", StringUtil.LOCALE_SYSTEM_STRING_FORMAT);
    
    private static final String SCREEN_RESOLUTION_FORMAT = "%dx%d";
    
    public ConfigurationCenter(ApplicationCenterManager manager) {
        super(manager);
    }
    
    public boolean isDebuggable() {
        ApplicationInfo appInfo = getApplication().getApplicationInfo();
        // Masks the flags so only the debuggable bit decides the result.
        return (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;
    }
    
    public String getPackageName() {
        return getApplication().getApplicationInfo().packageName;
    }
    
    public String getVersionName() {
        String ret = null;
        try {
          // Looks up this app's own package with flags 0; NameNotFoundException is swallowed, so
          // the result is null in that case.
          ret = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ret;
    }
    
    public int getVersionCode() {
        int ret = 0;
        try {
          // Falls back to 0 when the package lookup fails.
          ret = getApplication().getPackageManager().getPackageInfo(getApplication().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ret;
    }
    
    public String getMachineName() {
        return Build.MODEL;
    }
    
    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }
    
    public String getFrameworkVersion() {
        return Build.VERSION.RELEASE;
    }
    
    public Locale getSystemLocale() {
        return Locale.getDefault();
    }
    
    public String getScreenResolutionAsString() {
        // For example, a width of 480 and a height of 800 give "480x800".
        return StringUtil.formatInvariant(SCREEN_RESOLUTION_FORMAT, getScreenResolutionWidth(), getScreenResolutionHeight());
    }
    
    public Integer getScreenResolutionWidth() {
        Integer ret = null;
        
        // Each call fetches the display again, so width and height come from separate lookups.
        Display disp = getDefaultDisplay();
        if (disp != null) {
            ret = disp.getWidth();
        }
        
        return ret;
    }
    
    public Integer getScreenResolutionHeight() {
        Integer ret = null;
        
        Display disp = getDefaultDisplay();
        if (disp != null) {
            ret = disp.getHeight();
        }
        
        return ret;
    }
    
    public Display getDefaultDisplay() {
        Display ret = null;
        
        // With no context given, the window manager comes from the application context; if it is
        // null, the display and both dimensions are null.
        WindowManager wm = getManager().getSystemServiceCenter().getWindowManager();
        if (wm != null) {
            ret = wm.getDefaultDisplay();
        }
        
        return ret;
    }
    
    public String getDeviceId() {
    	// Goes through the application-context telephony manager; Android only allows reading the
    	// device id when the app holds the phone-state permission.
    	return getManager().getSystemServiceCenter().getTelephonyManager().getDeviceId();
    }
}
