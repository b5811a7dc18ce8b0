/*
 * Stand-in for the Answers analytics kit, which no registry here serves: events are written to the
 * log (tag "Answers") instead of being sent.
 */
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Fabric;

public class Answers {
    /**
     * The Answers kit that Fabric was started with.
     */
    public static Answers getInstance() {
        return Fabric.getKit(Answers.class);
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", event.toString());
    }
}
