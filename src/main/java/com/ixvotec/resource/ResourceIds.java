/*
 * Supplies the app's resource ids in two ways: fixed integer ids for a set of strings, and
 * name-based lookups for layouts, views, animations and styles. Each of the four getters passes
 * its resource type name to getId. getId asks the context's Resources to resolve the name in the
 * context's package at run time.
 */
package com.ixvotec.resource;

import android.content.Context;

public final class ResourceIds {
    /****************************
     * Project Android Resource IDs
     *****************************/
    public static final class StringIds {
        /**
         * These are fixed numbers, so they point to the intended strings only while the generated
         * resource table of the build gives those same ids.
         */
        public static final int app_not_found = 0x7f07007a;
        public static final int auth_failed = 0x7f07007b;
        public static final int cancel_auth = 0x7f07007d;
        public static final int checked_not_login = 0x7f07007e;
        public static final int data_error = 0x7f07007f;
        public static final int denied_permission = 0x7f070081;
        public static final int login_timeout = 0x7f070093;
        public static final int network_error = 0x7f07009b;
        public static final int parse_json_error = 0x7f07009c;
        public static final int please_login = 0x7f07009d;
        public static final int share_fb_have_no_network = 0x7f07009e;
        public static final int share_title = 0x7f07009f;
        public static final int wechat_not_install = 0x7f0700a1;
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getAnimId(Context context, String name) {
        return getId(context, name, "anim");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    /** Looks a resource of the app up by name; 0 when there is none. */
    private static int getId(Context context, String name, String type) {
        // Resources and package name both come from the given context, so a context from another
        // package resolves names against that package's resources.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
