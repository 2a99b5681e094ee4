/*
 * Keeps its own list of keyword strings. setData and clearData refill that list and notify the
 * attached view. getView binds each row to the platform's one-line layout, with click handlers
 * tied to that row's keyword and position.
 */
package com.taobao.lifeservice.addrsearch.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the keywords searched before, newest as stored. A tap hands the keyword and its row to the
 * listener, a long press the keyword alone.
 */
public class HistorySearchAdapter extends BaseAdapter {

    private final Activity activity;
    /**
     * Filled by addAll in setData, so later changes to the caller's list reach the rows only
     * through another setData call.
     */
    private final List<String> mList = new ArrayList<String>();
    /**
     * May be null: the rows still show and still take long presses, but nothing is reported.
     */
    private final OnAddressOptionListener mAddressOptionListener;

    public HistorySearchAdapter(Activity activity, OnAddressOptionListener onAddressOptionLst) {
        this.activity = activity;
        mAddressOptionListener = onAddressOptionLst;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids refer to whatever row sits there after the next
        // setData.
        return position;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        // Reuses a recycled row and inflates only when none is offered.
        if (convertview == null) {
            convertview = LayoutInflater.from(parent.getContext()).inflate(
                    android.R.layout.simple_list_item_1, parent, false);
        }
        // Read fresh on every bind, and both listeners are set again each time. A view recycled
        // from row 3 to row 7 therefore reports row 7's keyword and index 7.
        final String record = mList.get(position);
        ((TextView) convertview.findViewById(android.R.id.text1)).setText(record);
        convertview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAddressOptionListener != null) {
                    mAddressOptionListener.onClick(record, position);
                }
            }
        });
        convertview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mAddressOptionListener != null) {
                    mAddressOptionListener.onLongClick(record);
                }
                // True consumes the long press, so the platform does not also deliver a click for
                // the same touch.
                return true;
            }
        });
        return convertview;
    }

    /** Replaces the rows; a null list empties them. */
    public void setData(List<String> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        // Without this the view keeps its old count and rows until it next lays out.
        notifyDataSetChanged();
    }

    public void clearData() {
        mList.clear();
        notifyDataSetChanged();
    }

    public interface OnAddressOptionListener {
        void onClick(String data, int index);

        void onLongClick(String data);
    }
}
