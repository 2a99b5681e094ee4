/*
 * Backs a paged RecyclerView of members that a conversation can be transferred to. The rows are
 * the member list plus, while mIsLoading is true, one loading row at the end. getItemCount,
 * getItemViewType and setLoading all place that row at index mDataList.size(). Binding the last
 * member row asks the OnLoadMoreListener for more, unless a load is running or mHasMore is false.
 * Those flags change only through setLoading and setHasMore, so the caller must update them to
 * stop or resume requests. Taps on a member row go to the OnReceptionItemClickListener.
 */
package com.taobao.qianniu.module.im.ui.adapter;

import android.alibaba.support.base.activity.ParentBaseActivity;
import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.hermes.im.aimode.ui.ProjectManagementListAdapter;
import com.alibaba.hermes.im.conversationlist.view.itemViews.ConversationListAvatarView;
import com.alibaba.icbu.app.seller.R;
import com.taobao.qianniu.module.im.biz.model.CLTransferToReceptionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 转接给接待人列表Adapter
 */
public class CLSellerReceptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // 正在加载中的
    private boolean mIsLoading = false;
    private final LayoutInflater mLayoutInflater;
    private final List<CLTransferToReceptionModel.ObjectBean> mDataList = new ArrayList<>();
    private static final String TAG = "CLSellerReceptionAdapter";
    private ProjectManagementListAdapter.OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Starts true so the end of the first page can trigger a load. Once setHasMore sets it false,
     * onLoadMore is not called again until it is set back to true.
     */
    private boolean mHasMore = true;
    private OnReceptionItemClickListener mOnItemClickListener;

    public CLSellerReceptionAdapter(ParentBaseActivity activity) {
        this.mLayoutInflater = LayoutInflater.from(activity);
    }

    @Nullable
    private CLTransferToReceptionModel.ObjectBean getItem(int position) {
        // Out-of-range positions, such as the loading row at index size, give null, so
        // onBindViewHolder binds nothing for them.
        if (position >= 0 && position < mDataList.size()) {
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MemberViewHolder) {
            CLTransferToReceptionModel.ObjectBean item = getItem(position);
            if (null != item) {
                ((MemberViewHolder) holder).bind(item);
            }
        }

        /// 监听加载更多
        int loadingPosition = getLoadingPosition();
        // Fires only for the last member row. With 10 members, loadingPosition is 10 and the
        // request is made when position 9 is bound. An empty list gives 0, so it never fires.
        if (!mIsLoading && mHasMore && loadingPosition > 0 && position == (loadingPosition - 1) &&
                mOnLoadMoreListener != null) {
            // 列表scroll状态下不允许修改数据集, 因此此处将判读放入队列发送, 可解决列表不能滑动的现象
            holder.itemView.post(() -> {
                // The flags are checked again inside the posted task because setLoading or
                // setHasMore may run between posting and running. Without this check, a second
                // request could start.
                if (!mIsLoading && mHasMore) {
                    final ProjectManagementListAdapter.OnLoadMoreListener loadMoreListener = mOnLoadMoreListener;
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (VIEW_TYPE_LOADING == viewType) {
            // item_transfer_to_reception_loading
            View view = mLayoutInflater.inflate(R.layout.item_transfer_to_reception_loading, parent, false);
            return new LoadingViewHolder(view);
        }

        // item_transfer_to_reception_list
        View view = mLayoutInflater.inflate(R.layout.item_transfer_to_reception_list, parent, false);
        return new MemberViewHolder(view);
    }

    /**
     * View item类型
     */
    private static final int VIEW_TYPE_ITEM = 0;

    /**
     * View loading类型
     */
    private static final int VIEW_TYPE_LOADING = 1;

    @Override
    public int getItemViewType(int position) {
        final int listSize = mDataList.size();
        // 如果是loading在尾巴, 则返回loading类型
        if (position == listSize && mIsLoading) {
            return VIEW_TYPE_LOADING;
        }

        return VIEW_TYPE_ITEM;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<CLTransferToReceptionModel.ObjectBean> data) {
        mDataList.clear();
        // The list is copied into mDataList, so data must not be null, since addAll throws
        // NullPointerException. The whole list is redrawn, and rebinding a visible last row can
        // trigger a load.
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    public void setLoading(boolean loading) {
        // Notifies only on a real change. The flag is set before notifying, so getItemCount
        // already includes or excludes the loading row at index size. Repeated calls with the same
        // value do nothing.
        if (mIsLoading != loading) {
            mIsLoading = loading;
            if (loading) {
                notifyItemInserted(getLoadingPosition());
            } else {
                notifyItemRemoved(getLoadingPosition());
            }
        }
    }

    private int getLoadingPosition() {
        return mDataList.size();
    }

    @Override
    public int getItemCount() {
        return mDataList.size() + ((mIsLoading) ? 1 : 0);
    }

    public class MemberViewHolder extends RecyclerView.ViewHolder {
        private final ConversationListAvatarView mIconIv;
        private final TextView mNameTv;
        private final TextView mTvOwner;
        private CLTransferToReceptionModel.ObjectBean mCurrentItem;

        public MemberViewHolder(@NonNull View itemView) {
            super(itemView);
            mIconIv = itemView.findViewById(R.id.iv_icon);
            mIconIv.setClipToOutline(true);
            mNameTv = itemView.findViewById(R.id.tv_name);
            mTvOwner = itemView.findViewById(R.id.tv_owner);
            // The listener reads mCurrentItem, which bind sets, so a tap before any bind is
            // ignored. The holder is non-static so it can reach the adapter's listener.
            itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null && mCurrentItem != null) {
                    mOnItemClickListener.onReceptionItemClick(mCurrentItem);
                }
            });
        }

        public void bind(CLTransferToReceptionModel.ObjectBean item) {
            mCurrentItem = item;
            // A null or empty full name shows as an empty string and gives an empty first letter.
            // Otherwise the first character of the trimmed name, for example "A" from " Alice",
            // goes to setDefaultAvatar when there is no portrait URL.
            String name = (TextUtils.isEmpty(item.getFullName())) ? "" : item.getFullName().trim();
            mNameTv.setText(name);
            String firstLetter = TextUtils.isEmpty(name) ? "" : name.substring(0, 1);
            if (TextUtils.isEmpty(item.getFullPortrait())) {
                mIconIv.setDefaultAvatar(firstLetter);
            } else {
                mIconIv.load(item.getFullPortrait());
            }
            mTvOwner.setVisibility(item.getMyCustomer() ? View.VISIBLE : View.GONE);
        }
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public void setHasMore(boolean hasMore) {
        mHasMore = hasMore;
    }

    public void setOnLoadMoreListener(ProjectManagementListAdapter.OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    public interface OnReceptionItemClickListener {
        void onReceptionItemClick(CLTransferToReceptionModel.ObjectBean item);
    }

    public void setOnReceptionItemClickListener(OnReceptionItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }
}
