/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.widget): the scrolling list node; a plain
 * replacement that lets the program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class DXScrollerLayout extends DXLinearLayoutWidgetNode {
    protected int orientation;
    private JSONArray mListData;

    @Override
    public DXWidgetNode build(Object context) {
        return new DXScrollerLayout();
    }

    public int getOrientation() {
        return orientation;
    }

    public JSONArray getListData() {
        return mListData;
    }

    public void setListData(JSONArray listData) {
        this.mListData = listData;
    }

    /**
     * The adapter of a scroller's list: one item node per row, each shown in a plain frame.
     */
    public static class ScrollerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<DXWidgetNode> items = new ArrayList<>();

        public void setItems(List<DXWidgetNode> nodes) {
            items.clear();
            if (nodes != null) {
                items.addAll(nodes);
            }
            notifyDataSetChanged();
        }

        public DXWidgetNode getItem(int position) {
            return position >= 0 && position < items.size() ? items.get(position) : null;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = new FrameLayout(parent.getContext());
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }
    }
}
