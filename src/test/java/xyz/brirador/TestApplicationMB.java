/*
 * Test subclass whose onCreate grants four permissions on the Robolectric shadow of the
 * application, then runs the app's own startup.
 */
package xyz.brirador;

import android.Manifest;

import org.robolectric.Shadows;

/**
 * Robolectric runs this in place of ApplicationMB: it grants the manifest's permissions before
 * the app starts, as Android does at install.
 */
public class TestApplicationMB extends ApplicationMB {
  @Override
  public void onCreate() {
    Shadows.shadowOf(this).grantPermissions(Manifest.permission.INTERNET,
        Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION);
    // Granting first means any permission check inside ApplicationMB.onCreate already sees these
    // permissions as granted.
    super.onCreate();
  }
}
