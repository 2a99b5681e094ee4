/*
 * Binds ranked hot keywords into horizontal cells. Each cell shows a one-based "Top" label, the
 * keyword, a fixed tip and its fluctuation ratio as a colored percentage. Every cell stores its
 * position as the item view's tag and shares one click listener, which lets the owner map a click
 * back through getItem. Each bind also records an exposure event keyed by position.
 */
package com.daldafen.workbench.business.widget.block.wisdom.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.widget.block.wisdom.model.HotSeKeyWordsModel;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.text.NumberFormat;
import java.util.List;
import java.util.Map;

public class BlockWisdomItemAdapter extends RecyclerView.Adapter<BlockWisdomItemAdapter.ViewHolder> {
    /**
     * Cast to Activity for exposure tracking in onBindViewHolder, so it must be an Activity
     * context.
     */
    private Context mContext;
    private List<HotSeKeyWordsModel> mDataList;
    private View.OnClickListener onClickItemListener;

    static {
        ReportUtil.by(1384791110);
    }

    public BlockWisdomItemAdapter(Context context, List<HotSeKeyWordsModel> list) {
        mContext = context;
        mDataList = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no cells are created.
        return mDataList != null && mDataList.size() > 0 ? mDataList.size() : 0;
    }

    public HotSeKeyWordsModel getItem(int position){
        // Unlike getItemCount, this assumes a non-null list and an in-range position.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_workbench_widget_block_wisdom, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BlockWisdomItemAdapter.ViewHolder holder, int position) {
        // Labels count from one, so position 0 shows "Top1".
        holder.indexTv.setText("Top" + Integer.toString(position + 1));
        holder.nameTv.setText(getItem(position).getSeKeyWord());
        holder.tipTv.setText(R.string.home_widget_wisdom_item_tips);
        double ratio = getItem(position).getFluctuationRatio();
        String temp = mContext.getResources().getString(R.string.home_widget_wisdom_item_title_with_up_arrow);
        // Only a ratio above zero gets the up arrow and red; zero and negative ratios use the down
        // arrow and green.
        if(ratio > 0){//红色 向上
            holder.numberTv.setTextColor(Color.parseColor("#f23c3c"));
        }else{//绿色 向下
            temp=mContext.getResources().getString(R.string.home_widget_wisdom_item_title_with_down_arrow);
            holder.numberTv.setTextColor(Color.parseColor("#00c11d"));
        }
        // The arrow carries the sign, so the absolute value is formatted as a locale percent with
        // at least two decimals; -0.0523 shows as about 5.23% under the down-arrow string.
        NumberFormat percent = NumberFormat.getPercentInstance();
        percent.setMinimumFractionDigits(2);
        String title = String.format(temp, percent.format(Math.abs(ratio)));
        holder.numberTv.setText(title);
        // Zero-based position, read back by the owner's click handler.
        holder.itemView.setTag(Integer.valueOf(position));

        Map<String, String> params = new ArrayMap<String, String>();
        params.put("index", String.valueOf(position));
        QnTrackUtil.exposure((Activity) mContext, holder.itemView,
                "show_buyerstoplistmodule", String.valueOf(position), params);
    }

    /**
     * Must be called before the adapter creates holders, since each holder copies the listener
     * only once, in its constructor.
     */
    public void setOnClickItemListener(View.OnClickListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    /**
     * Inner rather than static, so its constructor can read this adapter's onClickItemListener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView indexTv;
        public TextView nameTv;
        public TextView numberTv;
        public TextView tipTv;

        public ViewHolder(View itemView) {
            super(itemView);
            indexTv = (TextView) itemView.findViewById(R.id.item_wisdom_top);
            nameTv = (TextView) itemView.findViewById(R.id.item_wisdom_name);
            numberTv = (TextView) itemView.findViewById(R.id.item_wisdom_number);
            tipTv = (TextView) itemView.findViewById(R.id.item_wisdom_tip);
            itemView.setOnClickListener(onClickItemListener);
        }
    }
}
