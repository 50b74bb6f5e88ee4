/*
 * Stand-in for Google Play services' exception: the Play services app needs a repair.
 */
package com.google.android.gms.common;

/**
 * Extends Exception; the real one extends UserRecoverableException.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
