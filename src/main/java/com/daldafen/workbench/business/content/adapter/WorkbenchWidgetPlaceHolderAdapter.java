/*
 * Supplies a RecyclerView with exactly one row that fills the parent. The row is a FrameLayout
 * holding a TextView whose text is transparent, so the list takes up its space while nothing
 * readable is shown.
 */
package com.daldafen.workbench.business.content.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class WorkbenchWidgetPlaceHolderAdapter extends RecyclerView.Adapter {

    static {
        ReportUtil.by(-1503861454);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout holderView = new FrameLayout(parent.getContext());
        // MATCH_PARENT on both axes makes the single row as large as the RecyclerView.
        holderView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        holderView.addView(getNotObviousContentView(parent.getContext()));
        RecyclerView.ViewHolder holder = new RecyclerView.ViewHolder(holderView) {
        };
        return holder;
    }

    private View getNotObviousContentView(Context context) {
        TextView textView = new TextView(context);
        textView.setText("加载中。。。。");
        // Transparent text keeps the view present and sized while showing nothing.
        textView.setTextColor(Color.TRANSPARENT);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return textView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 1;
    }
}
