/*
 * Adapter that binds MarketingItem entries to rows of the marketing item layout and forwards row
 * taps to an optional OnClickItemListener. getView reuses each row's ViewHolder through the view
 * tag. The holder finds the text views, closes their placeholders and keeps the tag's starting
 * background, so a recycled row with an unknown type can be reset to it.
 */
package com.daldafen.workbench.business.widget.block.marketing.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.widget.block.marketing.model.MarketingItem;
import com.daldafen.workbench.component.placeholder.PlaceHolderTextView;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.List;

/**
 * @Package com.daldafen.workbench.business.widget.block.marketing.adapter
 * @Description: <营销中心adapter>
 */
public class MarketingAdapter extends BaseAdapter {

    /**
     * Held by reference, so later changes to the caller's list show up after notifyDataSetChanged.
     */
    private List<MarketingItem> mDataList;

    private Context mContext;

    private OnClickItemListener onClickItemListener;

    static {
        ReportUtil.by(394622216);
    }

    public MarketingAdapter(Context context, List<MarketingItem> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be built before data exists.
        if (mDataList != null && mDataList.size() > 0)
            return mDataList.size();
        return 0;
    }

    @Override
    public MarketingItem getItem(int position) {
        // No bounds or null check; callers must pass positions below getCount.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across data changes.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        MarketingAdapter.ViewHolder mViewHolder;
        // Rows are inflated once and their holder is stored in the tag, so a recycled view always
        // carries a holder set here.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_workbench_widget_block_marketing, viewGroup, false);
            mViewHolder = new MarketingAdapter.ViewHolder(view);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (MarketingAdapter.ViewHolder) view.getTag();
        }

        // A new listener is attached on every bind so that it captures this row's current
        // position; the null check runs at tap time, so a listener set after binding still works.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickItemListener != null){
                    onClickItemListener.clickItem(getItem(position));
                }
            }
        });

        // Type 1 gets a blue tag and type 2 a red one. Any other type gets the background the
        // tag had when its holder was created.
        switch (getItem(position).getType()) {
            case 1:
                mViewHolder.tagTv.setBackgroundResource(R.drawable.shape_workbench_marketing_blue_tag);
                break;
            case 2:
                mViewHolder.tagTv.setBackgroundResource(R.drawable.shape_workbench_marketing_red_tag);
                break;
            default:
                mViewHolder.tagTv.setBackground(mViewHolder.defaultTagBackground);
                break;
        }
        // Text fields are rewritten on every bind, so recycled rows never show an earlier item's
        // values; the start and end lines use format strings filled with the sign time and the
        // activity time.
        mViewHolder.tagTv.setText(getItem(position).getTypeName());
        mViewHolder.nameTv.setText(getItem(position).getTitle());
        mViewHolder.startTv.setText(String.format(mContext.getResources().getString(R.string.workbench_block_marketing_start), getItem(position).getSignTime()));
        mViewHolder.endTv.setText(String.format(mContext.getResources().getString(R.string.workbench_block_marketing_end), getItem(position).getActivityTime()));

        return view;
    }

    public class ViewHolder {
        private PlaceHolderTextView tagTv;
        private PlaceHolderTextView nameTv;
        private PlaceHolderTextView startTv;
        private PlaceHolderTextView endTv;
        /**
         * Read once in the constructor, after the placeholders are closed, so it is the background
         * the tag has in that state.
         */
        private Drawable defaultTagBackground;

        static {
            ReportUtil.by(-966051347);
        }

        ViewHolder(View view) {
            findViews(view);
            closePlaceHolders();
            defaultTagBackground = tagTv.getBackground();
        }

        private void findViews(View view) {
            tagTv = (PlaceHolderTextView) view.findViewById(R.id.item_block_marketing_tag);
            nameTv = (PlaceHolderTextView) view.findViewById(R.id.item_block_marketing_name);
            startTv = (PlaceHolderTextView) view.findViewById(R.id.item_block_marketing_start);
            endTv = (PlaceHolderTextView) view.findViewById(R.id.item_block_marketing_end);
        }

        private void closePlaceHolders() {
            tagTv.fourceClosePlaceHolder();
            nameTv.fourceClosePlaceHolder();
            startTv.fourceClosePlaceHolder();
            endTv.fourceClosePlaceHolder();
        }
    }

    /**
     * Receives the tapped row's item; set it through setOnClickItemListener.
     */
    public interface OnClickItemListener {
        void clickItem(MarketingItem item);
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

}
