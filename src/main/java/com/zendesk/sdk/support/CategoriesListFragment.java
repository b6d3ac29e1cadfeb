/*
 * Lists all help-center categories and reports the id of a tapped category through
 * OnCategoryListFragmentListener, which the hosting activity must implement. It takes no
 * arguments, so each refresh asks ZendeskHelpCenterProvider for the full category list. A
 * SafeZendeskCallback around CategoriesCallback is built in onResume just before that request,
 * then cancelled and dropped in onPause. Results are shown through CategoriesAdapter, whose
 * CategoryRowView rows display category names, and failures switch to the errored state.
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
import com.zendesk.sdk.model.helpcenter.Category;
import com.zendesk.sdk.network.impl.ZendeskHelpCenterProvider;
import com.zendesk.sdk.ui.ListRowView;
import com.zendesk.sdk.ui.LoadingState;
import com.zendesk.service.ErrorResponse;
import com.zendesk.service.SafeZendeskCallback;
import com.zendesk.service.ZendeskCallback;

import java.util.List;

public class CategoriesListFragment extends SupportListFragment {

    private static final String LOG_TAG = CategoriesListFragment.class.getSimpleName();

    /**
     * Non-null only between onResume and onPause; refreshResources passes it to the provider.
     */
    private SafeZendeskCallback<List<Category>> mCategoriesCallback;
    private OnCategoryListFragmentListener mListener;

    public static CategoriesListFragment newInstance() {
        CategoriesListFragment fragment = new CategoriesListFragment();
        Bundle args = new Bundle();
        // The arguments bundle is empty; the fragment reads nothing from it.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_categories_list, container, false);

        mProgressView = view.findViewById(R.id.categories_list_fragment_progress);
        mEmptyView = view.findViewById(android.R.id.empty);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement OnCategoryListFragmentListener fails here with a
            // ClassCastException naming the activity.
            mListener = (OnCategoryListFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    // Callback setup
    private void setupCallback() {
        mCategoriesCallback = SafeZendeskCallback.from(new CategoriesCallback());
    }

    private void teardownCallback() {
        // Cancels the wrapper used by the last request and clears the field, so the next onResume
        // has to create a new one.
        mCategoriesCallback.cancel();
        mCategoriesCallback = null;
    }

    @Override
    protected void refreshResources() {
        // No guard is needed since the category request takes no parameters; every call sets
        // LOADING.
        setLoadingState(LoadingState.LOADING);
        ZendeskHelpCenterProvider provider = new ZendeskHelpCenterProvider();
        provider.getCategories(mCategoriesCallback);
    }

    // Lifecycle setup
    @Override
    public void onResume() {
        super.onResume();
        setupCallback();
        refreshResources();
    }

    @Override
    public void onPause() {
        super.onPause();
        teardownCallback();
    }

    /*
     * Click listener
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (null != mListener) {
            // The cast is unchecked, so an adapter item of another type throws ClassCastException;
            // a null item is skipped without notifying the listener.
            Category category = (Category) l.getAdapter().getItem(position);

            if (category != null) {
                // Only the category's id is passed to the host, not the Category object.
                mListener.onCategorySelected(category.getId());
            }
        }
    }

    @Override
    protected String getErrorMessage() {
        return getString(R.string.categories_list_fragment_error_message);
    }

    private static class CategoryRowView extends RelativeLayout implements ListRowView {

        private final Context context;
        private TextView titleView;

        public CategoryRowView(Context context) {
            super(context);
            this.context = context;
            inflateLayout();
        }

        private void inflateLayout() {
            // With this row as root, inflate attaches row_category and returns the row, so the
            // title view is found inside it.
            View inflatedView = LayoutInflater.from(context).inflate(R.layout.row_category, this);
            if (inflatedView != null) {
                this.titleView = (TextView) inflatedView.findViewById(R.id.support_category_title);
            }
        }

        public void setCategory(Category category) {
            // A null category leaves the title text unchanged.
            if (category != null) {
                titleView.setText(category.getName());
            }
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public void bind(Object item) {
            setCategory((Category) item);
        }
    }

    private static class CategoriesAdapter extends ArrayAdapter<Category> {

        public CategoriesAdapter(Context context, List<Category> categories) {
            super(context, R.layout.row_category, categories);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryRowView rowView;
            // Reuses convertView only when it is already a CategoryRowView; null or another view
            // type gets a freshly built row.
            if (convertView instanceof CategoryRowView) {
                rowView = (CategoryRowView) convertView;
            }
            else {
                rowView = new CategoryRowView(this.getContext());
            }
            rowView.setCategory(this.getItem(position));
            return rowView.getView();
        }
    }

    class CategoriesCallback extends ZendeskCallback<List<Category>> {

        @Override
        public void onSuccess(List<Category> result) {
            onCategoriesLoaded(result);
        }

        public void onCategoriesLoaded(List<Category> categories) {
            // DISPLAYING is set first, even when the view or activity is gone and the adapter step
            // is skipped.
            setLoadingState(LoadingState.DISPLAYING);
            if (getListView() != null && getActivity() != null) {
                // Each successful load replaces the list adapter with one over the new categories.
                CategoriesAdapter adapter = new CategoriesAdapter(getActivity(), categories);
                setListAdapter(adapter);
            }
        }

        @Override
        public void onError(ErrorResponse error) {
            // Logs reason and status, then switches to ERRORED without touching the current
            // adapter.
            Logger.w(LOG_TAG, "Failed to fetch categories: " + error.getReason() + " status " + error.getStatus());
            setLoadingState(LoadingState.ERRORED);
        }
    }

    public interface OnCategoryListFragmentListener {
        void onCategorySelected(Long categoryId);
    }
}
