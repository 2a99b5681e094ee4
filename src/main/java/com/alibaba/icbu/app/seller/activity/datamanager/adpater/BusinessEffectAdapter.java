/*
 * Feeds a RecyclerView with business-effect cells: a title cell type, two data cell types shown
 * through a fold-animation view, and one blank padding cell after the last model. Cell models come
 * from the base adapter's list, getItemViewType reads each model's cell type, and
 * onCreateViewHolder turns that type into one of three holder classes. Title cells also show the
 * time string set through setCurTime. Data cells pass the listener given at construction into
 * their fold view. A data cell whose item id is the visitor card id also opens the visitor
 * marketing screen when tapped.
 */
package com.alibaba.icbu.app.seller.activity.datamanager.adpater;

import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.content.Intent;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.datamanager.IDataManagerCellClickListener;
import com.alibaba.icbu.app.seller.activity.datamanager.api.DataItem;
import com.alibaba.icbu.app.seller.activity.datamanager.pojo.DataManagerCellModel;
import com.alibaba.icbu.app.seller.activity.datamanager.pojo.DataManagerCellTitleViewModel;
import com.alibaba.icbu.app.seller.activity.marketing.SelVisitorActivity;
import com.alibaba.icbu.app.seller.view.BusinessFoldAnimView;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

public class BusinessEffectAdapter extends RecyclerViewBaseAdapter<DataManagerCellModel> {
    /**
     * Handed to each data cell's fold view when its holder is created; it is only assigned in the
     * constructor.
     */
    private IDataManagerCellClickListener mListener;
    /**
     * Date text shown in every title cell; null until setCurTime is called.
     */
    private String mCurTime;

    private final LayoutInflater mLayoutInflater;

    // 底部空白填充单元的高度
    private int mDimenHomePaddingDp;
    /**
     * View type for the trailing padding cell; it has to differ from the model cell types 0, 1 and
     * 2 that onCreateViewHolder maps to real layouts.
     */
    public static final int _TYPE_EMPTY_PADDING = 100;
    /**
     * Item id of the data cell that gets the visitor-marketing click handler.
     */
    public static final String _CARD_ID_VISITOR = "visitor";

    public BusinessEffectAdapter(Context context, IDataManagerCellClickListener listener) {
        super(context);
        // 构造函数初始化
        mLayoutInflater = LayoutInflater.from(context);

        // init padding dm
        mDimenHomePaddingDp = 200;
        mListener = listener;
    }

    /**
     * Only forwards to notifyDataSetChanged, so every visible cell rebinds, including title cells
     * picking up a new time.
     */
    public void customNotifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the last model is the padding slot: with 5 models, position 5
        // returns 100 and positions 0 to 4 return their model's own cell type.
        if (position == mArrayList.size()) {
            return _TYPE_EMPTY_PADDING;
        }
        return mArrayList.get(position).getCellType();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 gets the title layout, types 1 and 2 share the data layout, and every other type,
        // including 100, builds a bare padding view.
        switch (viewType) {
            case 0:
                return new TitleViewHolder(mLayoutInflater.inflate(R.layout.layout_view_business_title_cell_item, parent, false));
            case 1:
            case 2:
                return new NormalViewHolder(mLayoutInflater.inflate(R.layout.layout_view_datamanager_cell_item, parent, false));
            default:
                TextView emptyPadding = new TextView(getContext());
                emptyPadding.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_standard_N1_3));
                // Clickable, so taps on the blank area are consumed by the padding view itself.
                emptyPadding.setClickable(true);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mDimenHomePaddingDp);
                emptyPadding.setLayoutParams(lp);
                return new ItemViewHolderEmptyPadding(emptyPadding);
        }
    }

    class TitleViewHolder extends ViewHolder {
        private TextView mTypeName;
        private TextView mDate;
        private TextView mNoticeInfo;

        public TitleViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mTypeName = (TextView) itemView.findViewById(R.id.id_tv_type_layout_view_business_title_cell_item);
            mDate = (TextView) itemView.findViewById(R.id.id_tv_date_layout_view_business_title_cell_item);
            mNoticeInfo = (TextView) itemView.findViewById(R.id.id_tv_notice_layout_view_business_title_cell_item);
        }

        @Override
        public void bindViewHolderAction(int position) {
            DataManagerCellModel dataManagerCellModel = getItem(position);
            if (dataManagerCellModel != null) {
                DataManagerCellTitleViewModel mDataManagerCellTitleViewModel;
                try {
                    // The cast throws if the model holds another kind of object; that case, like a
                    // null object, returns and leaves the cell's previous text untouched.
                    mDataManagerCellTitleViewModel = (DataManagerCellTitleViewModel) dataManagerCellModel.getObj();
                    if (mDataManagerCellTitleViewModel == null) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                mTypeName.setText(mDataManagerCellTitleViewModel.getName());
                // mCurTime is read at bind time, so a new value shows only after the cell is
                // rebound.
                mDate.setText(mCurTime);
                mNoticeInfo.setText(mDataManagerCellTitleViewModel.getTips());
            }
        }
    }

    class NormalViewHolder extends ViewHolder {
        private BusinessFoldAnimView mBusinessEffectView;

        public NormalViewHolder(View itemView) {
            // A no-op listener; taps are handled by the fold view and by the click handler set in
            // bind.
            super(itemView, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                }

                @Override
                public boolean onItemLongClick(View view, int position) {
                    return false;
                }
            });
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mBusinessEffectView = (BusinessFoldAnimView) itemView.findViewById(R.id.id_fav_fold_item_layout_view_datamanager_cell_item);
            // Set once per holder, since the listener field does not change.
            mBusinessEffectView.setListener(mListener);
        }

        @Override
        public void bindViewHolderAction(int position) {
            try {
                DataManagerCellModel mDataManagerCellModel = getItem(position);
                mBusinessEffectView.setViewDataModel(mDataManagerCellModel, position);
                // 埋点
                if (_CARD_ID_VISITOR.equals(((DataItem) mDataManagerCellModel.getObj()).getItemId())) {
                    mBusinessEffectView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 访客营销点击事件监听
                            BusinessTrackInterface.getInstance().onClickEvent("DM_BusinessStats", "visitorMarketing_click", null);
                            Intent intent = new Intent(getContext(), SelVisitorActivity.class);
                            getContext().startActivity(intent);
                        }
                    });
                } else {
                    // Clearing is needed because holders are recycled: without it, a cell reused
                    // after showing the visitor card would still open the visitor screen.
                    mBusinessEffectView.setOnClickListener(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public final class ItemViewHolderEmptyPadding extends ViewHolder {
        public TextView mItemCell;

        public ItemViewHolderEmptyPadding(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            mItemCell = (TextView) itemView;
        }

        /**
         * The padding cell has no data, so nothing is bound.
         */
        @Override
        public void bindViewHolderAction(int position) {

        }
    }

    /**
     * Does not refresh the list; call customNotifyDataChanged afterwards so title cells show the
     * new value.
     */
    public void setCurTime(String curTime) {
        mCurTime = curTime;
    }
}
