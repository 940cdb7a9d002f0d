/*
 * Subclasses the push SDK's PushService unchanged, giving the app its own service class.
 */
package com.employee.sfpm.set;

import com.igexin.sdk.PushService;

public class DemoPushService extends PushService {
}
