/*
 * Public user API that reads and changes the current user's tags, user fields and profile. Every
 * method takes the same two steps. First, getAccessToken from BaseProvider obtains a token. Then a
 * new ZendeskUserService built for the configured url makes the call with a bearer header, and the
 * response is narrowed to the part the caller asked for. Failures from either step reach the
 * caller's callback through ForwardingCallback, and a null callback makes every outcome silent.
 */
package com.zendesk.sdk.network.impl;

import android.support.annotation.NonNull;

import com.zendesk.sdk.model.User;
import com.zendesk.sdk.model.UserField;
import com.zendesk.sdk.model.UserFieldRequest;
import com.zendesk.sdk.model.UserFieldResponse;
import com.zendesk.sdk.model.network.AccessToken;
import com.zendesk.sdk.model.network.UserResponse;
import com.zendesk.sdk.model.network.UserTagRequest;
import com.zendesk.sdk.network.UserProvider;
import com.zendesk.service.ZendeskCallback;
import com.zendesk.util.CollectionUtils;
import com.zendesk.util.StringUtils;

import java.util.List;
import java.util.Map;

public class ZendeskUserProvider extends BaseProvider implements UserProvider {

    private static final String LOG_TAG
            = ZendeskUserProvider.class.getSimpleName();

    @Override
    public void addTags(final List<String> tags, final ZendeskCallback<List<String>> callback) {

        // The caller's callback is the delegate here too, so a token failure is reported to it
        // even though its result type is not AccessToken.
        getAccessToken(new ForwardingCallback<AccessToken>(callback) {
            @Override
            public void onSuccess(AccessToken result) {
                // Built on each call from the url configured at that moment, not cached in the
                // provider.
                final ZendeskUserService service
                        = new ZendeskUserService(ZendeskConfig.INSTANCE.getZendeskUrl());

                final UserTagRequest request = new UserTagRequest();
                request.setTags(CollectionUtils.ensureEmpty(tags));

                service.addTags(getBearerAuthorizationHeader(result), request, new ForwardingCallback<UserResponse>(callback) {
                    @Override
                    public void onSuccess(UserResponse result) {
                        if(callback != null) {
                            // Only the returned user's tags reach the caller, not the whole
                            // UserResponse.
                            callback.onSuccess(result.getUser().getTags());
                        }
                    }
                });

            }
        });
    }

    @Override
    public void deleteTags(@NonNull final List<String> tags,
                           final ZendeskCallback<List<String>> callback) {

        getAccessToken(new ForwardingCallback<AccessToken>(callback) {
            @Override
            public void onSuccess(AccessToken result) {
                final ZendeskUserService service
                        = new ZendeskUserService(ZendeskConfig.INSTANCE.getZendeskUrl());

                // The tags are joined into one comma-separated string because
                // ZendeskUserService.deleteTags takes them as a single String rather than a
                // request object.
                final String deleteTags = StringUtils.toCsvString(CollectionUtils.ensureEmpty(tags));

                service.deleteTags(getBearerAuthorizationHeader(result), deleteTags, new ForwardingCallback<UserResponse>(callback) {
                    @Override
                    public void onSuccess(UserResponse result) {
                        if (callback != null) {
                            callback.onSuccess(result.getUser().getTags());
                        }
                    }
                });
            }
        });
    }

    @Override
    public void getUserFields(final ZendeskCallback<List<UserField>> callback) {

        getAccessToken(new ForwardingCallback<AccessToken>(callback) {
            @Override
            public void onSuccess(AccessToken result) {
                final ZendeskUserService service
                        = new ZendeskUserService(ZendeskConfig.INSTANCE.getZendeskUrl());

               // Only the bearer header is sent; this call takes no request body.
               service.getUserFields(getBearerAuthorizationHeader(result), new ForwardingCallback<UserFieldResponse>(callback) {
                   @Override
                   public void onSuccess(UserFieldResponse result) {
                       if(callback != null) {
                           callback.onSuccess(result.getUserFields());
                       }
                   }
               });


            }
        });
    }

    @Override
    public void setUserFields(final Map<String, String> fields,
                              final ZendeskCallback<Map<String, String>> callback) {

        getAccessToken(new ForwardingCallback<AccessToken>(callback) {
            @Override
            public void onSuccess(AccessToken result) {
                final ZendeskUserService service
                        = new ZendeskUserService(ZendeskConfig.INSTANCE.getZendeskUrl());

                // The caller's map is wrapped as given; no keys or values are checked here.
                final UserFieldRequest request = new UserFieldRequest(fields);

                service.setUserFields(getBearerAuthorizationHeader(result), request, new ForwardingCallback<UserResponse>(callback) {
                    @Override
                    public void onSuccess(UserResponse result) {
                        if(callback != null) {
                            // The caller receives the user field values from the response, not the
                            // map it sent.
                            callback.onSuccess(result.getUser().getUserFields());
                        }
                    }
                });

            }
        });
    }

    @Override
    public void getUser(final ZendeskCallback<User> callback) {

        getAccessToken(new ForwardingCallback<AccessToken>(callback) {
            @Override
            public void onSuccess(AccessToken result) {
                final ZendeskUserService service
                        = new ZendeskUserService(ZendeskConfig.INSTANCE.getZendeskUrl());


                service.getUser(getBearerAuthorizationHeader(result), new ForwardingCallback<UserResponse>(callback) {
                    @Override
                    public void onSuccess(UserResponse result) {
                        if(callback != null) {
                            // Unlike the other methods, this one passes on the whole User.
                            callback.onSuccess(result.getUser());
                        }
                        }
                });


            }
        });
    }
}
