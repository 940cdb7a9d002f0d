// Stand-in for the Getui push SDK's PushManager (a push service that can't be had here): it keeps
// what the app registers and delivers nothing. Own code, written from the app's callers.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** @param pushService the app's PushService subclass, or null for the SDK's own. */
    public void initialize(Context context, Class<?> pushService) {
        this.context = context;
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        this.context = context;
        this.intentService = service;
    }

    /** Reports a received message's handling; true once the SDK is initialized and a receiver registered. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return this.context != null && intentService != null;
    }
}
