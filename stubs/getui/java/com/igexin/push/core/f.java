// Stand-in for an internal state holder of the Getui push SDK (a push service that can't be had
// here), with the fields com.igexin.push.g.a_2 reads. Nothing sets them in this stand-in.
package com.igexin.push.core;

public class f {
    /** The SDK's context, once started. */
    public static Object D;
    /** The client id, which names the log files. */
    public static String e;
    /** The key of the log files. */
    public static byte[] aG;
}
