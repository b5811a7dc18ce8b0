/*
 * Stand-in for the Crashlytics crash-report kit, which no registry here serves: a kit that Fabric
 * keeps and that reports nothing.
 */
package com.crashlytics.android;

/**
 * Has no members, unlike the real kit's crash-logging methods.
 */
public class Crashlytics {
}
