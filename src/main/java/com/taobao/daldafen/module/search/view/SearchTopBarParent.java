/*
 * Shows a four-column grid of search category entries that each open SearchActivity for one biz
 * type. onFinishInflate builds the RecyclerView and its adapter over ids, an array of string
 * resources. Each item's text view takes the string resource id as its view id. onClick maps that
 * id back to a biz type, records a click event and starts the search.
 */
package com.taobao.daldafen.module.search.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.module.search.SearchActivity;

public class SearchTopBarParent extends LinearLayout implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private int[] ids;
    /**
     * Sets both the grid column count and the point where a row's trailing divider is hidden.
     */
    private final int SPAN_COUNT = 4;

    public SearchTopBarParent(Context context) {
        super(context);
    }

    public SearchTopBarParent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchTopBarParent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The array order sets the grid positions, and the same ids are matched in onClick, so new
        // entries need a branch there.
        ids = new int[]{
                R.string.biz_search_tool,
                R.string.biz_search_msg,
                R.string.biz_search_qa,
                R.string.biz_search_circle
        };

        // Runs in onFinishInflate because the child with id recycler_view only exists once the XML
        // children are inflated.
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        GridLayoutManager gridManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        mRecyclerView.setLayoutManager(gridManager);
        mAdapter = new RecyclerView.Adapter<ViewHolder>() {

            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View root = LayoutInflater.from(getContext()).inflate(R.layout.search_top_bar, parent,
                        false);
                return new ViewHolder(root, SearchTopBarParent.this);
            }

            @Override
            public void onBindViewHolder(ViewHolder viewHolder, int position) {
                if (position < getItemCount()) {
                    int id = ids[position];
                    viewHolder.textView.setText(id);
                    // The string resource id doubles as the view id, so onClick can tell the
                    // entries apart without any other state.
                    viewHolder.textView.setId(id);
                }

                // With four entries: positions 0 to 2 keep their dividers, and position 3 hides
                // its divider because count 4 equals getItemCount and is a multiple of SPAN_COUNT.
                int count = position + 1;
                int visible = View.VISIBLE;
                if (count == getItemCount() || count % SPAN_COUNT == 0) {
                    visible = View.GONE;
                }
                viewHolder.divider.setVisibility(visible);
            }

            @Override
            public int getItemCount() {
                // ids is null until onFinishInflate, so the adapter reports zero items before
                // then.
                return ids == null ? 0 : ids.length;
            }
        };

        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        // The casts to Activity below require this view to be inflated with an Activity context,
        // or they throw ClassCastException.
        int id = v.getId();
        if (id == R.string.biz_search_tool) {
            QnTrackUtil.ctrlClickWithParam("Page_MainSearch_default", "Page_MainSearch_default", "Btn_ToolSearch", null);
            SearchActivity.start((Activity) getContext(), "market_loacl", false);
        } else if (id == R.string.biz_search_msg) {
            QnTrackUtil.ctrlClickWithParam("Page_MainSearch_default", "Page_MainSearch_default", "Btn_IMSearch", null);
            SearchActivity.start((Activity) getContext(), "message", false);
        } else if (id == R.string.biz_search_circle) {
            SearchActivity.start((Activity) getContext(), "circles", false);
            QnTrackUtil.ctrlClickWithParam("Page_MainSearch_default", "Page_MainSearch_default", "Btn_InfoSearch", null);

        } else if (id == R.string.biz_search_qa) {
            QnTrackUtil.ctrlClickWithParam("Page_MainSearch_default", "Page_MainSearch_default", "Btn_QASearch", null);
            SearchActivity.start((Activity) getContext(), "question", false);
        }
    }

    /**
     * An inner class, so it holds the parent view; the parent is passed in as the click listener
     * for every item's text view.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView textView;
        public View divider;

        public ViewHolder(View itemView, OnClickListener listener) {
            super(itemView);
            textView = (AppCompatTextView) itemView.findViewById(R.id.tv);
            divider = itemView.findViewById(R.id.divider);
            textView.setOnClickListener(listener);
        }
    }
}
