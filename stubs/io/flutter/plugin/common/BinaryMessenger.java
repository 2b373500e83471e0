/*
 * Stand-in for the Flutter engine's BinaryMessenger (not served by any registry here): the engine
 * side of the channels. Channels register their handlers here, and whoever plays the engine calls
 * them by channel name.
 */
package io.flutter.plugin.common;

import java.util.concurrent.ConcurrentHashMap;

public class BinaryMessenger {
    public final ConcurrentHashMap<String, Object> handlers = new ConcurrentHashMap<>();

    public Object handlerFor(String channel) {
        return handlers.get(channel);
    }
}
