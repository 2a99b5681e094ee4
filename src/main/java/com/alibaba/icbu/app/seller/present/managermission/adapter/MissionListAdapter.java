/*
 * Binds MissionItemVM rows into a RecyclerView using the mission_list_item layout, with one view
 * holder type for every row. Text and icon come from the VM's getters at bind time, and the action
 * view is shown only for missions whose status is new or portion. Taps on a whole row and taps on
 * its action view both go to a single OnAdapterMissionListener, along with the row position and
 * its VM; with no listener set, taps are ignored.
 */
package com.alibaba.icbu.app.seller.present.managermission.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.present.managermission.vm.MissionItemVM;
import com.alibaba.icbu.app.seller.sdk.pojo.MissionItem;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class MissionListAdapter extends RecyclerViewBaseAdapter<MissionItemVM> {
    /**
     * Row taps call onMissionItemClick, and taps on the action text view call onMissionItemAction.
     */
    public interface OnAdapterMissionListener {
        void onMissionItemClick(int position, MissionItemVM vm);
        void onMissionItemAction(int position, MissionItemVM vm);
    }
    /**
     * Null until setOnAdapterMissionListener is called; each click handler checks it before
     * calling.
     */
    private OnAdapterMissionListener mOnAdapterMissionListener;
    public void setOnAdapterMissionListener(OnAdapterMissionListener listener) {
        mOnAdapterMissionListener = listener;
    }

    public MissionListAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.mission_list_item, parent, false);
        return new NormalViewHolder(v);
    }

    class NormalViewHolder extends ViewHolder {
        private TextView titleTv, summaryTv, statusTv, actionTv;
        private LoadableImageView iconIv;
        public NormalViewHolder(View itemView) {
            // Row clicks arrive through the base holder's listener with the position it reports.
            // Long clicks return false, so they are not consumed.
            super(itemView, new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    if (null != mOnAdapterMissionListener) {
                        mOnAdapterMissionListener.onMissionItemClick(position, MissionListAdapter.this.getItem(position));
                    }
                }

                @Override
                public boolean onItemLongClick(View v, int position) {
                    return false;
                }
            });
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            titleTv = (TextView) itemView.findViewById(R.id.mission_list_item_title_tv);
            summaryTv = (TextView) itemView.findViewById(R.id.mission_list_item_summary_tv);
            iconIv = (LoadableImageView) itemView.findViewById(R.id.mission_list_item_icon_iv);
            actionTv = (TextView) itemView.findViewById(R.id.mission_list_item_action_tv);
            statusTv = (TextView) itemView.findViewById(R.id.mission_list_item_status_tv);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnAdapterMissionListener) {
                        if (actionTv == v) mOnAdapterMissionListener.onMissionItemAction(getRealPosition(), getItem(getRealPosition()));
                    }
                }
            };
            actionTv.setOnClickListener(onClickListener);
        }

        @Override
        public void bindViewHolderAction(int realPosition) {
            MissionItemVM vm = getItem(realPosition);
            if (vm == null) return;
            MissionItem pojo = vm.getObj();
            if (pojo == null) return;
            String title = vm.getTitle();
            titleTv.setText(title);
            summaryTv.setText(vm.getContent());
            statusTv.setText(vm.getStatusDesc());
            iconIv.load(vm.getIcon());
            statusTv.setText(vm.getStatusDesc());
            actionTv.setText(vm.getBtn2Desc());
            String status = pojo.getStatus();
            // A null status leaves the action view's visibility as it was.
            if (status == null) return;
            // Example: status "portion" shows the action view, while "finish", "ignore" or any
            // unlisted value hides it with GONE, so it takes no space in the row.
            switch (status) {
                case "new":
                case "portion":
                    actionTv.setVisibility(View.VISIBLE);
                    break;
                case "ignore":
                case "finish":
                    actionTv.setVisibility(View.GONE);
                    break;
                default:
                    actionTv.setVisibility(View.GONE);
                    break;
            }
        }
    }
}
