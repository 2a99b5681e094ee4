/*
 * Renders one row per social-network authorization record and sends taps on the row's action label
 * to a listener. Each row takes its name and icon from the record's type, and can show an account
 * line. Its label's text and color depend on whether the network is supported and already bound.
 * Taps call onChangeAuth for bound records and onConfirmAuth for unbound ones.
 */
package com.alibaba.icbu.app.seller.activity.sns.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSAuthModel;
import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class SNSAuthManageAdapter extends RecyclerViewBaseAdapter<SNSAuthModel> {

    public interface OnSNSAuthListener {
        void onChangeAuth(SNSAuthModel snsAuthModel);
        void onConfirmAuth(SNSAuthModel snsAuthModel);
    }

    /**
     * Read when the label is tapped, not when the row is bound, so a listener set or replaced
     * later also applies to rows already on screen; while it is null, taps do nothing.
     */
    private OnSNSAuthListener mSNSAuthListener;

    class SNSAuthManageViewHolder extends ViewHolder {

        private ImageView iconIV;
        private TextView nameTV;
        private TextView accountTV;
        private TextView labelTV;

        public SNSAuthManageViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            // Caches the four child views that bindViewHolderAction dereferences, so these ids
            // must exist in item_sns_auth_manage.
            iconIV = (ImageView) itemView.findViewById(R.id.item_sns_auth_manage_icon_iv);
            nameTV = (TextView) itemView.findViewById(R.id.item_sns_auth_manage_name_tv);
            accountTV = (TextView) itemView.findViewById(R.id.item_sns_auth_manage_account_tv);
            labelTV = (TextView) itemView.findViewById(R.id.item_sns_auth_manage_label_tv);
        }

        @Override
        public void bindViewHolderAction(int position) {
            final SNSAuthModel model = getItem(position);
            nameTV.setText(mContext.getString(model.getType().resName));
            iconIV.setImageResource(model.getType().resImage);

            // An empty or null member hides the account line; otherwise it reads as the localized
            // already-authorized text, a colon, then the member, e.g. text + ":" + "shop01".
            if(!TextUtils.isEmpty(model.getSnsMember())){
                accountTV.setText(mContext.getString(R.string.sns_popularize_already_auth_to) + ":" + model.getSnsMember());
                accountTV.setVisibility(View.VISIBLE);
            }else{
                accountTV.setVisibility(View.GONE);
            }

            // Supported and bound shows change-authorization, supported and unbound shows
            // give-authorization, both in one color; unsupported shows share-unable in a second
            // color. Every branch sets both text and color, so a reused row never keeps the
            // previous record's label.
            if(model.isSupport()){
                labelTV.setTextColor(mContext.getResources().getColor(R.color.color_standard_B2_8));
                if(model.isBinding()){
                    labelTV.setText(mContext.getString(R.string.sns_popularize_change_auth));
                }else{
                    labelTV.setText(mContext.getString(R.string.sns_popularize_give_authorization));
                }
            }else{
                labelTV.setTextColor(mContext.getResources().getColor(R.color.color_standard_N2_1));
                labelTV.setText(mContext.getString(R.string.sns_popularize_share_unable));
            }

            // The handler captures this row's model and repeats the checks above, e.g. supported
            // and not bound calls onConfirmAuth, while unsupported calls nothing.
            labelTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(model != null && mSNSAuthListener != null && model.isSupport()){
                        if(model.isBinding()){
                            mSNSAuthListener.onChangeAuth(model);
                        }else{
                            mSNSAuthListener.onConfirmAuth(model);
                        }
                    }
                }
            });
        }
    }

    public SNSAuthManageAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_sns_auth_manage, viewGroup, false);
        SNSAuthManageViewHolder viewHolder = new SNSAuthManageViewHolder(itemView);

        return viewHolder;
    }

    public OnSNSAuthListener getSNSAuthListener() {
        return mSNSAuthListener;
    }

    public void setSNSAuthListener(OnSNSAuthListener snsAuthListener) {
        this.mSNSAuthListener = snsAuthListener;
    }
}
