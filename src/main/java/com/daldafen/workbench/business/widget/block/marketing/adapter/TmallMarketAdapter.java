/*
 * Adapter that binds TmallMarketingItem entries to rows of the same item layout the other
 * marketing adapters use, and forwards row taps to an optional OnClickItemListener. Each row gets
 * a tag whose colour and text come from the item's camp level, the item's name, and two optional
 * time lines. The holder is a plain set of public TextView fields, filled when a row is first
 * inflated and reused through the view tag.
 */
package com.daldafen.workbench.business.widget.block.marketing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.widget.block.marketing.model.TmallMarketingItem;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

/**
 * @Package com.daldafen.workbench.business.widget.block.marketing.adapter
 * @Description: <天猫营销中心adapter>
 */
public class TmallMarketAdapter extends BaseAdapter {

    private List<TmallMarketingItem> mDataList;

    private Context mContext;

    private OnClickItemListener onClickItemListener;

    static {
        ReportUtil.by(919319242);
    }

    public TmallMarketAdapter(Context context, List<TmallMarketingItem> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        if (mDataList != null && mDataList.size() > 0)
            return mDataList.size();
        return 0;
    }

    @Override
    public TmallMarketingItem getItem(int position) {
        // No bounds check; positions must be below getCount.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        TmallMarketAdapter.ViewHolder mViewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_workbench_widget_block_marketing, viewGroup, false);
            // The holder is filled only for a fresh row; a recycled row already carries one in its
            // tag.
            mViewHolder = new ViewHolder();
            mViewHolder.indexTv = (TextView) view.findViewById(R.id.item_block_marketing_tag);
            mViewHolder.nameTv = (TextView) view.findViewById(R.id.item_block_marketing_name);
            mViewHolder.startTv = (TextView) view.findViewById(R.id.item_block_marketing_start);
            mViewHolder.endTv = (TextView) view.findViewById(R.id.item_block_marketing_end);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (TmallMarketAdapter.ViewHolder) view.getTag();
        }

        // Reattached on each bind to capture the current position; the listener is read at tap
        // time, so it may be set after binding.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemListener != null){
                    onClickItemListener.clickItem(getItem(position));
                }
            }
        });

        // Camp levels 1, 5 and 6 give a red promotions tag and any other level a blue daily events
        // tag; for example, level 3 gets blue. Both background and text are set in every case, so
        // recycled rows are fully reset.
        int type = getItem(position).getCampLevel();
        switch (type) {
            case 1:
                mViewHolder.indexTv.setBackgroundResource(R.drawable.shape_workbench_marketing_red_tag);
                mViewHolder.indexTv.setText(AppContext.getInstance().getContext().getString(R.string.tmall_market_promotions));
                break;
            case 5:
            case 6:
                mViewHolder.indexTv.setBackgroundResource(R.drawable.shape_workbench_marketing_red_tag);
                mViewHolder.indexTv.setText(AppContext.getInstance().getContext().getString(R.string.tmall_market_promotions));
                break;
            default:
                mViewHolder.indexTv.setBackgroundResource(R.drawable.shape_workbench_marketing_blue_tag);
                mViewHolder.indexTv.setText(AppContext.getInstance().getContext().getString(R.string.tmall_market_daily_events));

                break;
        }
        mViewHolder.nameTv.setText(getItem(position).getName());

        // startTv shows the activity time, formatted with the workbench_block_marketing_end
        // string; an empty time hides it with INVISIBLE, which keeps its space so the row height
        // does not change.
        if (StringUtils.isNotEmpty(getItem(position).getActivityTime())){
            mViewHolder.startTv.setVisibility(View.VISIBLE);
            mViewHolder.startTv.setText(String.format(mContext.getResources().getString(R.string.workbench_block_marketing_end), getItem(position).getActivityTime()));
        }else {
            mViewHolder.startTv.setVisibility(View.INVISIBLE);
        }
        // endTv shows the warm-up time; visibility is set in both branches, so a recycled row
        // never keeps an earlier item's visibility.
        if (StringUtils.isNotEmpty(getItem(position).getWarmUpTime())){
            mViewHolder.endTv.setVisibility(View.VISIBLE);
            mViewHolder.endTv.setText(String.format(mContext.getResources().getString(R.string.workbench_block_marketing_warm_up), getItem(position).getWarmUpTime()));
        }else {
            mViewHolder.endTv.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Public fields, so getView can fill them directly when a row is inflated.
     */
    public class ViewHolder {
        public TextView indexTv;
        public TextView nameTv;
        public TextView startTv;
        public TextView endTv;

        static {
            ReportUtil.by(-1469305109);
        }
    }

    public interface  OnClickItemListener{
        void clickItem(TmallMarketingItem item);
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }
}
