/*
 * Shows the help center sections of one category and tells the host activity which section was
 * tapped. newInstance stores the category id in the arguments, and onCreate reads it back.
 * onAttach requires the activity to be the selection listener. Each onResume wraps a new
 * SectionsCallback in a SafeZendeskCallback and then requests the sections with it, and onPause
 * cancels that wrapper and drops it. On success the callback installs a SectionsAdapter that
 * builds one SectionRowView per section; on error it logs and switches to the errored state.
 */
package com.zendesk.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendesk.logger.Logger;
import com.zendesk.sdk.R;
import com.zendesk.sdk.model.helpcenter.Section;
import com.zendesk.sdk.network.impl.ZendeskHelpCenterProvider;
import com.zendesk.sdk.ui.ListRowView;
import com.zendesk.sdk.ui.LoadingState;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.SafeZendeskCallback;
import com.zendesk.service.ZendeskCallback;

import java.util.List;

/**
 * A fragment showing the list of sections of a help center category.
 * <p/>
 */
public class SectionsListFragment extends SupportListFragment {

    private static final String LOG_TAG = SectionsListFragment.class.getSimpleName();
    private static final String ARG_CATEGORY_ID = "categoryId";

    private Long mCategoryId;
    private OnSectionListFragmentListener mListener;
    private SafeZendeskCallback<List<Section>> mSectionsCallback;

    /**
     * categoryId is unboxed for putLong, so passing null throws NullPointerException here instead
     * of creating a fragment without an id.
     */
    public static SectionsListFragment newInstance(Long categoryId) {
        SectionsListFragment fragment = new SectionsListFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_CATEGORY_ID, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the argument, mCategoryId stays null and that null is still passed to
        // getSections on every refresh.
        if (getArguments() != null && getArguments().containsKey(ARG_CATEGORY_ID)) {
            mCategoryId = getArguments().getLong(ARG_CATEGORY_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_sections_list, container, false);

        // These inherited fields are filled from this layout: the progress view by its own id, the
        // empty view by the platform empty id.
        mProgressView = rootView.findViewById(R.id.sections_list_fragment_progress);
        mEmptyView = rootView.findViewById(android.R.id.empty);

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is rethrown with the activity's name in the message, so a fragment
            // that attaches successfully always has a listener.
            mListener = (OnSectionListFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnSectionListFragmentListener");
        }
    }

    private void setupCallback(){
        mSectionsCallback = SafeZendeskCallback.from(new SectionsCallback());
    }

    /**
     * Only valid after setupCallback: it dereferences mSectionsCallback and then leaves it null
     * until the next onResume.
     */
    private void teardownCallback(){
        mSectionsCallback.cancel();
        mSectionsCallback = null;
    }

    @Override
    protected void refreshResources() {
        // The state is set to loading before the request, and one of the callback's two methods
        // later moves it to displaying or errored.
        setLoadingState(LoadingState.LOADING);
        // A new provider is created on each refresh, and the current wrapper is handed to it, so a
        // refresh before onResume would pass null.
        new ZendeskHelpCenterProvider().getSections(mCategoryId, mSectionsCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The callback must exist before refreshResources, which hands mSectionsCallback to the
        // request. A fresh one is made on every resume.
        setupCallback();
        refreshResources();
    }

    @Override
    public void onPause() {
        super.onPause();
        teardownCallback();
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        // mListener is only null before the first attach.
        if (null != mListener) {
            // Items come from SectionsAdapter, so each position maps back to the Section shown in
            // that row.
            Section section = (Section) listView.getAdapter().getItem(position);

            if (section != null) {
                mListener.onSectionSelected(section.getId());
            }
        }
    }

    @Override
    protected String getErrorMessage() {
        return getString(R.string.sections_list_fragment_error_message);
    }

    /**
     * This interface must be implemented by activities that contain this fragment to allow an
     * interaction in this fragment to be communicated to the activity and potentially other
     * fragments contained in that activity.
     * <p/>
     */
    public interface OnSectionListFragmentListener {
        public void onSectionSelected(Long sectionId);
    }


    private static class SectionRowView extends RelativeLayout implements ListRowView {

        private final Context context;

        private TextView titleView;

        public SectionRowView(final Context context) {
            super(context);
            this.context = context;
            inflateLayout();
        }

        private void inflateLayout(){
            LayoutInflater inflater = LayoutInflater.from(context);
            // Because this view is passed as the parent, the row layout's views are added as
            // children of this RelativeLayout.
            View root = inflater.inflate(R.layout.row_section, this);

            if (root != null) {
                titleView = (TextView) root.findViewById(R.id.support_section_title);
            }
        }

        /**
         * A null section leaves the previous title in place, which matters when the view is a
         * reused row.
         */
        public void setSection(Section section){
            if (section != null) {
                titleView.setText(section.getName());
            }
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public void bind(final Object item) {
            setSection((Section) item);
        }
    }

    /**
     * This is a non-static inner class because it calls the fragment's setLoadingState,
     * getListView and setListAdapter.
     */
    class SectionsCallback extends ZendeskCallback<List<Section>> {

        @Override
        public void onSuccess(List<Section> result) {
            showSections(result);
        }

        public void showSections(List<Section> sections) {
            // The state becomes displaying before the checks, so it still changes even when no
            // adapter can be set.
            setLoadingState(LoadingState.DISPLAYING);
            // The response can arrive when the fragment has no list view or no activity, and then
            // the adapter is not set.
            if (getListView() != null && getActivity() != null) {
                setListAdapter(new SectionsAdapter(getActivity(), sections));
            }
        }

        @Override
        public void onError(ErrorResponse error) {
            // Only the reason and status are logged; the user sees the error state, whose text
            // comes from getErrorMessage.
            Logger.w(LOG_TAG, "Failed to fetch sections: " + error.getReason() + " status " + error.getStatus());
            setLoadingState(LoadingState.ERRORED);
        }
    }

    private static class SectionsAdapter extends ArrayAdapter<Section> {

        public SectionsAdapter(final Context context, final List<Section> sections) {
            // Rows are not inflated from this resource, because getView below builds a
            // SectionRowView itself.
            super(context, R.layout.row_section, sections);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SectionRowView listRowView;
            // A recycled view is reused only if it is a SectionRowView, and any other view type is
            // replaced with a new row.
            if (convertView instanceof SectionRowView) {
                listRowView = (SectionRowView) convertView;
            } else {
                listRowView = new SectionRowView(getContext());
            }

            listRowView.setSection(getItem(position));

            return listRowView.getView();
        }
    }
}
