// Stand-in for the Getui push SDK's GTNotificationMessage (a push service that can't be had here);
// the app reads nothing from it.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
