/*
 * Binds UnderInquiryReversionPersonnel items into recycler rows and passes taps on a row's deal
 * label to one registered listener, along with that row's position. Each holder looks up its views
 * once in createViewHolderAction. bindViewHolderAction then fills those views for each position:
 * the portrait or a letter fallback, the login id, the response rate, and one of two action labels
 * chosen by the item's status.
 */
package com.alibaba.icbu.app.seller.present.inquiryReversionRate.adapter;

import android.alibaba.inquiry.sdk.pojo.UnderInquiryReversionPersonnel;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.CircleImageView;

public class InquiryReversionRateAdapter extends RecyclerViewBaseAdapter<UnderInquiryReversionPersonnel> {

    /**
     * Null until setActionUrgeListener is called; while it is null, taps on the deal label do
     * nothing.
     */
    private ActionUrgeListener mActionUrgeListener;


    public InquiryReversionRateAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent so the row gets its layout params, but passes false because the
        // RecyclerView attaches the row itself.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_inquiry_reversion_rate, parent, false));
    }

    class MyViewHolder extends ViewHolder {
        CircleImageView portraitCIV;
        TextView nameTV;
        TextView contentLabelTV;
        TextView rateTV;
        TextView dealTV;
        TextView doneTV;

        public MyViewHolder(View view) {
            super(view);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            // These lookups run once per holder, not on every bind, so binding only sets values on
            // views already found.
            portraitCIV = (CircleImageView)itemView.findViewById(R.id.image_item_inquiry_reversion_rate);
            nameTV = (TextView)itemView.findViewById(R.id.name_tv_item_inquiqry_reversion_rate);
            contentLabelTV = (TextView)itemView.findViewById(R.id.content_label_tv_item_inquiqry_reversion_rate);
            rateTV = (TextView)itemView.findViewById(R.id.rate_tv_item_inquiqry_reversion_rate);
            dealTV = (TextView) itemView.findViewById(R.id.deal_action_item_inquiry_reversion_rate);
            doneTV = (TextView) itemView.findViewById(R.id.done_action_item_inquiry_reversion_rate);

            // The label text is the same for every row, so it is set once here rather than in
            // bindViewHolderAction.
            contentLabelTV.setText(mContext.getString(R.string.bosstodo_manager_mission_list_title_FeedbackResponseRate) + ":");

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read when the tap happens, so a listener set after the
                    // rows were created still receives taps.
                    if (mActionUrgeListener != null) mActionUrgeListener.onActionUrge(getRealPosition());
                }
            };


            // Only the deal label is wired to the listener; no click handler is set here for the
            // done label.
            dealTV.setOnClickListener(listener);
        }

        @Override
        public void bindViewHolderAction(int position) {
            UnderInquiryReversionPersonnel personnel = getItem(position);
            // A null item skips binding entirely.
            if (personnel != null) {
                // With no portrait URL, the view draws a letter taken from loginId, and load(null)
                // is called in place of loading an image.
                if (!TextUtils.isEmpty(personnel.profileImageUrl)) {
                    portraitCIV.load(personnel.profileImageUrl);
                } else {
                    portraitCIV.setDrawLetter(personnel.loginId);
                    portraitCIV.load(null);
                }

                nameTV.setText(personnel.loginId);
                rateTV.setText(personnel.responseRate);

                // Comparing the literal to the field means a null status shows the done label, as
                // any other non-"new" status does.
                if ("new".equals(personnel.status)) {
                    dealTV.setVisibility(View.VISIBLE);
                    doneTV.setVisibility(View.GONE);
                }else {
                    dealTV.setVisibility(View.GONE);
                    doneTV.setVisibility(View.VISIBLE);
                }

            }

        }
    }

    public ActionUrgeListener getActionUrgeListener() {
        return mActionUrgeListener;
    }

    public void setActionUrgeListener(ActionUrgeListener l) {
        mActionUrgeListener = l;
    }

    public interface ActionUrgeListener {
        void onActionUrge(int position);
    }

}
