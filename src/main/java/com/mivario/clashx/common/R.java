/*
 * Groups integer resource identifiers for the VPN notification's layouts, drawables, view ids,
 * colors and strings into nested holder classes. The outer class and every nested class have
 * private constructors, so they serve only as static namespaces. Callers read a field and pass the
 * int to the resource-lookup APIs. The values must stay in step with the compiled resources they
 * point to, or a lookup will resolve to the wrong item or fail.
 */
package com.mivario.clashx.common;

/**
 * R - Android 资源文件访问类
 */
public final class R {
    private R() {
    }

    /**
     * Two layout ids, named as a compact and a big variant of the notification view.
     */
    public static final class layout {
        public static int notification_vpn = 0x7f0b0068;
        public static int notification_vpn_big = 0x7f0b0069;

        private layout() {
        }
    }

    public static final class drawable {
        public static int ic_notification_large = 0x7f0700b0;
        public static int notification_accent_bar = 0x7f0700ec;
        public static int notification_card_bg = 0x7f0700f4;
        public static int notification_stop_bg = 0x7f0700f7;
        public static int notification_stop_bg_light = 0x7f0700f8;

        private drawable() {
        }
    }

    /**
     * View ids named for the notification's root, icon, title, text and stop elements.
     */
    public static final class id {
        public static int notification_icon = 0x7f080128;
        public static int notification_root = 0x7f08012b;
        public static int notification_stop = 0x7f08012c;
        public static int notification_text = 0x7f08012d;
        public static int notification_title = 0x7f08012e;

        private id() {
        }
    }

    public static final class color {
        public static int notification_accent = 0x7f050255;
        public static int notification_bg = 0x7f050257;
        public static int notification_body_light = 0x7f050258;
        public static int notification_muted = 0x7f05025a;
        public static int notification_surface = 0x7f05025b;
        public static int notification_text = 0x7f05025c;
        public static int notification_title_light = 0x7f05025d;

        private color() {
        }
    }

    /**
     * String ids for the notification channels, the connection and speed texts, the stop actions,
     * and the b, kb and mb unit labels.
     */
    public static final class string {
        public static int notification_channel_messages = 0x7f0f00a7;
        public static int notification_channel_name = 0x7f0f00a8;
        public static int notification_channel_subscription = 0x7f0f00a9;
        public static int notification_connected = 0x7f0f00aa;
        public static int notification_mark_read = 0x7f0f00ab;
        public static int notification_speed = 0x7f0f00ac;
        public static int notification_stop = 0x7f0f00ad;
        public static int notification_stop_short = 0x7f0f00ae;
        public static int notification_unit_b = 0x7f0f00af;
        public static int notification_unit_kb = 0x7f0f00b0;
        public static int notification_unit_mb = 0x7f0f00b1;

        private string() {
        }
    }
}
