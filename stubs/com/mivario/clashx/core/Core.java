/* Stand-in for the native proxy core: getTraffic from TrafficStats, other methods an error. */
package com.mivario.clashx.core;

import android.net.TrafficStats;
import android.os.Process;

import org.json.JSONException;
import org.json.JSONObject;

public final class Core {
    private static long lastUp = -1;
    private static long lastDown = -1;

    private Core() {
    }

    public static void invokeAction(String json, InvokeInterface callback) {
        JSONObject result = new JSONObject();
        try {
            JSONObject request = new JSONObject(json);
            String method = request.optString("method");
            result.put("id", request.opt("id")).put("method", method);
            boolean traffic = "getTraffic".equals(method);
            result.put("code", traffic ? 0 : -1).put("data", traffic ? traffic() : "unsupported method: " + method);
        } catch (JSONException e) {
            try {
                result.put("code", -1).put("data", "invalid request: " + e.getMessage());
            } catch (JSONException ignored) {
            }
        }
        callback.onResult(result.toString());
    }

    public static void quickStart(String initParams, String setupParams, String state, InvokeInterface callback) {
        String error = "";
        try {
            new JSONObject(initParams);
            new JSONObject(setupParams);
        } catch (JSONException e) {
            error = e.getMessage();
        }
        callback.onResult(error);
    }

    private static synchronized JSONObject traffic() throws JSONException {
        int uid = Process.myUid();
        long up = Math.max(TrafficStats.getUidTxBytes(uid), 0);
        long down = Math.max(TrafficStats.getUidRxBytes(uid), 0);
        JSONObject data = new JSONObject()
                .put("up", lastUp < 0 ? 0 : Math.max(up - lastUp, 0))
                .put("down", lastDown < 0 ? 0 : Math.max(down - lastDown, 0));
        lastUp = up;
        lastDown = down;
        return data;
    }
}
