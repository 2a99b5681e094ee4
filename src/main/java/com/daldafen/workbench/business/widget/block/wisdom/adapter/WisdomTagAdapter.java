/*
 * Binds theme tags into horizontal text cells and wires each cell to the click listener given at
 * construction. Each cell's text view carries the Tags object under R.id.value and its position
 * under R.id.key. The listener reads these to find the tag's URL and report its position. Each
 * bind also records an exposure event keyed by position.
 */
package com.daldafen.workbench.business.widget.block.wisdom.adapter;

import android.app.Activity;
import android.content.Context;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.widget.block.wisdom.model.Tags;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;

import java.util.List;
import java.util.Map;

public class WisdomTagAdapter extends RecyclerView.Adapter<WisdomTagAdapter.ViewHolder> {
    private Context mContext;
    private List<Tags> mDataList;
    /**
     * Attached to each bound cell's text view, not to the item view.
     */
    View.OnClickListener onClickListener;

    static {
        ReportUtil.by(-992593394);
    }

    public WisdomTagAdapter(Context context, List<Tags> list, View.OnClickListener onClickListener) {
        mContext = context;
        mDataList = list;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getItemCount() {
        return mDataList != null && mDataList.size() > 0 ? mDataList.size() : 0;
    }

    public Tags getItem(int position){
        // A null list gives null instead of throwing; an out-of-range position still throws.
        return mDataList != null ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_workbench_widget_block_wisdom_tag, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Tags item = getItem(position);
        // With a null item, a recycled cell keeps the text, tags and listener from its previous
        // bind, but its exposure is still recorded.
        if(item != null){
            holder.tvKey.setText(item.getTagName());
            holder.tvKey.setTag(R.id.value,item);
            holder.tvKey.setTag(R.id.key,Integer.valueOf(position));
            holder.tvKey.setOnClickListener(onClickListener);
        }

        // Exposure is keyed by the zero-based position and needs mContext to be an Activity.
        Map<String, String> params = new ArrayMap<>();
        params.put("index", String.valueOf(position));
        QnTrackUtil.exposure((Activity) mContext, holder.tvKey,
                "show_categoryhotspotsmodule", String.valueOf(position), params);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvKey;

        public ViewHolder(View itemView) {
            super(itemView);
            // Clicks come from this view, so the listener sees R.id.tv_keyword as the clicked id.
            tvKey = (TextView) itemView.findViewById(R.id.tv_keyword);
        }
    }
}
