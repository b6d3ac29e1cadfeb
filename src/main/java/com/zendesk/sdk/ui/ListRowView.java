/*
 * A list row contract: supplies its View and binds one item into it.
 */
package com.zendesk.sdk.ui;

import android.view.View;

public interface ListRowView<T> {

    View getView();

    void bind(T item);

}
