/*
 * Stand-in for the Fabric analytics SDK, which no registry here serves: it only keeps the kits it
 * is started with, so that Answers.getInstance() finds the one the app passed in. Nothing is sent.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Object[] kits = new Object[0];

    /**
     * Each call replaces the kits, whereas real Fabric keeps its first setup.
     */
    public static void with(Context context, Object... kits) {
        Fabric.kits = kits;
    }

    public static <T> T getKit(Class<T> type) {
        for (Object kit : kits) {
            if (type.isInstance(kit)) {
                return type.cast(kit);
            }
        }
        return null;
    }
}
