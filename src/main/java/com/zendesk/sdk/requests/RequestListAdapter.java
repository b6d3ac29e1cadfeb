/*
 * Binds each request to a row_request row, reusing recycled rows, with its status and a text that
 * falls back from subject to description.
 */
package com.zendesk.sdk.requests;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zendesk.sdk.R;
import com.zendesk.sdk.model.Request;
import com.zendesk.util.StringUtils;

import java.util.List;

/**
 * Rows of the end user's requests: the subject, or the description when there is none, and the
 * status.
 */
public class RequestListAdapter extends ArrayAdapter<Request> {

    public RequestListAdapter(Context context, List<Request> requests) {
        super(context, R.layout.row_request, requests);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; both text views are set below, so no text from its
        // previous request is left behind.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.row_request, parent, false);
        // When the subject is null or empty (for example ""), the row shows the description
        // instead.
        Request request = getItem(position);
        ((TextView) row.findViewById(R.id.row_request_subject)).setText(
                StringUtils.hasLength(request.getSubject()) ? request.getSubject() : request.getDescription());
        ((TextView) row.findViewById(R.id.row_request_status)).setText(request.getStatus());
        return row;
    }
}
