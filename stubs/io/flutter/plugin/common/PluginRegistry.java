/*
 * Stand-in for Flutter's PluginRegistry: only the activity result listener that plugins add
 * through ActivityPluginBinding.
 */
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {
    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
