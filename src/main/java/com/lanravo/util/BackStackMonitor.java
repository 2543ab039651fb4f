/*
 * Lets the fragment in HomeActivity's content view take a back press; returning true skips the
 * activity's default back handling.
 */
package com.lanravo.util;

public interface BackStackMonitor {
    boolean onBackPressed();
}
