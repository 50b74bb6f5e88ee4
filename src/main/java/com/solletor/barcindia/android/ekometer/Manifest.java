package com.solletor.barcindia.android.ekometer;

/* Wrapper class to refer to manifest permissions using dot (.) notation. */
public final class Manifest {
    /**
     * These strings must match the permission names declared in the app manifest.
     */
    public static final class permission {
        public static final String C2D_MESSAGE = "com.solletor.barcindia.android.ekometer.permission.C2D_MESSAGE";
        public static final String CONNECT="com.torsalin.ekometer.CONNECT";
    }
}
