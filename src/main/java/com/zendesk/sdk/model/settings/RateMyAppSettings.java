package com.zendesk.sdk.model.settings;

/**
 * When the 'Rate My App' dialog may show: after a number of launches (visits) and a time since the
 * first launch (duration, in milliseconds), and where the store button leads.
 */
public class RateMyAppSettings {

    private boolean enabled;
    private String androidStoreUrl;
    private int visits;
    private long duration;

    public boolean isEnabled() {
        return enabled;
    }

    public String getAndroidStoreUrl() {
        return androidStoreUrl;
    }

    public int getVisits() {
        return visits;
    }

    public long getDuration() {
        return duration;
    }
}
