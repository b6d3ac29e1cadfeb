/*
 * Shows the comments of one request and lets the user add a comment, both through a
 * ZendeskRequestProvider keyed by the request id from newInstance's arguments. onCreateView reads
 * the id and wires the send button. onResume registers for deep-link refreshes and loads the
 * comments, and onPause unregisters and cancels both pending callbacks. Each load replaces the
 * list adapter with the comment bodies; failures are logged and shown as a toast. Network changes
 * enable or disable sending, and a regained connection also reloads.
 */
package com.zendesk.sdk.requests;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.R;
import com.zendesk.sdk.deeplinking.ZendeskDeepLinking;
import com.zendesk.sdk.deeplinking.actions.ActionRefreshComments;
import com.zendesk.sdk.model.EndUserComment;
import com.zendesk.sdk.model.Request;
import com.zendesk.sdk.model.network.CommentResponse;
import com.zendesk.sdk.model.network.CommentsResponse;
import com.zendesk.sdk.network.NetworkAware;
import com.zendesk.sdk.network.impl.ZendeskRequestProvider;
import com.zendesk.sdk.util.UiUtils;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.SafeZendeskCallback;
import com.zendesk.service.ZendeskCallback;
import com.zendesk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation of one request: its comments, oldest first, and a field to add one. While shown
 * it listens for {@link ZendeskDeepLinking#refreshComments(String)} of its request.
 */
public class ViewRequestFragment extends ListFragment implements NetworkAware,
        ActionRefreshComments.ActionRefreshCommentsListener {

    private static final String LOG_TAG = ViewRequestFragment.class.getSimpleName();
    private static final String ARG_REQUEST_ID = "requestId";
    private static final String ARG_SUBJECT = "subject";

    private String mRequestId;
    private View mProgressView;
    private EditText mCommentText;
    private Button mSendButton;
    /**
     * Kept in fields so that onPause, and the next loadComments, can cancel a call that is still
     * pending.
     */
    private SafeZendeskCallback<CommentsResponse> mCommentsCallback;
    private SafeZendeskCallback<Request> mSendCallback;

    public static ViewRequestFragment newInstance(String requestId, String subject) {
        ViewRequestFragment fragment = new ViewRequestFragment();
        Bundle args = new Bundle();
        args.putString(ARG_REQUEST_ID, requestId);
        args.putString(ARG_SUBJECT, subject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here rather than in onResume, because onCreateView runs first and onResume already
        // needs the id to register the deep-link action.
        mRequestId = getArguments().getString(ARG_REQUEST_ID);
        // The activity title changes only for a non-empty subject; otherwise the current title
        // stays.
        if (StringUtils.hasLength(getArguments().getString(ARG_SUBJECT))) {
            getActivity().setTitle(getArguments().getString(ARG_SUBJECT));
        }

        View root = inflater.inflate(R.layout.fragment_view_request, container, false);
        mProgressView = root.findViewById(R.id.view_request_fragment_progress);
        mCommentText = (EditText) root.findViewById(R.id.view_request_comment_edittext);
        mSendButton = (Button) root.findViewById(R.id.view_request_comment_send);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendComment();
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh action is registered only while the fragment is resumed, and onPause removes
        // it, so deep-link refreshes reach only a visible conversation.
        ZendeskDeepLinking.INSTANCE.registerAction(this, new ActionRefreshComments(mRequestId));
        loadComments();
    }

    @Override
    public void onPause() {
        super.onPause();
        ZendeskDeepLinking.INSTANCE.unregisterAction(this);
        // Both callbacks are cancelled; onResume starts a fresh load, but a send that was
        // cancelled here is not repeated.
        cancel(mCommentsCallback);
        cancel(mSendCallback);
    }

    @Override
    public void refreshComments(ActionRefreshComments.ActionRefreshCommentsData data) {
        Logger.d(LOG_TAG, "Refreshing the comments of request %s", data.getRequestId());
        loadComments();
    }

    @Override
    public void onNetworkAvailable() {
        // A regained connection re-enables sending and reloads, since comments may have changed
        // while offline.
        mSendButton.setEnabled(true);
        loadComments();
    }

    @Override
    public void onNetworkUnavailable() {
        mSendButton.setEnabled(false);
    }

    private void loadComments() {
        // A load that is still pending is cancelled before its field is overwritten, which would
        // otherwise lose the only reference to it.
        cancel(mCommentsCallback);
        UiUtils.setVisibility(mProgressView, View.VISIBLE);
        mCommentsCallback = SafeZendeskCallback.from(new ZendeskCallback<CommentsResponse>() {
            @Override
            public void onSuccess(CommentsResponse response) {
                UiUtils.setVisibility(mProgressView, View.GONE);
                // Only the body of each comment is kept, in the order the response lists them; an
                // empty response gives an empty list.
                List<String> bodies = new ArrayList<>();
                for (CommentResponse comment : response.getComments()) {
                    bodies.add(comment.getBody());
                }
                // Each load builds a new adapter rather than updating the old one, so the list
                // always matches the latest response.
                setListAdapter(new ArrayAdapter<>(getActivity(), R.layout.row_comment, bodies));
            }

            @Override
            public void onError(ErrorResponse error) {
                UiUtils.setVisibility(mProgressView, View.GONE);
                showError(error);
            }
        });
        new ZendeskRequestProvider().getComments(mRequestId, mCommentsCallback);
    }

    private void sendComment() {
        String text = mCommentText.getText().toString();
        // Empty text sends nothing and leaves the button as it is.
        if (!StringUtils.hasLength(text)) {
            return;
        }
        EndUserComment comment = new EndUserComment();
        comment.setValue(text);
        // Disabled while the comment is in flight, so one tap sends one comment; both outcomes
        // enable it again.
        mSendButton.setEnabled(false);
        mSendCallback = SafeZendeskCallback.from(new ZendeskCallback<Request>() {
            @Override
            public void onSuccess(Request request) {
                mSendButton.setEnabled(true);
                // On success the field is cleared and the comments are reloaded, so the new
                // comment appears.
                mCommentText.setText("");
                loadComments();
            }

            @Override
            public void onError(ErrorResponse error) {
                mSendButton.setEnabled(true);
                showError(error);
            }
        });
        new ZendeskRequestProvider().addComment(mRequestId, comment, mSendCallback);
    }

    private void showError(ErrorResponse error) {
        // The error's reason goes only to the log; the user sees a fixed message.
        Logger.w(LOG_TAG, "Request %s failed: %s", mRequestId, error.getReason());
        Toast.makeText(getActivity(), R.string.view_request_fragment_error_message, Toast.LENGTH_LONG).show();
    }

    /**
     * Accepts null, because a callback field stays null until its first load or send.
     */
    private static void cancel(SafeZendeskCallback<?> callback) {
        if (callback != null) {
            callback.cancel();
        }
    }
}
