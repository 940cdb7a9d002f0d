/*
 * Holds custom permission names as string constants in a nested permission class, letting code
 * refer to each permission through a compile-time constant instead of a literal.
 */
package com.employee.sfpm;

public final class Manifest {
  public static final class permission {
    public static final String sfpm="getui.permission.GetuiService.com.employee.sfpm";
    public static final String MIPUSH_RECEIVE = "com.employee.sfpm.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.employee.sfpm.permission.PROCESS_PUSH_MSG";
    public static final java.lang.String MESSAGE = "com.employee.sfpm.push.permission.MESSAGE";
    public static final java.lang.String C2D_MESSAGE = "com.employee.sfpm.permission.C2D_MESSAGE";
  }
}
