/*
 * Holds one permission name constant for use within this package.
 */
package com.tencent.opensdk.lib;

public final class Manifest {
   public static final class permission {
      public static final String INSTALL_PACKAGES = "android.permission.INSTALL_PACKAGES";
   }
}
