/*
 * Binds each search result to a row_search_article row: the article name as the title, and the
 * category and section names as a subtitle.
 */
package com.zendesk.sdk.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zendesk.sdk.R;
import com.zendesk.sdk.model.helpcenter.SearchArticle;

import java.util.List;

/**
 * Rows of articles found by a search or a label, each with the category and section it stands in.
 */
public class SearchArticleAdapter extends ArrayAdapter<SearchArticle> {

    public SearchArticleAdapter(Context context, List<SearchArticle> articles) {
        super(context, R.layout.row_search_article, articles);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused; both text views are set every time, so no text from an earlier
        // result is left behind.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.row_search_article, parent, false);
        // If the category or the section is null, the subtitle is set to "" so a recycled row does
        // not keep an old subtitle. Otherwise the category name and then the section name fill the
        // search_article_subtitle string.
        SearchArticle item = getItem(position);
        ((TextView) row.findViewById(R.id.search_article_title)).setText(item.getArticle().getName());
        ((TextView) row.findViewById(R.id.search_article_subtitle)).setText(
                item.getCategory() == null || item.getSection() == null ? ""
                        : getContext().getString(R.string.search_article_subtitle,
                        item.getCategory().getName(), item.getSection().getName()));
        return row;
    }
}
