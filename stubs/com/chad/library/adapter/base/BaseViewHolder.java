// Replacement for the unserved library BaseRecyclerViewAdapterHelper 2.x: the row holder that
// finds the row's views and sets their text.
package com.chad.library.adapter.base;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View view) {
        super(view);
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    /**
     * Searches the row's views on every call, while the library's holder caches each view it has
     * found.
     */
    public <V extends View> V getView(int viewId) {
        return itemView.findViewById(viewId);
    }
}
