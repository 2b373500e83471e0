/* Stand-in for Flutter's ActivityAware. */
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import android.content.Intent;

import io.flutter.plugin.common.PluginRegistry;

import java.util.concurrent.CopyOnWriteArrayList;

public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivity();

    class ActivityPluginBinding {
        private final Activity activity;
        private final CopyOnWriteArrayList<PluginRegistry.ActivityResultListener> listeners = new CopyOnWriteArrayList<>();

        public ActivityPluginBinding(Activity activity) {
            this.activity = activity;
        }

        public Activity getActivity() {
            return activity;
        }

        public void addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
            listeners.add(listener);
        }

        /**
         * Stops at the first listener that returns true; Flutter's engine offers the result to
         * every listener.
         */
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            for (PluginRegistry.ActivityResultListener listener : listeners) {
                if (listener.onActivityResult(requestCode, resultCode, data)) return true;
            }
            return false;
        }
    }
}
