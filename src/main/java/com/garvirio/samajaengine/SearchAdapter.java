/*
 * Lets a search box filter every item loaded once from the database when the adapter is built,
 * matching by case-insensitive substring in the content. The Filter computes matches off the UI
 * thread, then swaps resultList and notifies the adapter. getCount and getItem read only
 * resultList, not the ArrayAdapter's own list.
 */
package com.garvirio.samajaengine;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garvirio.samajaengine.datastructure.Item;
import com.rj.itemengine.R;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends ArrayAdapter<Item> implements Filterable {
    private List<Item> resultList;
    private List<Item> dataList;

    public SearchAdapter(@NonNull Context context) {
        super(context, R.layout.item_search);
        // Loads the full list once; items added to the database later appear only in a newly built
        // adapter.
        dataList = SamajaApplication.getDbHelper(context).getAllFactsSearch();
        resultList = new ArrayList<>();
    }

    private List<Item> search(String term) {
        List<Item> resultList = new ArrayList<>();
        // Both the term and each content string are lowercased with the default locale, so the
        // term "Cat" matches "concatenate".
        term = term.toLowerCase();
        for (Item item : dataList) {
            String content = item.content;
            content = content.toLowerCase();

            if (content.contains(term)) {
                resultList.add(item);
            }
        }

        return resultList;
    }

    @Override
    public int getCount() {
        return resultList != null ? resultList.size() : 0;
    }

    @Nullable
    @Override
    public Item getItem(int position) {
        // A position at or past the end yields null instead of throwing.
        return resultList.size() > position ? resultList.get(position) : null;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return filter;
    }

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            if (constraint != null) {
                // performFiltering runs on a background thread, so resultList is replaced only in
                // publishResults, on the UI thread.
                final List<Item> results = search(constraint.toString());
                filterResults.values = results;
                filterResults.count = results.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A null constraint leaves values null, so the previous resultList stays in place.
            if (results != null && results.values != null) {
                resultList = (List<Item>) results.values;
            }
            // A count of 0, from no matches or a null constraint, invalidates the view even though
            // resultList may already hold an empty list.
            if (results != null && results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    };
}
