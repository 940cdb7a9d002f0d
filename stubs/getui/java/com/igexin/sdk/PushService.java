// Stand-in for the Getui push SDK's PushService (a push service that can't be had here): a plain
// Service that the app subclasses and declares in its manifest.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
