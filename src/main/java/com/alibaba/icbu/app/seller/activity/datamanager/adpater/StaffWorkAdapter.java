/*
 * Feeds a RecyclerView with DataManagerCellModel rows and picks a layout from each model's cell
 * type: 0 gives a title row, 1 a StaffFoldAnimView row, 2 a single metric row, and any other type
 * a plain padding block. getItemViewType reports _TYPE_EMPTY_PADDING for the position just past
 * the last list entry, so a trailing spacer can follow the data. Each holder finds its views once
 * in createViewHolderAction. It fills them in bindViewHolderAction from getItem(position), casting
 * the model's getObj() to the payload its row type expects. Title rows show the date from
 * setCurTime, so it must be set before those rows bind for them to show the current value.
 */
package com.alibaba.icbu.app.seller.activity.datamanager.adpater;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.datamanager.IDataManagerCellClickListener;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataItem;
import com.alibaba.icbu.app.seller.activity.datamanager.pojo.DataManagerCellModel;
import com.alibaba.icbu.app.seller.activity.datamanager.pojo.DataManagerCellTitleViewModel;
import com.alibaba.icbu.app.seller.view.StaffFoldAnimView;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

public class StaffWorkAdapter extends RecyclerViewBaseAdapter<DataManagerCellModel> {

    private final LayoutInflater mLayoutInflater;
    /**
     * Height handed to the padding row's layout params; fixed at 200 by the constructor and not
     * changed anywhere else in this class.
     */
    private int mDimenHomePaddingDp;
    /**
     * Passed to each StaffFoldAnimView at bind time, so events inside those rows reach the
     * listener given to the constructor.
     */
    private IDataManagerCellClickListener mListener;

    /**
     * Text for the date field of every title row; null until setCurTime is called.
     */
    private String mCurTime;

    /**
     * View type for the trailing spacer, distinct from cell types 0, 1 and 2; onCreateViewHolder
     * handles it in its default branch.
     */
    public static final int _TYPE_EMPTY_PADDING = 100;

    public StaffWorkAdapter(final Context context, IDataManagerCellClickListener listener) {
        super(context);
        mLayoutInflater = LayoutInflater.from(context);
        mDimenHomePaddingDp = 200;
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // A position equal to the list size is one past the last entry: with 5 models, position 5
        // is the spacer. Reading mArrayList there would throw, so this check must come first.
        if (position == mArrayList.size()) {
            return _TYPE_EMPTY_PADDING;
        }
        // Otherwise the model's own cell type decides the layout, and onCreateViewHolder maps 0, 1
        // and 2 to holders.
        return mArrayList.get(position).getCellType();
    }

    public void setCurTime(String curTime) {
        mCurTime = curTime;
    }

