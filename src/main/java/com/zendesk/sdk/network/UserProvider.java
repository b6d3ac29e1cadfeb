/*
 * Declares the end-user operations of the SDK. Each is asynchronous, so results such as the
 * updated tag list, the user fields or the user arrive through the callback.
 */
package com.zendesk.sdk.network;

import com.zendesk.sdk.model.User;
import com.zendesk.sdk.model.UserField;
import com.zendesk.service.ZendeskCallback;

import java.util.List;
import java.util.Map;

/**
 * Tags, user fields and details of the current user.
 */
public interface UserProvider {

    void addTags(List<String> tags, ZendeskCallback<List<String>> callback);

    void deleteTags(List<String> tags, ZendeskCallback<List<String>> callback);

    void getUserFields(ZendeskCallback<List<UserField>> callback);

    void setUserFields(Map<String, String> fields, ZendeskCallback<Map<String, String>> callback);

    void getUser(ZendeskCallback<User> callback);
}
