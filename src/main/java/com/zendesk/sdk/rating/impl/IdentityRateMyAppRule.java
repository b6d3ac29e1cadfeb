/*
 * Permits the rating dialog only for a stored identity the user can be reached through: a JWT
 * identity, or an anonymous identity that has a non-empty email or runs with conversations enabled
 * in the stored settings. Storage is set up with the application context before the identity and
 * settings are read.
 */
package com.zendesk.sdk.rating.impl;

import android.content.Context;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.model.network.AnonymousIdentity;
import com.zendesk.sdk.model.network.Identity;
import com.zendesk.sdk.model.network.JwtIdentity;
import com.zendesk.sdk.model.settings.SafeMobileSettings;
import com.zendesk.sdk.rating.RateMyAppRule;
import com.zendesk.sdk.storage.SdkStorage;
import com.zendesk.util.StringUtils;

/**
 * Rate My App Rule which evaluates the current identity
 */
public class IdentityRateMyAppRule implements RateMyAppRule {

    private static final String LOG_TAG = "IdentityRateMyAppRule";

    private final Context mContext;

    public IdentityRateMyAppRule(Context context) {

        // Only the application context is kept, so no activity is held; a null context stays null
        // and makes the rule refuse.
        this.mContext = context != null ? context.getApplicationContext() : null;

    }

    @Override
    public boolean permitsShowOfDialog() {

        if (this.mContext == null) {
            return false;
        }

        // Storage has to be set up before identity() and settings() are read, and this is done on
        // every evaluation.
        SdkStorage.INSTANCE.init(this.mContext);

        Identity storedIdentity = SdkStorage.INSTANCE.identity().getIdentity();
        // The stored settings are wrapped so the conversations flag is read through the wrapper
        // rather than from the raw settings.
        SafeMobileSettings safeSettings = new SafeMobileSettings(SdkStorage.INSTANCE.settings().getStoredSettings());
        boolean conversationsEnabled = safeSettings.isConversationsEnabled();

        final boolean isJwtIdentity = storedIdentity instanceof JwtIdentity;
        final boolean isAnonymousIdentity = storedIdentity instanceof AnonymousIdentity;
        final boolean isAnonymousIdentityWithEmail = isAnonymousIdentity && StringUtils.hasLength(((AnonymousIdentity) storedIdentity).getEmail());
        final boolean isAnonymousIdentityWithConversations = isAnonymousIdentity && conversationsEnabled;

        // For example, an anonymous identity with no email and conversations off gives false,
        // while the same identity with an email gives true; any other identity type, or no
        // identity, gives false.
        final boolean permitsShowOfDialog = isJwtIdentity
                || isAnonymousIdentityWithConversations
                || isAnonymousIdentityWithEmail;

        Logger.d(LOG_TAG, "Is Jwt: %s, is anonymous with conversations enabled: %s, is anonymous with email: %s",
                isJwtIdentity, isAnonymousIdentityWithConversations, isAnonymousIdentityWithEmail);

        return permitsShowOfDialog;

    }

}
