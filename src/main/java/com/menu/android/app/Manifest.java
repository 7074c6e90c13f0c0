/*
 * Holds the package-prefixed C2D_MESSAGE permission name as a constant.
 */
package com.menu.android.app;

public final class Manifest {
  public static final class permission {

    public static final String C2D_MESSAGE = "com.menu.android.app" +".permission.C2D_MESSAGE";
  }
}
