package com.zendesk.sdk.deeplinking.targets;

import android.content.Intent;

import java.util.ArrayList;

/**
 * What every deep link carries: its type, the activities to stack below the target and the
 * activity to open instead when the link can't be followed.
 */
public class DeepLinkConfiguration {

    private final DeepLinkType mDeepLinkType;
    private final ArrayList<Intent> mBackStackActivities;
    private final Intent mFallbackActivity;

    public DeepLinkConfiguration(DeepLinkType deepLinkType, ArrayList<Intent> backStackActivities, Intent fallbackActivity) {
        mDeepLinkType = deepLinkType;
        mBackStackActivities = backStackActivities;
        mFallbackActivity = fallbackActivity;
    }

    public DeepLinkType getDeepLinkType() {
        return mDeepLinkType;
    }

    public ArrayList<Intent> getBackStackActivities() {
        return mBackStackActivities;
    }

    public Intent getFallbackActivity() {
        return mFallbackActivity;
    }
}
