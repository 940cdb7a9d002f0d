/*
 * A subclass of AppApiInvoker that adds no members and inherits all its behaviour.
 */
package com.pelretor.ShangOA.api;

import com.pelretor.ShangOA.cyrarex.AppApiInvoker;

public class MiscInvoker extends AppApiInvoker {
}
