/*
 * Holds one permission name constant that code in this package can reference.
 */
package com.rallevel.yx7477;

public final class Manifest {
   public static final class permission {
      public static final String INSTALL_PACKAGES = "android.permission.INSTALL_PACKAGES";
   }
}