    @Override
    public RecyclerViewBaseAdapter<DataManagerCellModel>.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerViewBaseAdapter.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                viewHolder = new TitleViewHolder(mLayoutInflater.inflate(R.layout.layout_view_business_title_cell_item, viewGroup, false));
                break;
            case 1:
                viewHolder = new NormalViewHolder(mLayoutInflater.inflate(R.layout.layout_view_staff_work_cell_item, viewGroup, false));
                break;
            case 2:
                viewHolder = new ItemDMSectionViewHolder(mLayoutInflater.inflate(R.layout.layout_view_business_fold_cell_item, viewGroup, false));
                break;
            // Every type other than 0, 1 and 2, including _TYPE_EMPTY_PADDING, gets a TextView
            // spacer that fills the parent's width and is mDimenHomePaddingDp tall.
            default:
                TextView paddingView = new TextView(getContext());
                paddingView.setBackgroundColor(ContextCompat.getColor(mContext,
                    R.color.color_standard_N1_3));
                // A clickable view consumes touches, so taps on the spacer stop at it.
                paddingView.setClickable(true);
                paddingView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, mDimenHomePaddingDp));
                viewHolder = new ItemViewHolderEmptyPadding(paddingView);
                break;
        }
        return viewHolder;
    }

    /**
     * Holder for the spacer row; it carries no data, so binding does nothing.
     */
    public final class ItemViewHolderEmptyPadding extends RecyclerViewBaseAdapter<DataManagerCellModel>.ViewHolder {

        public TextView mItemCell;

        public ItemViewHolderEmptyPadding(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            // The cast holds because onCreateViewHolder builds this holder only around a TextView.
            mItemCell = (TextView) this.itemView;
        }

        @Override
        public void bindViewHolderAction(int position) {

        }
    }

    /**
     * Header row showing a name, mCurTime and a tip taken from a DataManagerCellTitleViewModel
     * payload.
     */
    class TitleViewHolder extends RecyclerViewBaseAdapter<DataManagerCellModel>.ViewHolder {

        private TextView mTypeName;
        private TextView mDate;
        private TextView mNoticeInfo;

        public TitleViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mTypeName = (TextView)itemView.findViewById(R.id.id_tv_type_layout_view_business_title_cell_item);
            mDate = (TextView)itemView.findViewById(R.id.id_tv_date_layout_view_business_title_cell_item);
            mNoticeInfo = (TextView)itemView.findViewById(R.id.id_tv_notice_layout_view_business_title_cell_item);
        }

        @Override
        public void bindViewHolderAction(int position) {
            DataManagerCellModel dataManagerCellModel = getItem(position);
            if (null != dataManagerCellModel) {
                DataManagerCellTitleViewModel titleObject;
                // A payload of another class throws ClassCastException here. It is caught and the
                // row keeps whatever text it had, as it also does for a null payload.
                try {
                    titleObject = (DataManagerCellTitleViewModel)dataManagerCellModel.getObj();
                    if (null == titleObject) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                mTypeName.setText(titleObject.getName());
                // Every title row gets the same date text, taken from setCurTime rather than from
                // the model.
                mDate.setText(mCurTime);
                mNoticeInfo.setText(titleObject.getTips());
            }
        }

    }

    /**
     * Row that hands the whole cell model and its position to a StaffFoldAnimView, which draws it.
     */
    class NormalViewHolder extends RecyclerViewBaseAdapter<DataManagerCellModel>.ViewHolder {

        private StaffFoldAnimView mBusinessEffectView;

        public NormalViewHolder(View itemView) {
            // The listener does nothing on click and returns false on long press, so the long
            // press is not marked as handled; the row's reactions come from StaffFoldAnimView and
            // mListener.
            super(itemView, new OnItemClickListener() {
                @Override
                public void onItemClick(final View view, final int position) {
                }

                @Override
                public boolean onItemLongClick(final View view, final int position) {
                    return false;
                }
            });
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mBusinessEffectView = (StaffFoldAnimView)itemView.findViewById(R.id.id_sav_fold_item_layout_view_staff_work_cell_item);
        }

        @Override
        public void bindViewHolderAction(int position) {
            // Any exception from the custom view while setting data or the listener is printed and
            // swallowed, so one bad row does not stop the others from binding.
            try {
                DataManagerCellModel dataManagerCellModel = getItem(position);
                mBusinessEffectView.setDataModel(dataManagerCellModel, position);
                mBusinessEffectView.setListener(mListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Single metric row showing a name, a value and a coloured, arrowed percentage change from a
     * DataItem payload.
     */
    class ItemDMSectionViewHolder extends RecyclerViewBaseAdapter<DataManagerCellModel>.ViewHolder {

        /**
         * left data view
         */
        private TextView leftTV;

        /**
         * title view
         */
        private TextView titleTV;

        /**
         * data change view
         */
        private TextView dataTV;

        /**
         * Up or down arrow beside the change text; hidden when the growth rate is zero.
         */
        private ImageView dataLabelIV;

        public ItemDMSectionViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            leftTV = (TextView) itemView.findViewById(R.id.id_tv_left_data_view_business_fold_cell_item);
            titleTV = (TextView) itemView.findViewById(R.id.id_tv_title_view_business_fold_cell_item);
            dataTV = (TextView) itemView.findViewById(R.id.id_tv_data_change_view_business_fold_cell_item);
            dataLabelIV = (ImageView) itemView.findViewById(R.id.id_tv_data_change_arrow_view_business_fold_cell_item);
            // This holder never toggles folding, so the fold arrow from the shared layout is
            // hidden once at creation.
            View triangleIV = itemView.findViewById(R.id.id_iv_fold_arrow_view_business_fold_cell_item);
            triangleIV.setVisibility(View.GONE);
        }

        @Override
        public void bindViewHolderAction(int position) {
            DataManagerCellModel dataManagerCellModel = getItem(position);
            if (null != dataManagerCellModel) {
                DataItem item;
                try {
                    item = (DataItem) dataManagerCellModel.getObj();
                    if (null == item) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                titleTV.setText(item.getName());

                // A null or empty value clears the left text and returns before the change views
                // are set. Those views keep whatever an earlier bind of this reused holder left
                // there.
                if (!TextUtils.isEmpty(item.getValue())) {
                    leftTV.setText(item.getValue());
                } else {
                    leftTV.setText("");
                    return;
                }

                // The sign of the growth rate picks the style. Zero hides the arrow and uses the
                // subtitle colour, a positive rate shows the rise arrow in red, and a negative
                // rate shows the fall arrow in green. NaN matches no branch and leaves the
                // previous style.
                if(item.getGrowthRate() == 0) {
                    dataLabelIV.setVisibility(View.GONE);
                    dataTV.setTextColor(mContext.getResources().getColor(R.color.data_manager_sub_title));
                } else if(item.getGrowthRate() > 0){
                    dataLabelIV.setVisibility(View.VISIBLE);
                    dataLabelIV.setImageResource(R.drawable.ic_arrow_trend_rise);
                    dataTV.setTextColor(mContext.getResources().getColor(R.color.data_manager_red));
                } else if(item.getGrowthRate() < 0){
                    dataLabelIV.setVisibility(View.VISIBLE);
                    dataLabelIV.setImageResource(R.drawable.ic_arrow_trend_fall);
                    dataTV.setTextColor(mContext.getResources().getColor(R.color.data_manager_green));
                }
                // The growth rate is a fraction shown as an unsigned percent with two decimals in
                // the default locale. For example, 0.1234 gives 12.34% and -0.05 gives 5.00%, with
                // the arrow and colour carrying the direction.
                dataTV.setText(String.format("%.2f", Double.valueOf(Math.abs(item.getGrowthRate() * 100)) )+ "%");
            }
        }
    }

}
