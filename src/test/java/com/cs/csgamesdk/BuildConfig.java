package com.cs.csgamesdk;

// Test-only stand-in of the app's BuildConfig (DevicesUtil.loadGradleConfig reads capr)
public class BuildConfig {
    public static String capr = "0";
}
