package com.zendesk.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Tells a debug build of the host app from a release build.
 */
public final class StageDetectionUtil {

    private StageDetectionUtil() {
    }

    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
