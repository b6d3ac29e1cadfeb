/*
 * Stand-in for the maker's separate helper library (com.zendesk.service), written for this project
 * from its callers: the result callback of every asynchronous call.
 */
package com.zendesk.service;

public abstract class ZendeskCallback<T> {

    public abstract void onSuccess(T result);

    public abstract void onError(ErrorResponse error);
}
