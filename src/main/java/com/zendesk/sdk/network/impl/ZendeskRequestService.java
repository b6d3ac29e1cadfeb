/*
 * Issues the Zendesk request-endpoint calls (create, list, add comment, fetch) through one
 * Retrofit interface built per instance, and hands each outcome to a ZendeskCallback through
 * RetrofitZendeskCallbackAdapter. Calls whose reply is a wrapper pass an extractor that unwraps
 * it, so callers receive the Request or the list of requests itself, while getComments and
 * getRequest pass the whole response object through. Every method forwards the caller's
 * authorization value unchanged and keeps no state beyond mRequestService. The two nested listener
 * interfaces are declared here but not called from this class.
 */
package com.zendesk.sdk.network.impl;

import android.support.annotation.Nullable;

import com.zendesk.sdk.model.CreateRequest;
import com.zendesk.sdk.model.EndUserComment;
import com.zendesk.sdk.model.Request;
import com.zendesk.sdk.model.UpdateRequestWrapper;
import com.zendesk.sdk.model.network.CommentsResponse;
import com.zendesk.sdk.model.network.CreateRequestWrapper;
import com.zendesk.sdk.model.network.RequestResponse;
import com.zendesk.sdk.model.network.RequestsResponse;
import com.zendesk.sdk.network.RequestService;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.RetrofitZendeskCallbackAdapter;
import com.zendesk.service.ZendeskCallback;

import java.io.Serializable;
import java.util.List;

/**
 * Zendesk implementation for network requests regarding Zendesk API request endpoints.
 */
public class ZendeskRequestService extends ZendeskService {

    private static final String LOG_TAG = ZendeskRequestService.class.getSimpleName();

    /**
     * Built once per instance from getRestAdapter, so all calls of one instance share the same
     * client, 30-second timeouts, headers and 401 handling.
     */
    private final RequestService mRequestService;

    public ZendeskRequestService(String zendeskUrl) {
        // The URL becomes the Retrofit endpoint; the adapter's error handler clears SdkStorage
        // user data on any 401 reply, so a rejected authorization value here wipes stored user
        // data.
        this.mRequestService = getRestAdapter(zendeskUrl).create(RequestService.class);
    }

    public void createRequest(String authorization,
                               @Nullable String organizationId,
                               CreateRequest createRequest,
                               ZendeskCallback<Request> callback) {
        // The body sent is the wrapper holding createRequest, not createRequest itself; the
        // RequestResponse reply is reduced by the extractor below to its Request.
        CreateRequestWrapper requestWrapper = new CreateRequestWrapper();
        requestWrapper.setRequest(createRequest);
        mRequestService.createRequest(
                authorization,
                organizationId,
                requestWrapper,
                new RetrofitZendeskCallbackAdapter<>(callback, new RetrofitZendeskCallbackAdapter.RequestExtractor<RequestResponse, Request>() {
                    @Override
                    public Request extract(RequestResponse item) {
                        return item.getRequest();
                    }
                })
        );
    }
    /**
     * Retrieves a list of requests.
     */
    void getAllRequests(String authorization,
                        String organizationId,
                        String userId,
                        ZendeskCallback<List<Request>> callback) {
        // Lists requests without a status filter; the RequestsResponse reply is reduced to its
        // list before the callback sees it.
        mRequestService.getAllRequests(
                authorization,
                organizationId,
                userId,
                new RetrofitZendeskCallbackAdapter<>(callback, new RetrofitZendeskCallbackAdapter.RequestExtractor<RequestsResponse, List<Request>>() {
                    @Override
                    public List<Request> extract(RequestsResponse item) {
                        return item.getRequests();
                    }
                })
        );
    }

    /**
     * Retrieves a list of requests with the given statuses.
     */
    void getAllRequests(String authorization,
                        String organizationId,
                        String userId,
                        String requestStatuses,
                        ZendeskCallback<List<Request>> callback) {
        // Same as the overload above, but calls getManyRequests and forwards requestStatuses
        // untouched, so any joining of several statuses is left to the caller.
        mRequestService.getManyRequests(
                authorization,
                organizationId,
                userId,
                requestStatuses,
                new RetrofitZendeskCallbackAdapter<>(callback, new RetrofitZendeskCallbackAdapter.RequestExtractor<RequestsResponse, List<Request>>() {
                    @Override
                    public List<Request> extract(RequestsResponse item) {
                        return item.getRequests();
                    }
                })
        );
    }

    void getComments(String authorization,
                     String requestId,
                     ZendeskCallback<CommentsResponse> callback) {
        // No extractor is given, so the callback receives the whole CommentsResponse.
        mRequestService.getComments(
                authorization,
                requestId,
                new RetrofitZendeskCallbackAdapter<>(callback)
        );
    }

    void addComment(String authorization,
                     String requestId,
                     EndUserComment endUserComment,
                     ZendeskCallback<Request> callback) {
        // The update body is a fresh Request carrying only the new comment, wrapped in
        // UpdateRequestWrapper; the reply is read as the same wrapper type and unwrapped to the
        // updated Request.
        UpdateRequestWrapper request = new UpdateRequestWrapper();
        Request requestModel = new Request();
        requestModel.setComment(endUserComment);
        request.setRequest(requestModel);

        mRequestService.addComment(
                authorization,
                requestId,
                request,
                new RetrofitZendeskCallbackAdapter<>(callback, new RetrofitZendeskCallbackAdapter.RequestExtractor<UpdateRequestWrapper, Request>() {
                    @Override
                    public Request extract(UpdateRequestWrapper item) {
                        return item.getRequest();
                    }
                })
        );

    }

    void getRequest(String authorization,
                     String requestId,
                     ZendeskCallback<RequestResponse> callback) {
        // Like getComments, passes the full RequestResponse to the callback, leaving unwrapping to
        // the caller.
        mRequestService.getRequest(
                authorization,
                requestId,
                new RetrofitZendeskCallbackAdapter<>(callback)
        );
    }

    /**
     * Listener for the stages of loading requests.
     */
    public interface RequestLoadingListener {

        void onLoadStarted();

        void onLoadFinished(int itemsCount);

        void onLoadError(ErrorResponse error);

    }

    /**
     * Used to specify a callback when an asynchronous action has been executed.
     */
    public interface SubmissionListener extends Serializable {
        /**
         * Called on initiation of an asynchronous event
         */
        void onSubmissionStarted();

        /**
         * Called on success of an asynchronous event
         */
        void onSubmissionCompleted();

        /**
         * Called on cancellation of an asynchronous event
         */
        void onSubmissionCancel();

        /**
         * Called on error of an asynchronous event
         *
         * @param error the error response describing what went wrong
         */
        void onSubmissionError(ErrorResponse error);
    }

}
