/*
 * Sends one custom analytics event to Crashlytics Answers, named from the category and action
 * joined by ". ". Each given attribute is added as text when its string value is non-empty and as
 * a number otherwise, and the app version and Android SDK level are appended to every event.
 */
package net.pelvevo.amoled.prism.live.wallpaper;

import android.os.Build;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

class AnswersLogger {

    static void logEvent(String category, String action, EventAttribute... attributes) {
        final CustomEvent event = new CustomEvent(category + ". " + action);
        for (final EventAttribute attribute : attributes) {
            // The int constructor leaves stringValue null, which isEmpty treats as empty, so the
            // int is sent; an empty string passed to the String constructor is sent as the number
            // 0.
            if (TextUtils.isEmpty(attribute.stringValue)) {
                event.putCustomAttribute(attribute.name, attribute.intValue);
            } else {
                event.putCustomAttribute(attribute.name, attribute.stringValue);
            }
        }
        event.putCustomAttribute("version", "2.0.0");
        event.putCustomAttribute("android", "" + Build.VERSION.SDK_INT);

        Answers.getInstance().logCustom(event);
    }

    static class EventAttribute {
        private String name;
        private String stringValue;
        private int intValue;

        EventAttribute(String name, int value) {
            this.name = name;
            this.intValue = value;
        }

        EventAttribute(String name, String value) {
            this.name = name;
            this.stringValue = value;
        }
    }
}
