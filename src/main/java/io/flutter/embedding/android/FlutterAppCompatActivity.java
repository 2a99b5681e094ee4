/*
 * Holds an intent builder whose constructor accepts an activity class and keeps nothing.
 */
package io.flutter.embedding.android;

import com.alibaba.android.intl.darnassus.activity.DarnassusActivity;

public class FlutterAppCompatActivity {
    public static class NewEngineIntentBuilder {
        public NewEngineIntentBuilder(Class<DarnassusActivity> p0) {
        }
    }
}
