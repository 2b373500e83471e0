/*
 * Holds a single drawable resource id, ic_notification, as a mutable static int.
 */
package com.mivario.clashx.service;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_notification = 2131165359;
    }
}
