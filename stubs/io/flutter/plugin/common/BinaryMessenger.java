/* Stand-in for Flutter's BinaryMessenger: channel handlers by name. */
package io.flutter.plugin.common;

import java.util.concurrent.ConcurrentHashMap;

public class BinaryMessenger {
    public final ConcurrentHashMap<String, Object> handlers = new ConcurrentHashMap<>();

    public Object handlerFor(String channel) {
        return handlers.get(channel);
    }
}
