/*
 * RecyclerView adapter for the sub-accounts a feedback can be assigned to. Each row shows the
 * display name, an owner mark and a main-account label. The ViewHolder looks up its views in
 * createViewHolderAction, and binding goes through updateItem in the outer adapter.
 */
package android.alibaba.inquiry.adapter;

import android.alibaba.inquiry.R;
import android.alibaba.inquiry.sdk.pojo.FeedbackSubAccount;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class AdapterInqiryAssignAccount extends RecyclerViewBaseAdapter<FeedbackSubAccount> {

    public AdapterInqiryAssignAccount(Context context) {
        super(context);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the parent's layout params and
        // leaves attaching the view to RecyclerView.
        return new ItemViewHolder(getLayoutInflater().inflate(R.layout.layout_item_feedback_assign_account, parent, false));
    }

    /**
     * Declared as an inner class so bindViewHolderAction can call the adapter's private
     * updateItem.
     */
    public class ItemViewHolder extends RecyclerViewBaseAdapter.ViewHolder {
        public TextView mItemAccountName;
        public TextView mItemIsMainAccount;
        public ImageView mItemHolderMark;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View view) {
            mItemAccountName = (TextView) view.findViewById(R.id.id_account_name_item_feedback_assign);
            mItemIsMainAccount = (TextView) view.findViewById(R.id.id_account_ismain_item_feedback_assign);
            mItemHolderMark = (ImageView) view.findViewById(R.id.id_is_owner_item_feedback_assign);
        }

        @Override
        public void bindViewHolderAction(int position) {
            updateItem(this, position);
        }
    }

    /**
     * A null item leaves the row unchanged. For any other item, both marks are set explicitly to
     * VISIBLE or GONE so a recycled row never keeps the previous account's state: isFeedbackOwner
     * drives the owner mark and isAdmin drives the main-account label.
     */
    private void updateItem(final ItemViewHolder holder, int position) {
        FeedbackSubAccount subAccountInfoBean = getItem(position);
        if (subAccountInfoBean != null) {
            if (subAccountInfoBean.isFeedbackOwner) {
                holder.mItemHolderMark.setVisibility(View.VISIBLE);
            } else {
                holder.mItemHolderMark.setVisibility(View.GONE);
            }

            if (subAccountInfoBean.isAdmin) {
                holder.mItemIsMainAccount.setVisibility(View.VISIBLE);
            } else {
                holder.mItemIsMainAccount.setVisibility(View.GONE);
            }

            holder.mItemAccountName.setText(subAccountInfoBean.feedbackDisplayName);
        }
    }

}
