/*
 * Drives the chat message list by delegating every row to its item: each ChattingMultiItem reports
 * a view type, the shared HermesChatConfig maps that type back to a ChattingMultiType that creates
 * the view, and the item binds itself to that view. The adapter holds the list reference it is
 * given and redraws everything when it is replaced. Clicks and long clicks on any row are
 * forwarded with the row's layout position to one optional listener.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.hermes.HermesChatConfig;
import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.model.ChattingMultiType;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.util.ScreenSizeUtil;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

    private Context mContext;

    private ArrayList<ChattingMultiItem<ImMessage>> mDataList;

    private HermesChatConfig mChatConfig;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Read once at construction, so switching device class later does not change the margins
     * applied.
     */
    private boolean mIsPad;

    public ChatAdapter(Context context) {
        mContext = context;
        mChatConfig = HermesChatConfig.getInstance();
        mIsPad = ScreenSizeUtil.isPad();
    }

    @NonNull
    @Override
    public ChatViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The view type must be one the chat config can resolve, since the returned type object is
        // used without a check.
        ChattingMultiType chattingMultiType = mChatConfig.getChattingMultiTypeByType(viewType);

        return new ChatViewHolder(chattingMultiType.newItemView(mContext, parent));

    }

    @Override
    public void onBindViewHolder(@NonNull ChatViewHolder holder, int position) {
        if (mIsPad) {
            ViewGroup.LayoutParams vl = holder.itemView.getLayoutParams();
            if (vl instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mvl = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
                // On pads, side margins come from the landscape pad dimension and the right margin
                // mirrors the left.
                mvl.leftMargin = (int) mContext.getResources().getDimension(R.dimen.activity_sides_margin_in_pad_land);
                mvl.rightMargin = mvl.leftMargin;
            }
        }
        getItem(position).bindToView(holder.itemView);
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty instead of failing.
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow a message when the list is reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getItemType();
    }

    public ChattingMultiItem<ImMessage> getItem(int position) {
        // Out-of-range positions and a missing list return null instead of throwing.
        if (null == mDataList || position < 0 || position >= mDataList.size()) {
            return null;
        } else {
            return mDataList.get(position);
        }
    }

    public ArrayList<ChattingMultiItem<ImMessage>> getArrayList() {
        return mDataList;
    }

    public void setArrayList(ArrayList<ChattingMultiItem<ImMessage>> mDataList) {
        // The list is kept by reference, so later changes made to it by the caller show only after
        // another notify call.
        this.mDataList = mDataList;
        notifyDataSetChanged();
    }



    public class ChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{

        public ChatViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (null != mOnItemClickListener) {
                // Layout position matches what the user currently sees, even while adapter updates
                // are still pending.
                mOnItemClickListener.onItemClick(v, getLayoutPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (null != mOnItemClickListener) {
                // The listener's return value decides whether the long click is consumed.
                return mOnItemClickListener.onItemLongClick(v, getLayoutPosition());
            }
            return false;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
}
